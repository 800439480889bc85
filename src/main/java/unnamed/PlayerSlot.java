package unnamed;

/**
 * Steers wrestlers[1] toward or away from wrestlers[0]. Every decision is made by setting the
 * direction and state of wrestlers[1]; wrestlers[0] is only read.
 */
public final class PlayerSlot  {
	private Fighter[] wrestlers;
	private byte attackChance;
	private byte rushChance;
	private byte bonusChance;
	private byte pauseChance;
	private long nextPauseTime;
	private byte runOutChance;
	private byte dodgeChance;
	private long stunStart;
	private long dodgeTime;
	private long stunTime;
	private long moveTime;
	private long nextMoveTime;
	private boolean stun;
	private boolean pause;
	
	public PlayerSlot() {
		this.wrestlers = new Fighter[2];
		// Starts on the middle tuning (1) until setDifficulty is called again.
		setDifficulty((byte)1);
	}

	public final void release() {
		this.wrestlers[0] = null;
		this.wrestlers[1] = null;
	}

	public final void setLeftWrestler(final Fighter wrestler) {
		this.wrestlers[0] = wrestler;
	}

	public final void setRightWrestler(final Fighter opponent) {
		this.wrestlers[1] = opponent;
		// A newly set target always starts outside the pause phase.
		this.pause = false;
	}

	private void faceOpponent(
		final int distX, final int distY, final int ownX, final int ownY, final int opponentX, final int opponentY) {
		// Faces wrestlers[1] along the axis with the larger gap. On a tie, one of the vertical
		// codes (0 or 2) is used.
		if(distY < distX) {
			if(ownX < opponentX) this.wrestlers[1].setDirection((byte)3);
			else this.wrestlers[1].setDirection((byte)1);
		} else if(ownY < opponentY) this.wrestlers[1].setDirection((byte)0);
		else this.wrestlers[1].setDirection((byte)2);
	}

	/** Game difficulty Ai tuning - Easy, Normal or Hard */
	public final void setDifficulty(final byte difficulty) {
		// Chances are percentages compared against RandomUtil.randomInRange(0, 100). Any value outside
		// 0..2 leaves the current tuning unchanged.
		switch(difficulty) {
			case 0:
				this.attackChance = 66;
				this.rushChance = 11;
				this.bonusChance = 50;
				this.pauseChance = 50;
				this.runOutChance = 15;
				this.dodgeChance = 46;
				this.stunTime = 800;
				this.dodgeTime = 150;
				this.moveTime = 1500;
				break;
			case 1:
				this.attackChance = 77;
				this.rushChance = 22;
				this.bonusChance = 70;
				this.pauseChance = 65;
				this.runOutChance = 10;
				this.dodgeChance = 56;
				this.stunTime = 800;
				this.dodgeTime = 150;
				this.moveTime = 1500;
				break;
			case 2:
				this.attackChance = 90;
				this.rushChance = 33;
				this.bonusChance = 100;
				this.pauseChance = 85;
				this.runOutChance = 5;
				this.dodgeChance = 76;
				this.stunTime = 800;
				this.dodgeTime = 100;
				this.moveTime = 1200;
			default:
		}
	}

	/** Decide how to attack by deciding direction to attack */
	private static byte pickDirection(
		final int distX,
		final int distY,
		final int ownX,
		final int ownY,
		final int opponentX,
		final int opponentY,
		final int threshold) {
		// Closes the smaller gap first once it exceeds threshold. With distX 40, distY 20 and
		// threshold 16 it returns 0 or 2; with distY 10 it returns 1 or 3.
		if(distX > distY) {
			if(distY > threshold) {
				if(ownY < opponentY) return 0;
				return 2;
			}
			if(ownX < opponentX) return 3;
			return 1;
		}
		if(distX > threshold) {
			if(ownX < opponentX) return 3;
			return 1;
		}
		if(ownY < opponentY) return 0;
		return 2;
	}

	/** Decide how to evade an attack by deciding direction to move */
	private static byte pickEvasion(
		final int distX,
		final int distY,
		final int ownX,
		final int ownY,
		final int opponentY,
		final short screenHeight,
		final short screenWidth) {
		// Chooses by the screen quadrant of wrestlers[0]. A vertical move (0 or 2) is used only when
		// the gap is wider in X and opponentY stays more than 10 from that edge; otherwise the
		// horizontal code for that half (1 or 3) is used.
		final int halfScreenWidth = screenWidth >> 1;
		final int halfScreenHeight = screenHeight >> 1;
		if(ownX < halfScreenWidth) {
			if(ownY < halfScreenHeight) {
				if(distY < distX && opponentY < screenHeight - 10) return 2;
				return 1;
			}
			if(distY < distX && opponentY > 10) return 0;
			return 1;
		}
		if(ownY < halfScreenHeight) {
			if(distY < distX && opponentY < screenHeight - 10) return 2;
			return 3;
		}
		if(distY < distX && opponentY > 10) return 0;
		return 3;
	}

	public final void update(final short screenHeight, final short screenWidth) {
		if(this.wrestlers[1] == null) return;
		final byte opponentState = this.wrestlers[1].state;
		// These are the states this method starts for attacks and rushes, so no new decision
		// interrupts one in progress.
		if(opponentState == 5
			|| opponentState == 4
			|| opponentState == 7
			|| opponentState == 3
			|| opponentState == 2) return;
		// Every moveTime ms the pause is re-rolled. It comes out true about (100 - pauseChance)%
		// of the time, e.g. 35% on tuning 1.
		if(System.currentTimeMillis() - this.nextPauseTime > this.moveTime) {
			this.pause = RandomUtil.randomInRange(0, 100) >= this.pauseChance;
			this.nextPauseTime = System.currentTimeMillis();
		}
		// Decisions run at most once per dodgeTime ms. The zero-initialised timestamps let the
		// first call through.
		if(System.currentTimeMillis() - this.nextMoveTime <= this.dodgeTime) return;
		this.nextMoveTime = System.currentTimeMillis();
		final short ownX = this.wrestlers[0].posX;
		final short ownY = this.wrestlers[0].posY;
		final short opponentX = this.wrestlers[1].posX;
		final short opponentY = this.wrestlers[1].posY;
		// For example, speed 1 gives reach 3, which allows a rush at distX below 3 * 6 + 4 = 22.
		final int reach = (this.wrestlers[1].speed << 1) + 1;
		final byte health = this.wrestlers[1].health;
		final int distX = Math.abs(ownX - opponentX);
		final int distY = Math.abs(ownY - opponentY);
		// The stun ends only on a later update, after stunTime ms. The state is then reset to 0.
		if(this.stun && System.currentTimeMillis() - this.stunStart > this.stunTime) {
			this.stun = false;
			this.wrestlers[1].setState((byte)0);
		}
		// The close-range box is under 16 in X and under 12 in Y. Health at or below runOutChance
		// switches to evasion instead.
		if(distX < 16 && distY < 12 && health > this.runOutChance && !this.pause && !this.stun) {
			faceOpponent(distX, distY, ownX, ownY, opponentX, opponentY);
			// A dodge is tried only while the two face opposite ways, with dodgeChance odds.
			if(this.wrestlers[0].isOpposite(this.wrestlers[1]) && RandomUtil.randomInRange(0, 100) < this.dodgeChance) {
				this.wrestlers[1].setState((byte)8);
				// setState may not accept 8, so the stun starts only if the state actually
				// changed.
				if(this.wrestlers[1].state == 8) {
					this.pause = false;
					this.stun = true;
					this.stunStart = System.currentTimeMillis();
					return;
				}
				return;
			}
			// The bonus move needs rage of exactly 100.
			if(this.wrestlers[1].rage == 100 && RandomUtil.randomInRange(0, 100) < this.bonusChance) {
				this.wrestlers[1].setState((byte)7);
			} else if(RandomUtil.randomInRange(0, 100) < this.attackChance) {
				if(RandomUtil.randomInRange(0, 100) < 50) {
					this.wrestlers[1].setState((byte)2);
				} else {
					this.wrestlers[1].setState((byte)3);
				}
			} else this.wrestlers[1].setState((byte)0);
		} else {
			// A stunned wrestler outside close range keeps its current state.
			if(this.stun) return;
			if(health > this.runOutChance && !this.pause) {
				final byte direction = pickDirection(distX, distY, ownX, ownY, opponentX, opponentY, 16);
				this.wrestlers[1].setDirection(direction);
				if(RandomUtil.randomInRange(0, 100) < this.rushChance && distX < reach * 6L + 4L && distY < 8) {
					this.wrestlers[1].guard = 4;
					this.wrestlers[1].setState(RandomUtil.randomInRange(0, 100) < 50 ? (byte)5 : (byte)4);
				} else this.wrestlers[1].setState((byte)1);
			} else {
				// stuck in a corner: stand still instead of running away
				if((opponentX > screenWidth - 15 || opponentX < 15) && (opponentY > screenHeight - 15 || opponentY < 15)) {
					this.wrestlers[1].setState((byte)0);
					return;
				}
				final byte direction = pickEvasion(distX, distY, ownX, ownY, opponentY, screenHeight, screenWidth);
				this.wrestlers[1].setDirection(direction);
				this.wrestlers[1].setState((byte)1);
				return;
			}
		}
	}
}
