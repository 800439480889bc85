/*
 * Checks that options outlast a restart. The first test flips all three settings, quits through
 * the title, and starts a new emulator that keeps records in files. The second test saves twice
 * through SaveManager and loads back the later value.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

class SettingsTest
{
	@Test
	void quitSavesTheOptionsAndTheNextStartShowsThem()
	{
		Phone phone = Phone.start("--rms", "file").waitFor(12);
		WrestlingCanvas canvas = phone.canvas;
		// Each setting is moved away from its current value, so the check holds whatever an
		// earlier run stored in the files. For example, (2 + 1) % 3 wraps difficulty 2 round to 0.
		int difficulty = (canvas.difficulty + 1) % 3;
		boolean timer = !canvas.timerEnabled;
		boolean music = !canvas.musicEnabled;
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(7);
		phone.press(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.BACK).waitFor(12);
		phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
		// Waiting for the loop thread to clear lets the quit finish before the second emulator
		// starts.
		Phone.until(() -> canvas.thread == null, "the game loop ends");

		Phone next = Phone.start("--rms", "file").waitFor(12);
		assertNotSame(canvas, next.canvas);
		assertEquals(difficulty, next.canvas.difficulty);
		assertEquals(timer, next.canvas.timerEnabled);
		assertEquals(music, next.canvas.musicEnabled);
		next.press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(7);
		assertEquals(66 + difficulty, Assets.settingsMenu[0]);
		assertEquals(timer ? 11 : 12, Assets.settingsMenu[1]);
		assertEquals(music ? 9 : 10, Assets.settingsMenu[2]);
	}

	@Test
	void aSecondSaveReplacesTheFirst()
	{
		WrestlingCanvas canvas = Phone.start().canvas;
		SaveManager saves = new SaveManager(canvas);
		// Clears any record left by earlier tests, so only the two saves below are in play.
		SaveManager.deleteSave();
		canvas.difficulty = 0;
		saves.save();
		canvas.difficulty = 2;
		saves.save();
		canvas.difficulty = 1;
		saves.load();
		assertEquals(2, canvas.difficulty);
	}
}
