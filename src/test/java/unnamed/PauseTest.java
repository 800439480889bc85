/*
 * Pauses an exhibition with BACK, waits two seconds on the title, then resumes. It checks that the
 * same rival object comes back with its health, along with the match count and the timer state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PauseTest
{
	@Test
	void backPausesToTheTitleAndResumeReturnsToTheSameMatch()
	{
		Phone phone = Phone.start().waitFor(12);
		WrestlingCanvas canvas = phone.canvas;
		canvas.timerEnabled = true;
		phone.exhibition();
		Fighter rival = phone.fighter(2);
		rival.health = 40;
		// This makes 30 s of the round already gone. The 2 s spent on the title must not count, so
		// after resuming the elapsed time stays between 30 and 35 s.
		canvas.timerBase = System.currentTimeMillis() - 30000;
		phone.press(Phone.BACK).waitFor(12);
		assertEquals(1, phone.num("menuCursor"), "the title opens on resume");
		Phone.sleep(2000);
		phone.press(Phone.FIRE).waitFor(4);
		assertSame(rival, phone.fighter(2));
		assertEquals(40, rival.health);
		assertEquals(1, phone.num("matchCount"));
		long elapsed = System.currentTimeMillis() - canvas.timerBase;
		assertTrue(elapsed > 30000 && elapsed < 35000, "the round timer goes on where it stopped: " + elapsed);
		assertTrue(canvas.timerEnabled);
	}
}
