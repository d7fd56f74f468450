/*
 * Holds the board of a pair-matching tile game as a grid of BlockItem cells, where id 0 means
 * empty and a one-cell empty border surrounds the playable area so links can run around its edges.
 * setSize must be called first to allocate the grid; initRandomContent then fills it with random
 * pairs and reshuffles until some pair can be linked. findPath searches for a route with at most
 * two turns between two cells, and isDeadLink, findOnePath and resetAll build on it to test the
 * board, give a hint and reshuffle. Removing or adding pairs goes through resortMap, which
 * reshuffles and/or packs tiles according to mResetMode and mSortMode.
 */
package com.melmetro.android.game.linkup;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

class BlockMap {
    private static final String TAG = "MAP";
    private static final boolean debug = false;

    /**
     * One cell: id is the tile type, 0 for empty, and obj is the block drawn for it; sorting and
     * shuffling swap whole items, so obj moves together with its id.
     */
    public class BlockItem {
        int id;
        BlockContainer.Block obj;
    }

    /**
     * Playable columns and rows; mArray is two larger in each dimension, so interior indices run
     * 1..mWidth and 1..mHeight, with 0 and mWidth + 1 (or mHeight + 1) as border.
     */
    public int mWidth;
    public int mHeight;

    public BlockItem[][] mArray;
    /**
     * Matched by resortMap against the LinkupConfig RESORT_TYPE values; any other value skips
     * packing.
     */
    public int mSortMode;
    /**
     * Matched by resortMap against RESET_MODE_NORMAL and RESET_MODE_CHANGE_POS, either of which
     * reshuffles the board after each change.
     */
    public int mResetMode;

    /**
     * Set by initRandomContent; tile ids are drawn from 1 to mTypeCount - 1, both there and in
     * addRandomPair.
     */
    private int mTypeCount;
    /**
     * Set by resortMap: true when its last call shuffled or packed the board.
     */
    public boolean resorted;

    /**
     * Sets id to 0 for each interior cell; border cells are not visited.
     */
    private void clearContent() {
        BlockItem item;

        for (int w = 1; w <= mWidth; w++) {
            for (int h = 1; h <= mHeight; h++) {
                item = mArray[w][h];
                if (item == null) {
                    item = new BlockItem();
                }
                item.id = 0;
            }
        }
    }

    public void setSortType(int mode) {
        mSortMode = mode;
    }

    public void setResetMode(int mode) {
        mResetMode = mode;
    }

    /**
     * Allocates a new grid with a one-cell border on every side, e.g. 8 by 6 gives a 10 by 8
     * array, and fills all of it with empty items; earlier content and obj links are replaced.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;

        mArray = new BlockItem[mWidth + 2][mHeight + 2];

        for (int h = 0; h < mHeight + 2; h++) {
            for (int w = 0; w < mWidth + 2; w++) {
                BlockItem blankItem = new BlockItem();
                mArray[w][h] = blankItem;
                blankItem.id = 0;
                blankItem.obj = null;
            }
        }
    }

    /**
     * Logs the size and then one line of ids per row, border included; resetAll calls it once it
     * has shuffled more than 100 times.
     */
    public void dump() {
        Log.d(TAG, "width:" + mWidth);
        Log.d(TAG, "height: " + mHeight);
        Log.d(TAG, "mArray: " + mArray.toString());
        String s = new String();
        for (int h = 0; h < mHeight + 2; h++) {
            for (int w = 0; w < mWidth + 2; w++) {
                s += mArray[w][h].id + " ";
            }
            Log.d(TAG, s);
            s = "";
        }

    }

    /**
     * Each round draws one id and writes it into two distinct empty cells found by random probing,
     * so a 6 by 4 board is filled in 12 rounds with 12 pairs; the final isDeadLink check
     * reshuffles if no pair can be linked.
     */
    public void initRandomContent(int typeCount) {
        mTypeCount = typeCount;
        Random rnd = new Random();
        int totalBlocks = mWidth * mHeight;
        clearContent();
        while (totalBlocks != 0) {
            int id;

            // nextInt(typeCount - 1) yields 0..typeCount - 2, so ids run from 1 to typeCount - 1;
            // e.g. typeCount 5 gives ids 1 to 4, and typeCount must be at least 2 for nextInt to
            // accept the bound.
            id = rnd.nextInt(typeCount - 1) + 1;

            // Probes random interior cells until an empty one is hit; the same id then goes into a
            // second empty cell found the same way.
            for (; ; ) {
                int w = rnd.nextInt(mWidth) + 1;
                int h = rnd.nextInt(mHeight) + 1;
                if (mArray[w][h].id == 0) {
                    mArray[w][h].id = id;
                    break;
                }
            }

            for (; ; ) {
                int w = rnd.nextInt(mWidth) + 1;
                int h = rnd.nextInt(mHeight) + 1;
                if (mArray[w][h].id == 0) {
                    mArray[w][h].id = id;
                    break;
                }
            }

            totalBlocks -= 2;
        }
        if (isDeadLink()) {
            resetAll();
        }
    }

    /**
     * True when every cell on the straight segment from start to end, both ends included, is
     * empty; a single cell just has to be empty, and two points sharing neither row nor column
     * return true with no check.
     */
    private boolean isFreePath(int sx, int sy, int ex, int ey) {
        if ((sx == ex) && (sy == ey)) {
            if (mArray[sx][sy].id != 0) {
                return false;
            }
        } else if (sx == ex) {
            int min = sy;
            int max = ey;
            if (sy > ey) {
                min = ey;
                max = sy;
            }
            for (int i = min; i <= max; i++) {
                if (mArray[sx][i].id != 0) {
                    return false;
                }
            }
        } else if (sy == ey) {
            int min = sx;
            int max = ex;
            if (sx > ex) {
                min = ex;
                max = sx;
            }
            for (int i = min; i <= max; i++) {
                if (mArray[i][sy].id != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tests whether two cells in one row or column see each other: the end cells are not checked,
     * only the cells strictly between them. For sy 2 and ey 5 it checks rows 3 and 4; for adjacent
     * cells the reference comparison compares a cell with itself and so returns true. Unaligned
     * points return false.
     */
    private boolean isFreeLink(int sx, int sy, int ex, int ey) {
        if (sx == ex) {
            int min = sy;
            int max = ey;
            if (sy > ey) {
                min = ey;
                max = sy;
            }
            if ((max - min == 1)
                    && (mArray[sx][min + 1] == mArray[ex][max])) {
                return true;
            }
            if (isFreePath(sx, min + 1, ex, max - 1)) {
                return true;
            }
        } else if (sy == ey) {
            int min = sx;
            int max = ex;
            if (sx > ex) {
                min = ex;
                max = sx;
            }
            if ((max - min == 1)
                    && (mArray[min + 1][sy] == mArray[max][ey])) {
                return true;
            }
            if (isFreePath(min + 1, sy, max - 1, ey)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns the corner points of a link with at most two turns, 2 to 4 points from start to end,
     * or null when none exists or both cells are the same; it does not compare the two ids,
     * callers do. Cases are tried in order: straight line, one turn, two turns with the middle
     * segment inside the bounding box, then two turns through columns or rows outside it, reaching
     * into the border.
     */
    public Vector<Point> findPath(int sx, int sy, int ex, int ey) {
        if (mArray == null) {
            return null;
        }
        if ((sx == ex) && (sy == ey)) {
            return null;
        }
        Vector<Point> path;

        path = new Vector<Point>();
        if ((sx == ex) || (sy == ey)) {
            if (isFreeLink(sx, sy, ex, ey)) {
                path.add(new Point(sx, sy));
                path.add(new Point(ex, ey));
                return path;
            }
        }
        if ((sx != ex) && (sy != ey)) {
            // One-turn case: the corner (ex, sy) must itself be empty, since isFreeLink skips end
            // cells.
            if (mArray[ex][sy].id == 0) {
                if (isFreeLink(sx, sy, ex, sy) && isFreeLink(ex, ey, ex, sy)) {
                    path.add(new Point(sx, sy));
                    path.add(new Point(ex, sy));
                    path.add(new Point(ex, ey));
                    return path;
                }
            }
            // The other corner, (sx, ey), checked the same way.
            if (mArray[sx][ey].id == 0) {
                if (isFreeLink(sx, ey, ex, ey) && isFreeLink(sx, ey, sx, sy)) {
                    path.add(new Point(sx, sy));
                    path.add(new Point(sx, ey));
                    path.add(new Point(ex, ey));
                    return path;
                }
            }

            // Orders the two points by x so the scan below runs from the left point towards the
            // right one, each point keeping its own y.
            int min_x = sx;
            int min_y = sy;
            int max_x = ex;
            int max_y = ey;
            if (sx > ex) {
                min_x = ex;
                min_y = ey;
                max_x = sx;
                max_y = sy;
            }
            // Tries each vertical middle segment between the two columns. The left point's row is
            // checked cell by cell, so a filled cell there ends the scan, as every later x would
            // have to cross it. The column segment includes both corners, and the last leg stops
            // at max_x - 1 because the end cell is filled.
            for (int x = min_x + 1; x < max_x; x++) {
                if (mArray[x][min_y].id != 0) {
                    break;
                }

                if (isFreePath(x, min_y, x, max_y)
                        && (isFreePath(x, max_y, max_x - 1, max_y))) {
                    path.add(new Point(min_x, min_y));
                    path.add(new Point(x, min_y));
                    path.add(new Point(x, max_y));
                    path.add(new Point(max_x, max_y));
                    return path;
                }
            }
            min_x = sx;
            min_y = sy;
            max_x = ex;
            max_y = ey;
            // Same ordering, now by y, for horizontal middle segments between the two rows.
            if (sy > ey) {
                min_x = ex;
                min_y = ey;
                max_x = sx;
                max_y = sy;
            }

            for (int y = min_y + 1; y < max_y; y++) {
                if (mArray[min_x][y].id != 0) {
                    break;
                }
                if (isFreePath(min_x, y, max_x, y)
                        && (isFreePath(max_x, y, max_x, max_y - 1))) {
                    path.add(new Point(min_x, min_y));
                    path.add(new Point(min_x, y));
                    path.add(new Point(max_x, y));
                    path.add(new Point(max_x, max_y));
                    return path;
                }
            }
        }
        // Points not in one row may link through a column left of both or right of both, out to
        // the border columns 0 and mWidth + 1.
        if (sy != ey) {
            int min_x = sx;
            int min_y = sy;
            int max_x = ex;
            int max_y = ey;
            if (sx > ex) {
                min_x = ex;
                min_y = ey;
                max_x = sx;
                max_y = sy;
            }
            // Walking left from the left point: once the leg along max_y back to the right point
            // is blocked, every column further left is blocked too, so the loop breaks instead of
            // continuing.
            for (int x = min_x - 1; x >= 0; x--) {
                if (mArray[x][min_y].id != 0) {
                    break;
                }
                if (!isFreePath(x, max_y, max_x - 1, max_y)) {
                    break;
                }
                if (isFreePath(x, min_y, x, max_y)) {
                    path.add(new Point(min_x, min_y));
                    path.add(new Point(x, min_y));
                    path.add(new Point(x, max_y));
                    path.add(new Point(max_x, max_y));
                    return path;
                }

            }
            // Walking right from the right point, with the roles of the two rows swapped.
            for (int x = max_x + 1; x < mWidth + 2; x++) {
                if (mArray[x][max_y].id != 0) {
                    break;
                }
                if (!isFreePath(x, min_y, min_x + 1, min_y)) {
                    break;
                }
                if (isFreePath(x, max_y, x, min_y)) {
                    path.add(new Point(min_x, min_y));
                    path.add(new Point(x, min_y));
                    path.add(new Point(x, max_y));
                    path.add(new Point(max_x, max_y));
                    return path;
                }

            }
        }
        // Points not in one column may link through a row above or below both, out to border rows
        // 0 and mHeight + 1, mirroring the column case.
        if (sx != ex) {
            int min_x = sx;
            int min_y = sy;
            int max_x = ex;
            int max_y = ey;
            if (sy > ey) {
                min_x = ex;
                min_y = ey;
                max_x = sx;
                max_y = sy;
            }

            for (int y = min_y - 1; y >= 0; y--) {
                if (mArray[min_x][y].id != 0) {
                    break;
                }
                if (!isFreePath(max_x, y, max_x, max_y - 1)) {
                    break;
                }
                if (isFreePath(min_x, y, max_x, y)) {
                    path.add(new Point(min_x, min_y));
                    path.add(new Point(min_x, y));
                    path.add(new Point(max_x, y));
                    path.add(new Point(max_x, max_y));
                    return path;
                }
            }
            for (int y = max_y + 1; y < mHeight + 2; y++) {
                if (mArray[max_x][y].id != 0) {
                    break;
                }
                if (!isFreePath(min_x, y, min_x, min_y + 1)) {
                    break;
                }
                if (isFreePath(min_x, y, max_x, y)) {
                    path.add(new Point(min_x, min_y));
                    path.add(new Point(min_x, y));
                    path.add(new Point(max_x, y));
                    path.add(new Point(max_x, max_y));
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * Compares each filled cell with same-id cells from its row onward and returns false at the
     * first pair findPath can link. Returns true only if tiles remain and none link; an empty
     * board leaves id at 0 and returns false. Rescanning the first row from column 1 also meets
     * the cell itself, for which findPath returns null.
     */
    public boolean isDeadLink() {
        int id = 0;
        for (int h1 = 1; h1 <= mHeight; h1++) {
            for (int w1 = 1; w1 <= mWidth; w1++) {
                if (mArray[w1][h1].id != 0) {
                    id = mArray[w1][h1].id;
                    for (int h2 = h1; h2 <= mHeight; h2++) {
                        for (int w2 = 1; w2 <= mWidth; w2++) {
                            if (id == mArray[w2][h2].id) {
                                if (findPath(w1, h1, w2, h2) != null) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (id == 0) {
            return false;
        }
        return true;
    }

    /**
     * Packs each row's filled cells to the left, keeping their order: every empty cell swaps with
     * the nearest filled cell to its right. Row 0 3 0 5 becomes 3 5 0 0.
     */
    void sortToLeft() {
        for (int h = 1; h <= mHeight; h++) {
            for (int w = 1; w <= mWidth; w++) {
                BlockItem temp = mArray[w][h];
                if (temp.id == 0) {
                    for (int right = w; right <= mWidth; right++) {
                        if (mArray[right][h].id != 0) {
                            mArray[w][h] = mArray[right][h];
                            mArray[right][h] = temp;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of sortToLeft: each empty cell, scanned from the right, swaps with the nearest filled
     * cell to its left, so 0 3 0 5 becomes 0 0 3 5.
     */
    void sortToRight() {
        for (int h = mHeight; h >= 1; h--) {
            for (int w = mWidth; w >= 1; w--) {
                BlockItem temp = mArray[w][h];
                if (temp.id == 0) {
                    for (int right = w; right >= 1; right--) {
                        if (mArray[right][h].id != 0) {
                            mArray[w][h] = mArray[right][h];
                            mArray[right][h] = temp;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs each column upward towards row 1 the same way.
     */
    void sortToTop() {
        for (int w = 1; w <= mWidth; w++) {
            for (int h = 1; h <= mHeight; h++) {
                BlockItem temp = mArray[w][h];
                if (temp.id == 0) {
                    for (int bottom = h; bottom <= mHeight; bottom++) {
                        if (mArray[w][bottom].id != 0) {
                            mArray[w][h] = mArray[w][bottom];
                            mArray[w][bottom] = temp;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Packs each column downward towards row mHeight the same way.
     */
    void sortToBottom() {
        for (int w = mWidth; w >= 1; w--) {
            for (int h = mHeight; h >= 1; h--) {
                BlockItem temp = mArray[w][h];
                if (temp.id == 0) {
                    for (int bottom = h; bottom >= 1; bottom--) {
                        if (mArray[w][bottom].id != 0) {
                            mArray[w][h] = mArray[w][bottom];
                            mArray[w][bottom] = temp;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties both cells without checking ids or a path; callers do that. resortMap then applies
     * the configured reshuffle and packing.
     */
    void removePair(int x1, int y1, int x2, int y2) {
        mArray[x1][y1].id = 0;
        mArray[x2][y2].id = 0;
        resortMap();
    }

    /**
     * The reshuffle runs before packing, so packing acts on the shuffled layout; combined modes
     * pack horizontally first, then vertically.
     */
    public void resortMap() {
        resorted = false;

        switch (mResetMode) {
            case LinkupConfig.RESET_MODE_NORMAL:
            case LinkupConfig.RESET_MODE_CHANGE_POS:
                resetAll();
                resorted = true;
                break;
        }

        switch (mSortMode) {
            case LinkupConfig.RESORT_TYPE_TOP:
                sortToTop();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_BOTTOM:
                sortToBottom();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_LEFT:
                sortToLeft();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_RIGHT:
                sortToRight();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_TOP_LEFT:
                sortToLeft();
                sortToTop();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_TOP_RIGHT:
                sortToRight();
                sortToTop();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_BOTTOM_LEFT:
                sortToLeft();
                sortToBottom();
                resorted = true;
                break;
            case LinkupConfig.RESORT_TYPE_BOTTOM_RIGHT:
                sortToRight();
                sortToBottom();
                resorted = true;
                break;
        }

    }

    /**
     * Shuffles tile positions while keeping the empty cells where they are: each filled cell swaps
     * with a random filled cell. Whole rounds repeat until isDeadLink reports a linkable pair;
     * past 100 rounds each extra round also dumps the board to the log.
     */
    public void resetAll() {

        int resetCount = 0;
        int h2, w2;
        int id;
        BlockItem temp;
        Random rnd = new Random();
        do {
            for (int h1 = 1; h1 <= mHeight; h1++) {
                for (int w1 = 1; w1 <= mWidth; w1++) {
                    temp = mArray[w1][h1];
                    if (temp.id != 0) {
                        // Retries random cells until a filled one is hit; the current cell itself
                        // can be picked, which leaves it in place.
                        for (; ; ) {
                            w2 = rnd.nextInt(mWidth) + 1;
                            h2 = rnd.nextInt(mHeight) + 1;
                            id = mArray[w2][h2].id;
                            if (id != 0) {
                                break;
                            }
                        }
                        mArray[w1][h1] = mArray[w2][h2];
                        mArray[w2][h2] = temp;
                    }
                }
            }
            resetCount++;
            Log.d(TAG, "resetAll");
            if (resetCount > 100) {
                dump();
            }
        } while (isDeadLink());
    }

    /**
     * Same scan as isDeadLink, but returns the first linkable path instead of a flag, or null when
     * no pair links.
     */
    public Vector<Point> findOnePath() {
        int id = 0;
        for (int h1 = 1; h1 <= mHeight; h1++) {
            for (int w1 = 1; w1 <= mWidth; w1++) {
                BlockItem item = mArray[w1][h1];
                if (item.id != 0) {
                    id = item.id;
                    for (int h2 = h1; h2 <= mHeight; h2++) {
                        for (int w2 = 1; w2 <= mWidth; w2++) {
                            if (id == mArray[w2][h2].id) {
                                Vector<Point> v = findPath(w1, h1, w2, h2);
                                if (v != null) {
                                    return v;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks a random filled cell, then a different random cell with the same id, removes both
     * through removePair and returns the two cell positions, not a route. The probing loops end
     * only once such cells are drawn.
     */
    public Vector<Point> removeRandomPair() {
        int w1, h1;
        int w2, h2;
        int id;
        Vector<Point> path = new Vector<Point>();
        Random rnd = new Random();

        for (; ; ) {
            w1 = rnd.nextInt(mWidth) + 1;
            h1 = rnd.nextInt(mHeight) + 1;
            id = mArray[w1][h1].id;
            if (id != 0) {
                path.add(new Point(w1, h1));
                break;
            }
        }

        for (; ; ) {
            w2 = rnd.nextInt(mWidth) + 1;
            h2 = rnd.nextInt(mHeight) + 1;
            if (id != mArray[w2][h2].id) {
                continue;
            }
            if ((w1 == w2) && (h1 == h2)) {
                continue;
            }
            break;
        }

        path.add(new Point(w2, h2));
        removePair(w1, h1, w2, h2);
        return path;

    }

    /**
     * Looks, in up to 200 random draws, for two empty interior cells that differ in both column
     * and row, then gives both one random id and calls resortMap; if the draws run out, the board
     * is unchanged.
     */
    public void addRandomPair() {
        BlockItem candidate_item1 = null;
        int cw1 = -1;
        int ch1 = -1;
        int tries = 0;

        BlockItem candidate_item2 = null;
        boolean found = false;
        Random rnd = new Random();

        while (tries < 200) {
            int w = rnd.nextInt(mWidth) + 1;
            int h = rnd.nextInt(mHeight) + 1;
            BlockItem item = mArray[w][h];
            if (item.id == 0) {
                if (candidate_item1 == null) {
                    candidate_item1 = item;
                    cw1 = w;
                    ch1 = h;
                } else {
                    // A second empty cell in the first one's row or column is passed over, as is
                    // the first cell drawn again.
                    if ((cw1 != w) && (ch1 != h)) {
                        found = true;
                        candidate_item2 = item;
                        break;
                    }
                }
            }
            if ((candidate_item1 != null) && (found))
                break;
            tries++;
        }

        // Only a successful search breaks out before tries reaches 200.
        if (tries < 200) {
            // Same id range as initRandomContent: 1 to mTypeCount - 1.
            int id = rnd.nextInt(mTypeCount - 1) + 1;
            candidate_item1.id = id;
            candidate_item2.id = id;
            resortMap();
        }
    }



    /**
     * Collects the blocks of filled cells among the eight neighbours of (w, h) without changing
     * the board; (w, h) must be interior so that w - 1..w + 1 and h - 1..h + 1 stay inside the
     * border.
     */
    public ArrayList<BlockContainer.Block> lockBlock(int w, int h) {
        ArrayList<BlockContainer.Block> ret = new ArrayList<BlockContainer.Block>();
        for (int hh = h - 1; hh <= h + 1; hh++) {
            for (int ww = w - 1; ww <= w + 1; ww++) {
                if ((ww == w) && (hh == h))
                    continue;
                BlockItem temp = mArray[ww][hh];
                if (temp.id > 0) {
                    ret.add(temp.obj);
                }
            }
        }
        return ret;

    }

    /**
     * Among the filled neighbours, pairs equal ids greedily in scan order (top row first, left to
     * right), empties both cells of each pair and returns their blocks. With neighbour ids 3, 5,
     * 3, 3 only the first two 3s go; the third is left without a partner. resortMap runs
     * afterwards even if nothing was removed.
     */
    public ArrayList<BlockContainer.Block> bombBlock(int w, int h) {
        ArrayList<BlockItem> items = new ArrayList<BlockItem>();
        ArrayList<BlockContainer.Block> ret = new ArrayList<BlockContainer.Block>();

        for (int hh = h - 1; hh <= h + 1; hh++) {
            for (int ww = w - 1; ww <= w + 1; ww++) {
                if ((ww == w) && (hh == h))
                    continue;
                BlockItem temp = mArray[ww][hh];
                if (temp.id > 0) {
                    items.add(temp);
                }
            }
        }
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            BlockItem item1 = items.get(i);
            if (item1.id < 1)
                continue;
            for (int j = i + 1; j < size; j++) {
                BlockItem item2 = items.get(j);
                if (item2.id < 1)
                    continue;

                // After a match item1.id is 0, so the rest of the inner loop cannot pair it again.
                if (item1.id == item2.id) {
                    item1.id = 0;
                    item2.id = 0;
                    ret.add(item1.obj);
                    ret.add(item2.obj);
                }
            }
        }
        resortMap();
        return ret;
    }
}
