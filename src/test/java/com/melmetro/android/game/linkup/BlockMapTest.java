package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules: links, dead boards, sorting and the mines' neighbours. */
@RunWith(RobolectricTestRunner.class)
public class BlockMapTest {
	/** A board from rows of digits, '.' for an empty cell. */
	private static BlockMap map(String... rows) {
		BlockMap m = new BlockMap();
		m.setSize(rows[0].length(), rows.length);
		for (int y = 1; y <= rows.length; y++)
			for (int x = 1; x <= rows[0].length(); x++) {
				char c = rows[y - 1].charAt(x - 1);
				m.mArray[x][y].id = c == '.' ? 0 : c - '0';
			}
		return m;
	}

	private static String rows(BlockMap m) {
		StringBuilder s = new StringBuilder();
		for (int y = 1; y <= m.mHeight; y++) {
			for (int x = 1; x <= m.mWidth; x++) {
				int id = m.mArray[x][y].id;
				s.append(id == 0 ? '.' : (char) ('0' + id));
			}
			s.append('/');
		}
		return s.toString();
	}

	private static int[] ids(BlockMap m) {
		int[] ids = new int[m.mWidth * m.mHeight];
		for (int y = 1; y <= m.mHeight; y++)
			for (int x = 1; x <= m.mWidth; x++) ids[(y - 1) * m.mWidth + x - 1] = m.mArray[x][y].id;
		Arrays.sort(ids);
		return ids;
	}

	@Test
	public void pathsTakeAtMostTwoTurns() {
		// straight, across an empty cell and between neighbours
		assertEquals(2, map("1.1").findPath(1, 1, 3, 1).size());
		assertEquals(2, map("11").findPath(1, 1, 2, 1).size());
		// one corner through the empty cell
		Vector<Point> corner = map("1.", ".1").findPath(1, 1, 2, 2);
		assertEquals(new Point(2, 1), corner.get(1));
		// two corners through the middle column
		Vector<Point> two = map("1.2", "3.1").findPath(1, 1, 3, 2);
		assertEquals(4, two.size());
		assertEquals(new Point(2, 1), two.get(1));
		// round the border, over the top
		Vector<Point> round = map("121").findPath(1, 1, 3, 1);
		assertEquals(new Point(1, 0), round.get(1));
		assertEquals(new Point(3, 0), round.get(2));
		// walled in
		BlockMap walled = map("22222", "21222", "22222", "22212", "22222");
		assertNull(walled.findPath(2, 2, 4, 4));
		assertNull(walled.findPath(2, 2, 2, 2));
	}

	@Test
	public void deadBoardIsReshuffled() {
		BlockMap dead = map("12", "21");
		assertTrue(dead.isDeadLink());
		assertNull(dead.findOnePath());
		dead.resetAll();
		assertFalse(dead.isDeadLink());
		assertTrue(Arrays.equals(new int[] {1, 1, 2, 2}, ids(dead)));
		assertFalse(map("..", "..").isDeadLink());

		// a new board is full, of pairs, and has a link
		BlockMap fresh = map("....", "....", "....");
		fresh.initRandomContent(12);
		assertFalse(fresh.isDeadLink());
		int[] count = new int[12];
		for (int id : ids(fresh)) count[id]++;
		assertEquals(0, count[0]);
		for (int n : count) assertEquals(0, n % 2);
	}

	@Test
	public void sortModesCompactTheBoard() {
		BlockMap m = map("1.2", ".3.", "4..");
		m.setSortType(LinkupConfig.RESORT_TYPE_LEFT);
		m.resortMap();
		assertTrue(m.resorted);
		assertEquals("12./3../4../", rows(m));

		m = map("1.2", ".3.", "4..");
		m.setSortType(LinkupConfig.RESORT_TYPE_BOTTOM);
		m.resortMap();
		assertEquals(".../1../432/", rows(m));

		// the combined modes move sideways first, then down
		m = map("1.2", ".3.", "4..");
		m.setSortType(LinkupConfig.RESORT_TYPE_BOTTOM_RIGHT);
		m.resortMap();
		assertEquals("..2/..3/.14/", rows(m));

		m = map("1.2", ".3.", "4..");
		m.setSortType(LinkupConfig.RESORT_TYPE_NONE);
		m.removePair(1, 1, 3, 1);
		assertFalse(m.resorted);
		assertEquals(".../.3./4../", rows(m));
	}

	@Test
	public void minesReachTheEightNeighbours() {
		BlockMap m = map("112", "343", "215");
		assertEquals(8, m.lockBlock(2, 2).size());
		// the three 1s lose one pair, the 2s and 3s one pair each
		assertEquals(6, m.bombBlock(2, 2).size());
		assertEquals(".../.4./.15/", rows(m));
	}
}
