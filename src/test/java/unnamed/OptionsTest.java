/*
 * Changes each row of the options menu with the direction and number keys. It checks both the
 * canvas setting and the label text id that Assets.settingsMenu holds for that row.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OptionsTest
{
	@Test
	void leftAndRightChangeTheRowAndItsLabel()
	{
		Phone phone = Phone.start().waitFor(12).press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(7);
		WrestlingCanvas canvas = phone.canvas;
		phone.press(Phone.LEFT);
		assertEquals(0, canvas.difficulty);
		// Label ids follow the values: 66 + difficulty, 11 or 12 for the timer, and 9 or 10 for
		// music, as SettingsTest also checks.
		assertEquals(66, Assets.settingsMenu[0]);
		phone.press(Phone.LEFT, '6', '6');
		assertEquals(1, canvas.difficulty, "hard wraps to easy");
		phone.press('8', Phone.RIGHT);
		assertTrue(canvas.timerEnabled);
		assertEquals(11, Assets.settingsMenu[1]);
		phone.press(Phone.DOWN, '4');
		assertTrue(canvas.musicEnabled);
		assertEquals(9, Assets.settingsMenu[2]);
		// The emulator has no vibrator, so the vibration row is hidden and down wraps after music.
		phone.press(Phone.DOWN);
		assertEquals(0, phone.num("menuCursor"));
		phone.press(Phone.BACK).waitFor(12);
	}
}
