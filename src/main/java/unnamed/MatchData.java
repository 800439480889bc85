package unnamed;

public final class MatchData {
	private byte[][][] schedule;
	public Fighter[] fighters;
	public byte[][] table;
	private byte round;
	private WrestlingCanvas game;
	
	public MatchData(WrestlingCanvas game) {
		// Nine rounds of four matches each. Each round, one of the nine fighters sits out.
		this.schedule = new byte[9][4][2];
		this.fighters = new Fighter[9];
		this.table = new byte[9][4];
		this.round = 0;
		this.game = game;
	}

	public final void release() {
		this.schedule = null;
		for(int i = 0; i < 9; i++) if(this.fighters[i] != null) {
			this.fighters[i].release();
			this.fighters[i] = null;
		}
		this.fighters = null;
		this.table = null;
	}

	public final void load(final Fighter player, final SpriteRenderer painter) {
		// round-robin pairings: temp[round][fighter] holds the opponent, or -1 when the fighter sits out
		final byte[][] temp = new byte[9][9];
		for(int i = 1; i < 10; i++) for(int j = 1; j < 10; j++) {
			int k;
			// Partner k satisfies (j + k) % 9 == i % 9, so pairings are symmetric. For example, in
			// round 1 fighter 5 pairs with itself and sits out.
			for(k = 1; k < 10; k++) if((j + k) % 9 == i % 9) break;
			byte[] row;
			int col;
			byte value;
			if(k == j) {
				row = temp[i - 1];
				col = j - 1;
				value = -1;
			} else {
				row = temp[i - 1];
				col = j - 1;
				value = (byte)(k - 1);
			}
			row[col] = value;
		}
		for(int i = 0; i < 9; i++) {
			int j = 0;
			for(int match = 0; match < 4; match++) {
				byte k = -1;
				while(j < 9 && k == -1) k = temp[i][j++];
				temp[i][k] = -1;
				this.schedule[i][match][0] = (byte)(j - 1);
				this.schedule[i][match][1] = (byte)k;
			}
		}
		this.placeFighters(player, painter);
		for(byte row = 0; row < this.table.length; row++) {
			// Columns: 0 fighter slot, 1 rounds won, 2 difference, 3 points. All rows start at zero, so
			// the first sort is by name only.
			this.table[row][0] = row;
			this.applyRowSort(row);
		}
	}

	private void placeFighters(final Fighter player, final SpriteRenderer painter) {
		final byte type = player.type;
		final byte[] pool = new byte[9];
		final byte[] order = new byte[9];
		for(int i = 0; i < 9; i++) {
			pool[i] = (byte)i;
		}
		int remaining = 8;
		for(int j = 0; j < this.fighters.length; j++) {
			final int pick = RandomUtil.randomInRange(0, remaining);
			order[j] = pool[pick];
			// Draws without repeats by moving the last unused entry into the picked slot.
			pool[pick] = pool[remaining--];
		}
		// the player always takes slot 4
		int k = 0;
		boolean found = false;
		while(k < 9 && !found) {
			if(order[k] == type) {
				order[k] = order[4];
				order[4] = type;
				found = true;
			} else ++k;
		}
		for(int i = 0; i < 9; i++) {
			if(i != 4) {
				this.fighters[i] = Fighter.create(
					order[i], null, (byte)3, (short)84, (short)0, (short)0, false);
			}
		}
		// Slot 4 is the player's throughout scheduling. With this schedule the player sits out
		// round 0, where nextOpponent returns null.
		this.fighters[4] = player;
	}

	public final Fighter nextOpponent() {
		byte b = -1;
		int i = 0;
		while(i < this.schedule[this.round].length && b == -1) {
			if(this.schedule[this.round][i][0] == 4) {
				b = this.schedule[this.round][i][1];
			} else if(this.schedule[this.round][i][1] == 4) {
				b = this.schedule[this.round][i][0];
			} else ++i;
		}
		if(b != -1) return this.fighters[b];
		return null;
	}

	private void playRound() {
		for(int i = 0; i < this.schedule[this.round].length; i++) {
			if(this.schedule[this.round][i][0] != 4 && this.schedule[this.round][i][1] != 4) {
				final Fighter first = this.fighters[this.schedule[this.round][i][0]];
				final Fighter second = this.fighters[this.schedule[this.round][i][1]];
				first.resetHistory();
				second.resetHistory();
				// The rounds lost given to each side equal the other side's rounds won, so column 2
				// becomes rounds won minus rounds lost.
				first.recordMatch();
				second.recordMatch();
				// 0: first wins, 1: second wins, 2: draw (only possible when timerEnabled is set)
				final byte result = (byte)RandomUtil.randomInRange(
					0, this.game.timerEnabled ? 2 : 1);
				int rounds;
				Fighter fighter;
				switch(result) {
					case 0:
					case 1:
						rounds = this.game.timerEnabled ? RandomUtil.randomInRange(1, 2) : 2;
						final int otherRounds = RandomUtil.randomInRange(0, rounds - 1);
						if(result == 0) {
							first.addRoundsWon(rounds);
							first.addRoundsLost(otherRounds);
							second.addRoundsWon(otherRounds);
							fighter = second;
						} else {
							second.addRoundsWon(rounds);
							second.addRoundsLost(otherRounds);
							first.addRoundsWon(otherRounds);
							fighter = first;
						}
						break;
					default:
						rounds = RandomUtil.randomInRange(0, 1);
						first.addRoundsWon(rounds);
						second.addRoundsWon(rounds);
						first.addRoundsLost(rounds);
						fighter = second;
						break;
				}
				fighter.addRoundsLost(rounds);
				this.applyResult(first, second, result);
			}
		}
		for(int i = 0; i < 9; i++) {
			this.applyRowSort(i);
		}
	}

	public final void applyResult(final Fighter first, final Fighter second, final byte result) {
		final byte firstRow = this.rankOf(first.type);
		final byte secondRow = this.rankOf(second.type);
		switch(result) {
			case 0:
				// A win gives 10 points and a draw 5 each. Eight matches make at most 80, which
				// fits a byte.
				this.table[firstRow][3] += 10;
				break;
			case 1:
				this.table[secondRow][3] += 10;
				break;
			case 2:
				this.table[firstRow][3] += 5;
				this.table[secondRow][3] += 5;
		}
		this.table[firstRow][1] += first.roundsWon;
		this.table[secondRow][1] += second.roundsWon;
		this.table[firstRow][2] += first.roundsWon - first.roundsLost;
		this.table[secondRow][2] += second.roundsWon - second.roundsLost;
		this.applyRowSort(firstRow);
		this.applyRowSort(secondRow);
	}

	/** Moves a row up while it ranks above the one before: points, then difference, then rounds won, then name */
	private void applyRowSort(final int curRow) {
		final byte slot = this.table[curRow][0];
		final byte difference = this.table[curRow][2];
		final byte roundsWon = this.table[curRow][1];
		final byte points = this.table[curRow][3];
		// Rows only move upward, so playRound re-sorts every row from the top after its matches.
		for(int i = curRow; i > 0; --i) {
			final byte slotAbove = this.table[i - 1][0];
			final byte differenceAbove = this.table[i - 1][2];
			final byte roundsWonAbove = this.table[i - 1][1];
			final byte pointsAbove;
			if((pointsAbove = this.table[i - 1][3]) < points || (pointsAbove == points && (differenceAbove < difference || (differenceAbove == difference && (roundsWonAbove < roundsWon || (roundsWonAbove == roundsWon && this.fighters[slotAbove].name.compareTo(this.fighters[slot].name) > 0)))))) {
				this.swapRows(i, i - 1);
			} else break;
		}
	}

	private void swapRows(final int item1, final int item2) {
			final byte[] t = this.table[item2];
			this.table[item2] = this.table[item1];
			this.table[item1] = t;
	}

	public final byte rankOf(final byte type) {
		for(byte i = 0; i < this.table.length; i++) {
			// Returns the table position, not the fighter slot, or -1 when no row matches.
			if(this.fighters[this.table[i][0]].type == type) return i;
		}
		return -1;
	}

	public final void advance() {
		if(this.round < this.schedule.length) {
			this.playRound();
			for(int i = 0; i < this.fighters.length; i++) {
				this.fighters[i].resetHistory();
			}
		}
		// round advances even past the schedule; isDone is true after nine rounds.
		++this.round;
	}

	public final boolean isDone() {
		return this.round > this.schedule.length - 1;
	}
}
