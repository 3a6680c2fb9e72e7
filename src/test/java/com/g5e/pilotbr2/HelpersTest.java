/*
 * Tests the locale, files, texts and records as the engine reaches them through j, against the
 * app's own assets and database.
 */
package com.g5e.pilotbr2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Locale;

public class HelpersTest extends GameHost {

	@Test
	public void localeGoesToTheEngineAndPicksTheSaySounds() {
		// With an English default, the engine gets "en" and the say_ sound resolves under say_en.
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("en", j.UtilsGetDefaultLocale());
		// Two frames load the game, which creates the sounds.
		render(2);
		MusicPlayer.staticPlaySound("hello");
		assertEquals("sounds/say_en/hello.ogg", MusicPlayer.soundManager.mSounds.get("hello").fullName);
	}

	@Test
	public void gameFilesAndTexts() {
		assertTrue(new File(j.UtilsGetDataDirectory()).isDirectory());
		assertArrayEquals("OggS".getBytes(), j.UtilsLoadAsset("sounds/click.ogg"));
		assertNull(j.UtilsLoadAsset("sounds/none.ogg"));
		assertTrue(j.UtilsIsFileExist("sounds/say_en/hello.ogg"));
		// A folder is not in the file index, only the files under it.
		assertFalse(j.UtilsIsFileExist("sounds/say_en"));
		assertArrayEquals(new String[] {"You already own the full version of the game."},
				j.UtilsLoadStrings(Strings.STR_ALREADY_PAYD));
		// The credits text splits into no entries.
		assertEquals(0, j.UtilsLoadStrings(Strings.STR_CREDITS).length);
	}

	@Test
	public void recordsAreStoredReplacedAndOutliveTheActivity() {
		j.SQLHelperAddOrUpdateRecord(1, 10);
		j.SQLHelperAddOrUpdateRecord(2, 20);
		j.SQLHelperAddOrUpdateRecord(1, 11);
		// Pausing and stopping, then building a new activity, makes database() swap its helper.
		// The records still read back from the same file.
		controller.pause().stop();
		Robolectric.buildActivity(App.class).setup();
		assertEquals(11, j.SQLHelperReadRecord(1));
		assertEquals(20, j.SQLHelperReadRecord(2));
		// An index that was never written reads 0.
		assertEquals(0, j.SQLHelperReadRecord(3));
	}
}
