/*
 * Plays two exhibitions with the round timer on. The first is lost in two rounds. The second has
 * one won round, one lost round and one timed out. The test checks roundState and the player's
 * history of 1, 2 and 3.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MatchOutcomeTest
{
	@Test
	void twoLostRoundsLoseAndAWinALossAndATimeOutDraw()
	{
		Phone phone = Phone.start().waitFor(12);
		WrestlingCanvas canvas = phone.canvas;
		canvas.timerEnabled = true;

		phone.exhibition();
		phone.fighter(1).health = 0;
		phone.waitFor(2).press(Phone.FIRE).waitFor(1).press(Phone.FIRE).waitFor(4);
		phone.fighter(1).health = 0;
		phone.waitFor(3);
		assertEquals(2, phone.num("roundState"), "the rival wins");
		phone.press(Phone.FIRE).waitFor(12);

		phone.exhibition();
		phone.fighter(2).health = 0;
		phone.waitFor(2).press(Phone.FIRE).waitFor(1).press(Phone.FIRE).waitFor(4);
		phone.fighter(1).health = 0;
		phone.waitFor(2).press(Phone.FIRE).waitFor(1).press(Phone.FIRE).waitFor(4);
		// Moving timerBase back 61 s makes the running round seem that much older, so its clock
		// runs out without anyone winning.
		canvas.timerBase -= 61000;
		phone.waitFor(3);
		assertEquals(3, phone.num("roundState"), "nobody wins");
		assertArrayEquals(new byte[] {1, 2, 3}, phone.fighter(1).history);
		phone.press(Phone.FIRE).waitFor(12);
	}
}
