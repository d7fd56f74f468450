/*
 * Writes a fully filled ThemeInfo to a temporary JSON file, reads it back and compares every
 * field. It then puts the loaded entry into a LinkupConfig theme list and checks the default and
 * random theme filenames, and finally checks that loading returns null both for a missing file and
 * for JSON lacking some fields.
 */
package com.melmetro.android.game.linkup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Theme info saved as JSON and read back. */
@RunWith(RobolectricTestRunner.class)
public class ThemeInfoTest {
	/**
	 * TemporaryFolder gives each test a fresh directory and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void roundTripAndNullWhenMissingOrIncomplete() throws Exception {
		ThemeInfo info = new ThemeInfo();
		info.name = "fruits";
		info.descriptor = "Fruit blocks";
		info.file = "fruits.zip";
		info.md5 = "0123456789abcdef";
		info.lastUpdate = "2026-12-17";
		info.fileSize = 4096;
		File f = dir.newFile("theme.json");
		info.writeThemeInfo(f);

		ThemeInfo back = ThemeInfo.loadFromFile(f.getPath());
		assertEquals(info.name, back.name);
		assertEquals(info.descriptor, back.descriptor);
		assertEquals(info.file, back.file);
		assertEquals(info.md5, back.md5);
		assertEquals(info.lastUpdate, back.lastUpdate);
		assertEquals(4096, back.fileSize);

		// the config's theme list takes loaded themes; its default is entry 1
		LinkupConfig config = new LinkupConfig(RuntimeEnvironment.getApplication());
		// The blank entry takes index 0, so the loaded theme lands at index 1.
		config.getThemeInfoList().add(new ThemeInfo());
		config.getThemeInfoList().add(back);
		assertEquals("fruits.zip", config.getDefaultThemeFilename());
		assertEquals("fruits.zip", config.getRandomThemeFilename());

		assertNull(ThemeInfo.loadFromFile(new File(dir.getRoot(), "none.json").getPath()));
		File partial = dir.newFile("partial.json");
		try (FileOutputStream out = new FileOutputStream(partial)) {
			// Only name and file are present, so a null result shows that loading refuses an
			// incomplete record instead of leaving the missing fields empty.
			out.write("{\"name\":\"a\",\"file\":\"b\"}".getBytes("utf-8"));
		}
		assertNull(ThemeInfo.loadFromFile(partial.getPath()));
	}
}
