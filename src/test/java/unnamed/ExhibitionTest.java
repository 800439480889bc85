/*
 * Drives a whole exhibition with the emulator's keys. It picks the third ring and two wrestlers,
 * checks their types, then wins two rounds by zeroing the rival's health. The ring index, match
 * count and round result are read from the canvas's private fields.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class ExhibitionTest
{
	@Test
	void exhibitionFromTheModeMenuToTheResult()
	{
		Phone phone = Phone.start().waitFor(12).press(Phone.FIRE).waitFor(0);
		phone.press(Phone.FIRE).waitFor(17).press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(5);
		assertEquals(2, phone.num("arenaIndex"));
		phone.press('6', Phone.FIRE).waitFor(6);
		Fighter player = (Fighter)phone.get("player1");
		assertEquals(3, player.type);
		phone.press(Phone.UP, Phone.UP, Phone.FIRE).waitFor(1);
		Fighter rival = (Fighter)phone.get("player2");
		assertEquals(6, rival.type);
		assertNotEquals(null, player.sheet);
		phone.press(Phone.FIRE).waitFor(4);
		// Zeroing health ends the round without landing blows. The same rival reference is zeroed
		// again in the next round, so this Fighter object stays player2 across rounds.
		rival.health = 0;
		phone.waitFor(2).press(Phone.FIRE).waitFor(1);
		assertEquals(2, phone.num("matchCount"));
		phone.press('5').waitFor(4);
		rival.health = 0;
		phone.waitFor(3);
		assertEquals(1, phone.num("roundState"), "the player has won");
		phone.press('5').waitFor(12);
	}
}
