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
				player.punch();
				opponent.specialMove();
			}
			else if (round == 2)
			{
				opponent.punch();
				player.specialMove();
			}
			else
			{
				player.kick();
				opponent.kick();
			}
		}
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
			byte result = (byte)(match % 3);
			if (result == 0)
			{
				play(player, opponent, 1, 2, 1);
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
			for (int row = 1; row < 9; row++)
			{
				byte[] above = tournament.table[row - 1];
				byte[] below = tournament.table[row];
				int order = Integer.compare(above[3], below[3]);
				order = order != 0 ? order : Integer.compare(above[2], below[2]);
				order = order != 0 ? order : Integer.compare(above[1], below[1]);
				order = order != 0 ? order : tournament.pieces[below[0]].name.compareTo(tournament.pieces[above[0]].name);
				assertTrue(order > 0, "row " + row + " after match " + match);
			}
		}
		byte[] own = tournament.table[tournament.indexOfPiece(player.type)];
		assertEquals(points, own[3]);
		assertEquals(difference, own[2]);
	}
}
