/*
 * Runs a nine-wrestler round robin. setup builds a fixed nine-round pairing table, shuffles the
 * roster so the player's character sits at roster slot 4, and seeds a sorted standings table. Each
 * round one wrestler rests and four bouts are held. nextRound simulates the bouts without slot 4
 * using random scores; getOpponent finds slot 4's bout, and applyResult records any bout.
 * insertStanding only moves a row upward, so every score change is followed by re-inserting the
 * rows it touched. release clears all state and leaves the object unusable.
 */
package unnamed;

import com.renrolia.games.common.midp20.Painter;

public final class Tournament {
    /**
     * Nine rounds of four bouts, each bout a pair of roster indices; with nine wrestlers and four
     * bouts, exactly one wrestler rests each round.
     */
    private byte[][][] matchTable = new byte[9][4][2];
    public Character[] wrestlers = new Character[9];
    /**
     * One row per wrestler, kept sorted best first: [0] roster index, [1] total throws, [2] throws
     * minus kicks, [3] ranking points. Byte range suffices for points: eight bouts at 10 each is
     * at most 80.
     */
    public byte[][] standings = new byte[9][4];
    /**
     * Index of the round to play next; it passes 8 once all nine have run, which is what
     * isFinished tests.
     */
    private byte round = 0;
    private WrestlingCanvas game;

    public Tournament(WrestlingCanvas game) {
        this.game = game;
    }

    /**
     * Disposes every roster character, including the player's at slot 4, and nulls the tables, so
     * any later call on this object hits a null array.
     */
    public final void release() {
        this.matchTable = null;

        for (int i = 0; i < 9; ++i) {
            if (this.wrestlers[i] != null) {
                this.wrestlers[i].dispose();
                this.wrestlers[i] = null;
            }
        }

        this.wrestlers = null;
        this.standings = null;
    }

    public final void setup(Character player, Painter g) {
        // schedule[r][w] holds the 0-based opponent of wrestler w+1 in round r, or -1 when that
        // wrestler rests.
        byte[][] schedule = new byte[9][9];

        for (int roundIdx = 1; roundIdx < 10; ++roundIdx) {
            for (int wrestlerIdx = 1; wrestlerIdx < 10; ++wrestlerIdx) {
                // Wrestlers a and b meet in round r when a + b is congruent to r modulo 9; day
                // 1..9 covers every residue, so the scan always stops on the partner. A wrestler
                // paired with itself rests. Example: round 1, wrestler 5 needs day 5 since (5+5)%9
                // = 1, so slot 4 rests in the first round; wrestler 1 needs day 9, giving opponent
                // index 8.
                int day = 1;

                while (day < 10 && (wrestlerIdx + day) % 9 != roundIdx % 9) {
                    ++day;
                }

                if (day == wrestlerIdx) {
                    schedule[roundIdx - 1][wrestlerIdx - 1] = -1;
                } else {
                    schedule[roundIdx - 1][wrestlerIdx - 1] = (byte) (day - 1);
                }
            }
        }

        // Turns each schedule row into four bouts: take the next wrestler with a live entry,
        // record it against its partner, and blank the partner's entry so the same pair is not
        // emitted twice.
        for (int roundIdx = 0; roundIdx < 9; ++roundIdx) {
            int playerIdx = 0;

            for (int matchNum = 0; matchNum < 4; ++matchNum) {
                int opponent = -1;

                while (playerIdx < 9 && opponent == -1) {
                    opponent = schedule[roundIdx][playerIdx++];
                }

                schedule[roundIdx][opponent] = -1;
                this.matchTable[roundIdx][matchNum][0] = (byte) (playerIdx - 1);
                this.matchTable[roundIdx][matchNum][1] = (byte) opponent;
            }
        }

        // The roster must be filled before seeding standings, because insertStanding breaks ties
        // by wrestler name.
        assignWrestlers(player, g);

        // All scores start at zero, so seeding leaves the rows ordered by name.
        for (byte rank = 0; rank < this.standings.length; rank = (byte) (rank + 1)) {
            this.standings[rank][0] = rank;
            insertStanding((int) rank);
        }

    }


    /**
     * Shuffles types 0..8: each pass draws from the unused prefix, then refills the drawn slot
     * with the last unused value and shrinks the prefix by one.
     */
    private void assignWrestlers(Character player, Painter g) {
        byte playerId = player.type;
        byte[] available = new byte[9];
        byte[] shuffled = new byte[9];

        short wrestlerIdx;
        for (wrestlerIdx = 0; wrestlerIdx < 9; ++wrestlerIdx) {
            available[wrestlerIdx] = (byte) wrestlerIdx;
        }

        wrestlerIdx = 8;

        int picked;
        for (picked = 0; picked < this.wrestlers.length; picked += 1) {
            int randomIdx = RandomUtil.randomInRange(0, wrestlerIdx);
            shuffled[picked] = available[randomIdx];
            available[randomIdx] = available[wrestlerIdx--];
        }

        picked = 0;
        boolean playerFound = false;

        // Swaps the player's type into slot 4, since scheduling and simulation treat index 4 as
        // the player.
        while (picked < 9 && !playerFound) {
            if (shuffled[picked] == playerId) {
                shuffled[picked] = shuffled[4];
                shuffled[4] = playerId;
                playerFound = true;
            } else {
                ++picked;
            }
        }

        // Creates computer characters for the eight other slots; slot 4 receives the player object
        // itself.
        for (int i = 0; i < 9; ++i) {
            if (i != 4) {
                this.wrestlers[i] = Character.create(shuffled[i], null, (byte) 3, (short) 174, (short) 0, (short) 0, false);
            }
        }


        this.wrestlers[4] = player;
    }

    /**
     * Returns the other side of the current round's bout that contains slot 4, or null in the
     * round slot 4 rests, which with this schedule is the first. It reads the round that nextRound
     * plays and then advances.
     */
    public final Character getOpponent() {
        byte opponentId = -1;

        for (int i = 0; i < this.matchTable[this.round].length && opponentId == -1; ++i) {
            if (this.matchTable[this.round][i][0] == 4) {
                opponentId = this.matchTable[this.round][i][1];
            } else if (this.matchTable[this.round][i][1] == 4) {
                opponentId = this.matchTable[this.round][i][0];
            }
        }

        if (opponentId != -1) {
            return this.wrestlers[opponentId];
        } else {
            return null;
        }
    }

    /**
     * Simulates every bout of the current round that excludes slot 4, giving each side throws and
     * kicks consistent with a random result, then scores it through applyResult.
     */
    private void playRound() {
        for (int matchIdx = 0; matchIdx < this.matchTable[this.round].length; ++matchIdx) {
            if (this.matchTable[this.round][matchIdx][0] != 4 && this.matchTable[this.round][matchIdx][1] != 4) {
                Character wrestler1 = this.wrestlers[this.matchTable[this.round][matchIdx][0]];
                Character wrestler2 = this.wrestlers[this.matchTable[this.round][matchIdx][1]];
                wrestler1.resetMoveLog();
                wrestler2.resetMoveLog();
                wrestler1.incrementHitCounter();
                wrestler2.incrementHitCounter();
                // 0: first wins, 1: second wins, 2: draw (only with the timer on)
                byte result = (byte) RandomUtil.randomInRange(0, this.game.timerEnabled ? 2 : 1);
                int winnerThrows;
                Character other;
                switch (result) {
                    case 0:
                    case 1: {
                        // The winner scores 2 throws, or 1 or 2 with the timer on, and the loser
                        // fewer; each side's kicks equal the other side's throws. Example: a 2-1
                        // win gives the winner throws 2, kicks 1 and the loser throws 1, kicks 2.
                        winnerThrows = this.game.timerEnabled ? RandomUtil.randomInRange(1, 2) : 2;
                        int throwCount = RandomUtil.randomInRange(0, winnerThrows - 1);
                        Character winner = result == 0 ? wrestler1 : wrestler2;
                        other = winner == wrestler1 ? wrestler2 : wrestler1;
                        winner.addThrows(winnerThrows);
                        winner.addKicks(throwCount);
                        other.addThrows(throwCount);
                        break;
                    }
                    // Draw: both sides get the same count, 0 or 1, as throws and as kicks, so
                    // neither differential changes.
                    default:
                        winnerThrows = RandomUtil.randomInRange(0, 1);
                        wrestler1.addThrows(winnerThrows);
                        wrestler2.addThrows(winnerThrows);
                        wrestler1.addKicks(winnerThrows);
                        other = wrestler2;
                        break;
                }

                // Shared by both branches: the loser's kicks after a win, or the second wrestler's
                // kicks after a draw.
                other.addKicks(winnerThrows);
                applyResult(wrestler1, wrestler2, result);
            }
        }

        // A full insertion-sort pass; because insertStanding only moves rows up, a row whose
        // differential fell this round is pushed down here by the rows that now outrank it.
        for (byte j = 0; j < 9; ++j) {
            insertStanding(j);
        }

    }

    /**
     * Finds both rows by type, adds 10 points to a winner or 5 to each side on a draw, adds
     * throwCount to [1] and throwCount minus kickCount to [2], then moves both rows up. Example: a
     * 2-1 win for the first side gives it +10, +2, +1 and the second +0, +1, -1.
     */
    public final void applyResult(Character wrestler1, Character wrestler2, byte result) {
        byte idx1 = indexOf(wrestler1.type);
        byte idx2 = indexOf(wrestler2.type);
        switch (result) {
            case 0:
                this.standings[idx1][3] = (byte) (this.standings[idx1][3] + 10);
                break;
            case 1:
                this.standings[idx2][3] = (byte) (this.standings[idx2][3] + 10);
                break;
            case 2:
                this.standings[idx1][3] = (byte) (this.standings[idx1][3] + 5);
                this.standings[idx2][3] = (byte) (this.standings[idx2][3] + 5);
        }

        this.standings[idx1][1] = (byte) (this.standings[idx1][1] + wrestler1.throwCount);
        this.standings[idx2][1] = (byte) (this.standings[idx2][1] + wrestler2.throwCount);
        this.standings[idx1][2] = (byte) (this.standings[idx1][2] + (wrestler1.throwCount - wrestler1.kickCount));
        this.standings[idx2][2] = (byte) (this.standings[idx2][2] + (wrestler2.throwCount - wrestler2.kickCount));
        insertStanding(idx1);
        insertStanding(idx2);
    }

    /**
     * One insertion-sort step that moves the row up while the row above ranks lower. Order is
     * points, then differential, then throws, all higher first, then name ascending; equal names
     * stop the move.
     */
    private void insertStanding(int index) {
        byte playerIdx = this.standings[index][0];
        byte diff = this.standings[index][2];
        byte throwPts = this.standings[index][1];
        int rankPts = this.standings[index][3];

        for (int pos = index; pos > 0; --pos) {
            byte compareIdx = this.standings[pos - 1][0];
            byte compareDiff = this.standings[pos - 1][2];
            byte compareThrows = this.standings[pos - 1][1];
            byte compareRank = this.standings[pos - 1][3];
            if (compareRank >= rankPts && (compareRank != rankPts || compareDiff >= diff && (compareDiff != diff || compareThrows >= throwPts && (compareThrows != throwPts || this.wrestlers[compareIdx].name.compareTo(this.wrestlers[playerIdx].name) <= 0)))) {
                break;
            }

            swapStandings(pos, pos - 1);
        }

    }

    /**
     * Swaps row references, so each roster index travels with its scores.
     */
    private void swapStandings(int firstIndex, int secondIndex) {
        byte[] buffer = this.standings[secondIndex];
        this.standings[secondIndex] = this.standings[firstIndex];
        this.standings[firstIndex] = buffer;
    }

    /**
     * Returns the standings position, not the roster index, of the wrestler with this type, or -1
     * if none matches.
     */
    public final byte indexOf(byte type) {
        for (byte i = 0; i < this.standings.length; ++i) {
            if (this.wrestlers[this.standings[i][0]].type == type) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Plays a round only while rounds remain but always advances the counter, so later calls just
     * move it further past the end.
     */
    public final void nextRound() {
        if (this.round < this.matchTable.length) {
            playRound();

            for (int i = 0; i < this.wrestlers.length; ++i) {
                this.wrestlers[i].resetMoveLog();
            }
        }

        ++this.round;
    }

    public final boolean isFinished() {
        return this.round > this.matchTable.length - 1;
    }
}
