/*
 * Checks MatchData's round-robin for nine wrestlers and its standings table. The first test reads
 * the schedule by reflection; every pair must meet exactly once, no slot may appear twice in a
 * round, and slot 4 must sit out exactly one round. The second test plays a whole tournament
 * through nextOpponent, applyResult and advance, and after each match checks the order of every
 * row.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MatchDataTest
{
	/** Plays the player's rounds as checkMatchEnd records them: 1 won, 2 lost, 3 drawn. */
	private static void play(Fighter player, Fighter opponent, int... rounds)
	{
		player.resetHistory();
		opponent.resetHistory();
		for (int round : rounds)
		{
			if (round == 1)
			{
				player.recordWin();
				opponent.recordLoss();
			}
			else if (round == 2)
			{
				opponent.recordWin();
				player.recordLoss();
			}
			else
			{
				player.recordDraw();
				opponent.recordDraw();
			}
		}
	}

	@Test
	void everyWrestlerMeetsEachOtherOnceAndThePlayerRestsOneRound()
	{
		MatchData tournament = new MatchData(null);
		tournament.load(Fighter.create((byte)5, null, (byte)1, (short)37, (short)0, (short)0, false), null);
		byte[][][] schedule = (byte[][][])Phone.get(tournament, "schedule");
		boolean[][] met = new boolean[9][9];
		int restsOfThePlayer = 0;
		for (byte[][] round : schedule)
		{
			boolean[] plays = new boolean[9];
			for (byte[] match : round)
			{
				for (byte slot : match)
				{
					assertTrue(!plays[slot], "once a round");
					plays[slot] = true;
				}
				assertTrue(match[0] != match[1] && !met[match[0]][match[1]], "a pair meets once");
				met[match[0]][match[1]] = met[match[1]][match[0]] = true;
			}
			// The player sits in slot 4, as TournamentTest's fighters[4] check shows, so a round
			// without slot 4 is the player's rest.
			restsOfThePlayer += plays[4] ? 0 : 1;
		}
		for (int a = 0; a < 9; a++)
		{
			for (int b = 0; b < 9; b++)
			{
				assertEquals(a != b, met[a][b]);
			}
		}
		assertEquals(1, restsOfThePlayer);
	}

	@Test
	void standingsOrderByPointsThenDifferenceThenWinsThenName()
	{
		WrestlingCanvas canvas = Phone.start().canvas;
		canvas.timerEnabled = true;
		MatchData tournament = new MatchData(canvas);
		Fighter player = Fighter.create((byte)0, null, (byte)1, (short)37, (short)0, (short)0, false);
		tournament.load(player, null);
		tournament.advance();
		int points = 0;
		int difference = 0;
		for (int match = 0; !tournament.isDone(); match++)
		{
			Fighter opponent = tournament.nextOpponent();
			// Results cycle 0, 1, 2 by match. Before applyResult, play records rounds that fit
			// each result: 0 wins two of three, 1 loses two, 2 ends one all with a draw.
			byte result = (byte)(match % 3);
			if (result == 0)
			{
				play(player, opponent, 1, 2, 1);
				// A win adds 10 points and +1 to the difference, a loss adds 0 and -2, and a draw
				// adds 5 and 0. For example, after matches 0 to 2 the expected row holds 15 points
				// and -1.
				points += 10;
				difference += 1;
			}
			else if (result == 1)
			{
				play(player, opponent, 2, 2);
				difference -= 2;
			}
			else
			{
				play(player, opponent, 1, 2, 3);
				points += 5;
			}
			tournament.applyResult(player, opponent, result);
			tournament.advance();
			for (Fighter fighter : tournament.fighters)
			{
				assertEquals(0, fighter.roundsWon + fighter.roundsLost, fighter.name + " starts the next round clear");
			}
			for (int row = 1; row < 9; row++)
			{
				byte[] above = tournament.table[row - 1];
				byte[] below = tournament.table[row];
				// Columns 3, 2 and 1 are compared in turn, higher first, and a tie falls to the
				// names in alphabetical order. Column 0 is the fighter index. The order must be
				// strictly positive, so no two rows may tie.
				int order = Integer.compare(above[3], below[3]);
				order = order != 0 ? order : Integer.compare(above[2], below[2]);
				order = order != 0 ? order : Integer.compare(above[1], below[1]);
				order = order != 0 ? order : tournament.fighters[below[0]].name.compareTo(tournament.fighters[above[0]].name);
				assertTrue(order > 0, "row " + row + " after match " + match);
			}
		}
		byte[] own = tournament.table[tournament.rankOf(player.type)];
		assertEquals(points, own[3]);
		assertEquals(difference, own[2]);
	}
}
