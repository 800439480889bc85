package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WrestlerLinesTest
{
	@Test
	void aHealthStepAndAStreakOfThreeHitsShowTheWrestlersLines()
	{
		Phone phone = Phone.start().waitFor(12).exhibition();
		Fighter player = phone.fighter(1);
		Fighter rival = phone.stillRival();
		rival.posX = (short)(player.posX + 15);
		rival.posY = player.posY;
		rival.health = 91;
		for (int hit = 1; hit <= 3; hit++)
		{
			phone.press('0');
			int health = 91 - 10 * hit;
			Phone.until(() -> rival.health == health, "hit " + health);
			if (hit == 1)
			{
				// BARBRI's lines start at 89; falling past 90 shows one of 92 to 94.
				assertTrue(rival.pick >= 92 && rival.pick <= 94, "rival line " + rival.pick);
			}
			Phone.until(() -> player.state == 0, "the punch ends");
		}
		Phone.until(() -> rival.pick == -1, "a line shows for 1.5 s");
		// MENSON's lines start at 77; the streak of three shows one of 77 to 79 when it lapses.
		Phone.until(() -> player.pick != -1, "the streak's line");
		assertTrue(player.pick >= 77 && player.pick <= 79, "player line " + player.pick);
	}
}
