/*
 * Advances both fighters by one tick according to each fighter's state number. States 1, 4, 5 and
 * 6 move the fighter inside a ring whose side limits slant with depth. States 2, 3, 4, 5 and 7
 * apply a hit to the opponent once per swing and push the resulting health and rage values to
 * MatchHud, along with sound and vibration. Timed states fall back to state 0. load creates the
 * two-slot fighter array that setLeftWrestler and setRightWrestler fill, and unload clears it.
 * update drives the per-fighter work each frame, plus a separate three-step, three-frame sequence
 * counter.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MoveController {

	// Fields
	private Fighter[] wrestlers;
	/**
	 * With frameIndex, tracks the sequence that update runs while state is 1: three steps of three
	 * frames each.
	 */
	private byte stepIndex;
	private byte state;
	private long lastStepTime;
	private byte frameIndex;
	private HapticDevice device;
	private StateCodec sound;
	private byte soundId;
	private MatchHud hud;
	private WrestlingCanvas canvas;
	public ArrowSprite specialEffect;
	public ArrowSprite haloEffect;
	/**
	 * Ticks counted by each fighter while in state 7; the state ends at the fourth count.
	 */
	public byte leftCount;
	public byte rightCount;

	// Constructors
	public MoveController(HapticDevice deviceRef, StateCodec soundRef,
			byte soundId_, MatchHud hudRef, WrestlingCanvas canvasRef) {
		device = deviceRef;
		sound = soundRef;
		soundId = soundId_;
		hud = hudRef;
		canvas = canvasRef;
		state = 0;
	}

	// Private Methods
	private static void turnWrestler(Fighter fighter) {
		// Reverses the facing, swapping 0 with 2 and 1 with 3; any other value is left unchanged.
		switch (fighter.direction) {
		case 0:
			fighter.setDirection((byte) 2);
			break;
		case 1:
			fighter.setDirection((byte) 3);
			break;
		case 2:
			fighter.setDirection((byte) 0);
			break;
		case 3:
			fighter.setDirection((byte) 1);
			break;
		}
	}

	private void moveWrestler(Fighter fighter, Fighter opponent,
			boolean movesAllowed, short ringX, short ringBottom,
			short ringWidth) {
		int edgeDetected;

		// Movement happens at most once per 250 ms per fighter. The step is speed + 2, or 2 ×
		// speed + 2 when movesAllowed is set, so speed 3 gives 5 or 8. Direction 0 moves up, 1
		// right, 2 down and 3 left.
		if (System.currentTimeMillis() - fighter.lastBlockTime > 250L) {
			fighter.markBlock();
			fighter.nextFrame();
			int moveDelta = fighter.speed + 2;
			if (movesAllowed) {
				moveDelta = moveDelta + fighter.speed;
			}
			int newX = fighter.posX;
			int newY = fighter.posY;
			switch (fighter.direction) {
			default:
				break;
			case 0:
				newY -= moveDelta;
				break;
			case 1:
				newX += moveDelta;
				break;
			case 2:
				newY += moveDelta;
				break;
			case 3:
				newX -= moveDelta;
				break;
			}
			// Records which edge clamped the move, using the same codes as direction, so it can be
			// compared with the fighter's facing below.
			edgeDetected = -1;
			if (newY < 0) {
				newY = 0;
				edgeDetected = 0;
			} else if (newY > ringBottom) {
				newY = ringBottom;
				edgeDetected = 2;
			}
			// The ring's side ropes are slanted, so the x limits depend on y
			int boundaryOffset = fighter.getWidth() >> 1;
			// At newY = 20 with a 10-pixel half-width, the slanted limits are x = 15 - 20 + 10 = 5
			// and x = 162 + 20 - 10 = 172.
			if (newX < 15 - newY + boundaryOffset) {
				newX = 15 - newY + boundaryOffset;
				edgeDetected = 3;
			} else if (newX > 162 + newY - boundaryOffset) {
				newX = 162 + newY - boundaryOffset;
				edgeDetected = 1;
			}
			// Applied after the slanted limits, so ringX to ringX + ringWidth wins where
			// the two disagree.
			if (newX < ringX + boundaryOffset) {
				newX = ringX + boundaryOffset;
				edgeDetected = 3;
			} else if (newX > ringX + ringWidth - boundaryOffset) {
				newX = ringX + ringWidth - boundaryOffset;
				edgeDetected = 1;
			}
			if (edgeDetected != -1) {
				// Only a fighter heading straight into the edge it hit reacts: state 1 stops by
				// returning to 0, and state 6 turns around.
				if (fighter.direction == edgeDetected) {
					switch (fighter.state) {
					case 1:
						fighter.setState((byte) 0);
						break;
					case 6:
						turnWrestler(fighter);
						break;
					}
				}
			} else {

				short opponentX = opponent.posX;
				short opponentY = opponent.posY;
				short opponentZ = opponent.groundOffset;
				short fighterZ = fighter.groundOffset;
				int deltaX = Math.abs(opponentX - newX);
				int deltaY = Math.abs(opponentY - newY);
				int deltaZ = Math.abs(opponentZ - fighterZ);
				// Being within 10 on x and y and under 19 on height counts as contact. The move is
				// cancelled so the two fighters do not overlap, and a state 6 fighter also hits
				// with type 5 and then returns to state 0.
				if (deltaX < 10 && deltaY < 10 && deltaZ < 19) {
					newX = fighter.posX;
					newY = fighter.posY;
					if (fighter.state == 6) {
						fighter.attack((byte) 5, opponent);
						if (opponent == wrestlers[0]) {
							hud.setLeftHealth(opponent.health);
							hud.setRightPower(fighter.rage);
						} else {
							hud.setRightHealth(opponent.health);
							hud.setLeftPower(fighter.rage);
						}
						if (canvas.musicEnabled) {
							sound.play(soundId);
						}
						fighter.setState((byte) 0);
					}
				}
			}
			// Positions are stored as shorts after clamping, so y stays within 0..ringBottom.
			fighter.posX = (short) newX;
			fighter.posY = (short) newY;
		}
	}

	private static void updateJump(Fighter fighter) {
		// Every 125 ms the height rises by guard and guard drops by one, giving an arc. From
		// height 0 and guard 3 the heights run 3, 5, 6, 6, 5, 3, 0, and the next step goes below
		// 0, which clamps to 0, zeroes guard and ends the jump in state 0.
		if (System.currentTimeMillis() - fighter.lastMoveTime > 125L) {
			fighter.markMove();
			int nextZ = fighter.groundOffset + fighter.guard;
			int nextGuard = fighter.guard - 1;
			if (nextZ < 0) {
				nextZ = 0;
				nextGuard = 0;
				fighter.setState((byte) 0);
			}
			fighter.groundOffset = (short) nextZ;
			fighter.guard = (byte) nextGuard;
		}
	}

	// Public Methods
	public final void update(short ringX, short ringBottom, short ringWidth) {
		updateWrestlers(ringX, ringBottom, ringWidth);
		// While state is 1, frameIndex advances every 125 ms from 0 to 2, each wrap advances
		// stepIndex, and passing step 2 returns state to 0.
		if (state == 1) {
			if (System.currentTimeMillis() - lastStepTime > 125L) {
				lastStepTime = System.currentTimeMillis();
				frameIndex++;
				if (frameIndex > 2) {
					frameIndex = 0;
					stepIndex++;
					if (stepIndex > 2) {
						state = 0;
					}
				}
			}
			return;
		}

	}

	private void updateWrestlers(short ringX, short ringBottom, short ringWidth) {
		Fighter opponent;

		Fighter fighter;
		if (wrestlers == null) {
			return;
		}
		for (int i = 0; i < wrestlers.length; i++) {
			fighter = wrestlers[i];
			// Each fighter's opponent is the other slot, so once either slot is filled both must
			// be.
			opponent = (i == 1) ? wrestlers[0] : wrestlers[1];
			if (fighter == null) {
				continue;
			}
			// Health is captured before the state work, so the 30-point check at the end sees
			// damage dealt during this tick.
			byte previousHealth = opponent.health;
			switch (fighter.state) {
			case 1:
				moveWrestler(fighter, opponent, false, ringX, ringBottom,
						ringWidth);
				break;
			case 2:
			case 3:
				// The frame interval is 1000 / getFrameRate() ms, so a rate of 4 gives 250 ms.
				// The rate must not be 0.
				long timeDelta = 1000 / fighter.getFrameRate();
				// Once the frame interval passes, an animGroup of 0 ends the state. Any other
				// group switches to group 0 with the facing frame chosen by direction (0 gives 1,
				// 1 gives 3, 2 gives 0, 3 gives 2) and restarts at frame 0, so the state lasts up
				// to two intervals.
				if (System.currentTimeMillis() - fighter.stateTime > timeDelta) {
					fighter.markState();
					if (fighter.animGroup == 0) {
						fighter.setState((byte) 0);
					} else {
						fighter.animGroup = 0;
						byte animFrame = -1;
						switch (fighter.direction) {
						case 0:
							animFrame = 1;
							break;
						case 1:
							animFrame = 3;
							break;
						case 2:
							animFrame = 0;
							break;
						case 3:
							animFrame = 2;
							break;
						}
						fighter.animFrame = animFrame;
						fighter.frameIndex = 0;
					}
				} else if (!fighter.blocking) {
					// Inside the interval, each tick tries a hit (type 0 for state 2, type 1 for
					// state 3) until one lands. Setting blocking only after results[1] means a
					// miss is retried on the next tick.
					byte attackType = (fighter.state == 2) ? (byte) 0
							: (byte) 1;
					fighter.attack(attackType, opponent);
					if (fighter.results[1]) {
						// The HUD side follows the opponent's slot: a hit on wrestlers[0] updates
						// left health and right power, and only that case vibrates.
						if (opponent == wrestlers[0]) {
							if (device != null && canvas.vibrationEnabled) {
								device.vibrate(300);
							}
							hud.setLeftHealth(opponent.health);
							hud.setRightPower(fighter.rage);
						} else {
							hud.setRightHealth(opponent.health);
							hud.setLeftPower(fighter.rage);
						}
						if (canvas.musicEnabled) {
							sound.play(soundId);
						}
						fighter.blocking = true;
						byte foeState;
						// When results[0] is also set, an opponent in state 0 or 9 is put into
						// state 9.
						if (fighter.results[0] && ((foeState = opponent.state) == 0 || foeState == 9)) {
							opponent.setState((byte) 9);
						}
					}
				}
				break;
			case 4:
			case 5:
				// States 4 and 5 try a hit of type 3 or type 2, then move at the larger step and
				// advance the jump arc in the same tick.
				if (!fighter.blocking) {
					byte strikeType = (fighter.state == 5) ? (byte) 2
							: (byte) 3;
					fighter.attack(strikeType, opponent);
					if (fighter.results[1]) {
						if (opponent == wrestlers[0]) {
							if (device != null && canvas.vibrationEnabled) {
								device.vibrate(300);
							}
							hud.setLeftHealth(opponent.health);
							hud.setRightPower(fighter.rage);
						} else {
							hud.setRightHealth(opponent.health);
							hud.setLeftPower(fighter.rage);
						}
						if (canvas.musicEnabled) {
							sound.play(soundId);
						}
						fighter.blocking = true;
						byte foeState;
						if (fighter.results[0] && ((foeState = opponent.state) == 0 || foeState == 9)) {
							opponent.setState((byte) 9);
						}
					}
				}
				moveWrestler(fighter, opponent, true, ringX, ringBottom,
						ringWidth);
				updateJump(fighter);
				break;
			case 6:
				moveWrestler(fighter, opponent, true, ringX, ringBottom,
						ringWidth);
				break;
			case 7:
				// Every 166 ms one count is added, and the fourth count resets the counter and
				// ends the state, about 664 ms in all. The single type-4 action sets blocking
				// whatever its result, and the HUD shows the fighter's own health and rage on its
				// own side.
				if (System.currentTimeMillis() - fighter.stateTime > 166L) {
					fighter.markState();
					if (fighter == wrestlers[0]) {
						leftCount++;
						if (leftCount > 3) {
							leftCount = 0;
							fighter.setState((byte) 0);
						}
					} else {
						rightCount++;
						if (rightCount > 3) {
							rightCount = 0;
							fighter.setState((byte) 0);
						}
					}
				} else if (!fighter.blocking) {
					fighter.attack((byte) 4, opponent);
					fighter.blocking = true;
					if (opponent == wrestlers[0]) {
						if (device != null && canvas.vibrationEnabled) {
							device.vibrate(300);
						}
						hud.setRightHealth(fighter.health);
						hud.setRightPower(fighter.rage);
					} else {
						hud.setLeftHealth(fighter.health);
						hud.setLeftPower(fighter.rage);
					}
				}
				break;
			case 9:
				long interval = 1000 / fighter.getFrameRate();
				// Same two-interval return as states 2 and 3, but without any hit.
				if (System.currentTimeMillis() - fighter.stateTime > interval) {
					fighter.markState();
					if (fighter.animGroup == 0) {
						fighter.setState((byte) 0);
					} else {
						fighter.animGroup = 0;
						byte animFrame = fighter.animFrame;
						switch (fighter.direction) {
						case 0:
							animFrame = 1;
							break;
						case 1:
							animFrame = 3;
							break;
						case 2:
							animFrame = 0;
							break;
						case 3:
							animFrame = 2;
							break;
						}
						fighter.animFrame = animFrame;
						fighter.frameIndex = 0;
					}
				}
				break;
			}
			
			// Opponent's health dropped past a 30-point step
			if (opponent.health / 30L < previousHealth / 30L) {
				// 61 to 59 crosses the 60 step (61 / 30 = 2, 59 / 30 = 1) and triggers the call,
				// while 59 to 31 does not.
				opponent.pickRandom(true);
			}

		}
	}

	public final void load() {
		// The array exists before any image loads, so the wrestler setters work even if a load
		// below fails; images after a failing one are left unset.
		wrestlers = new Fighter[2];
		try {
			Image[] flashImage = new Image[1];
			flashImage[0] = Image.createImage("/flash1.png");
			short[][] flashDimensions = new short[1][2];
			flashDimensions[0][0] = 3;
			flashDimensions[0][1] = 1;
			byte[] flashFrameCounts = new byte[1];
			flashFrameCounts[0] = 1;

			Image[] especialImage = new Image[1];
			especialImage[0] = Image.createImage("/especial1.png");
			short[][] especialDimensions = new short[1][2];
			especialDimensions[0][0] = 4;
			especialDimensions[0][1] = 1;
			byte[] especialFrameCounts = new byte[1];
			especialFrameCounts[0] = 1;
			// Each effect is a single-image sprite given one frame entry through addFrame.
			specialEffect = new ArrowSprite(especialImage, especialDimensions,
					especialFrameCounts);
			specialEffect.addFrame((short) 0, (short) 0, (short) 0, (short) 4,
					(byte) 6);
			leftCount = 0;
			rightCount = 0;
			Image[] haloImage = new Image[1];
			haloImage[0] = Image.createImage("/aureola2.png");
			short[][] haloDimensions = new short[1][2];
			haloDimensions[0][0] = 4;
			haloDimensions[0][1] = 1;
			byte[] haloFrameCounts = new byte[1];
			haloFrameCounts[0] = 1;
			haloEffect = new ArrowSprite(haloImage,
					haloDimensions, haloFrameCounts);
			haloEffect.addFrame((short) 0, (short) 0, (short) 0, (short) 4,
					(byte) 6);
		} catch (IOException ex) {
		}

	}

	public final void unload() {
		// Afterwards the setters do nothing and updateWrestlers returns at once, until load runs
		// again.
		if (wrestlers != null) {
			wrestlers[0] = null;
			wrestlers[1] = null;
			wrestlers = null;
		}
		if (specialEffect != null) {
			specialEffect.release();
			specialEffect = null;
		}
		if (haloEffect != null) {
			haloEffect.release();
			haloEffect = null;
		}
	}

	public final void reset() {
		// Clears only the sequence state; stepIndex, frameIndex and the fighters are untouched.
		state = 0;
	}

	public final void setLeftWrestler(Fighter wrestler) {
		// Ignored before load or after unload, since the array is null then.
		if (wrestlers != null) {
			wrestlers[0] = wrestler;
		}
	}

	public final void setRightWrestler(Fighter wrestler) {
		if (wrestlers != null) {
			wrestlers[1] = wrestler;
		}
	}

}
