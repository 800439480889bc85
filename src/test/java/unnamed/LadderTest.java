/*
 * Plays the ladder mode twice. The first run loses its match, which returns to the title. The
 * second wins eight matches, checking that each rival is the next card of OpponentPicker's deck
 * and that each ring follows match * 3 / 8.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LadderTest
{
	private static void ladder(Phone phone)
	{
		phone.press(Phone.FIRE).waitFor(0).press(Phone.DOWN, Phone.DOWN, Phone.FIRE).waitFor(5).press(Phone.FIRE);
	}

	@Test
	void aLossEndsTheLadderAndEachWinBringsThePickersNextOpponentAndRingUntilTheCup()
	{
		Phone phone = Phone.start().waitFor(12);
		ladder(phone);
		for (int round = 0; round < 2; round++)
		{
			phone.waitFor(1).press(Phone.FIRE).waitFor(4);
			phone.fighter(1).health = 0;
			phone.waitFor(round == 0 ? 2 : 3).press(Phone.FIRE);
		}
		phone.waitFor(12);

		ladder(phone);
		phone.waitFor(1);
		OpponentPicker picker = (OpponentPicker)phone.get("opponentPicker");
		byte[] deck = (byte[])Phone.get(picker, "cards");
		for (int match = 0; match < 8; match++)
		{
			Fighter rival = phone.fighter(2);
			assertEquals(deck[match], rival.type, "opponent " + match);
			// For matches 0 to 7, match * 3 / 8 gives rings 0, 0, 0, 1, 1, 1, 2, 2, the same order
			// OpponentPickerTest expects.
			assertEquals(match * 3 / 8, phone.num("arenaIndex"), "ring of opponent " + match);
			for (int round = 0; round < 2; round++)
			{
				phone.waitFor(1).press(Phone.FIRE).waitFor(4);
				rival.health = 0;
				phone.waitFor(round == 0 ? 2 : 3).press(Phone.FIRE);
			}
			phone.waitFor(match < 7 ? 1 : 15);
		}
		phone.press('5').waitFor(12);
	}
}
