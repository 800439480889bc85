/*
 * Plays a whole tournament as fighter 4, winning every round. After each of the eight matches it
 * checks the player's standings row and played count. At the end the player must rank first, and
 * the cup screen leads back to the title.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class TournamentTest
{
	@Test
	void standingsBetweenRoundsTheTableRecordsThePlayersMatchesAndTheWinnerGetsTheCup()
	{
		Phone phone = Phone.start().waitFor(12).press(Phone.FIRE).waitFor(0);
		phone.press(Phone.DOWN, Phone.FIRE).waitFor(17).press(Phone.FIRE).waitFor(5).press(Phone.FIRE).waitFor(11);
		MatchData tournament = (MatchData)phone.get("tournament");
		Fighter player = phone.fighter(1);
		assertSame(player, tournament.fighters[4]);
		assertSame(tournament, Phone.get(phone.get("hud"), "matchData"), "the table table shows");
		// The player rests in the first round; the table played its four matches.
		for (Fighter fighter : tournament.fighters)
		{
			assertEquals(fighter == player ? 0 : 1, fighter.matchesPlayed, fighter.name);
		}
		for (int match = 1; match <= 8; match++)
		{
			phone.press(Phone.FIRE);
			for (int round = 0; round < 2; round++)
			{
				phone.waitFor(1);
				// The rival on screen must be the very object nextOpponent returns, not a copy.
				assertSame(tournament.nextOpponent(), phone.fighter(2));
				phone.press(Phone.FIRE).waitFor(4);
				phone.fighter(2).health = 0;
				phone.waitFor(round == 0 ? 2 : 3).press(Phone.FIRE);
			}
			phone.waitFor(11);
			byte[] row = tournament.table[tournament.rankOf(player.type)];
			// After match m of two-nil wins, columns 1 and 2 hold 2m and column 3 holds 10m. For
			// example, after match 3 the row is {4, 6, 6, 30}.
			assertArrayEquals(new byte[] {4, (byte)(2 * match), (byte)(2 * match), (byte)(10 * match)}, row);
			assertEquals(match, player.matchesPlayed);
		}
		assertEquals(0, tournament.rankOf(player.type));
		phone.press(Phone.FIRE).waitFor(15).press(Phone.FIRE).waitFor(12);
	}
}
