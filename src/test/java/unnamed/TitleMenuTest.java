/*
 * Checks that the title cursor wraps from the first entry to the last, index 5. It also checks
 * that choosing entry 1 with no paused match starts no transition and stays in state 12.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TitleMenuTest
{
	@Test
	void entriesWrapAndResumeWaitsForAPause()
	{
		Phone phone = Phone.start().waitFor(12);
		phone.press(Phone.UP);
		assertEquals(5, phone.num("menuCursor"), "up from new game wraps to quit");
		phone.press(Phone.DOWN, '8');
		assertEquals(1, phone.num("menuCursor"));
		phone.press(Phone.FIRE);
		Phone.sleep(300);
		assertEquals(2, phone.num("transitionPhase"), "resume with no paused match stays");
		assertEquals(12, phone.canvas.screenState);
	}
}
