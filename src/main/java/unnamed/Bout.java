/*
 * Runs the fight between two wrestlers: update advances each wrestler's current action by elapsed
 * time, resolves attacks on the opponent, pushes results to the score screen and triggers
 * vibration and sound. A qualifying hit starts a round phase (state 1) in which a flash target is
 * picked at random inside the arena every three ticks until three rounds pass. load must run
 * before the wrestlers are set or a target is chosen, since it allocates the wrestler pair and
 * loads the flash, special and halo sprites; release drops them all.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Bout
{
	/**
	 * 0 when idle, 1 while a round phase runs; startRound sets 1, and stop or the third round
	 * resets it.
	 */
	public byte state;

	/**
	 * Time in milliseconds of the last round tick.
	 */
	private long lastTick;
	/**
	 * Ticks in the current round; three ticks of over 125 ms make one round.
	 */
	public byte hitCount;

	/**
	 * Top-left of the current flash target, or -1 in both when no target was picked.
	 */
	public short targetX;
	public short targetY;

	/**
	 * Arena rectangle stored by load; chooseTarget keeps targets inside it.
	 */
	private short arenaLeft;
	private short arenaTop;
	private short arenaWidth;
	private short arenaHeight;

	public SpriteSheet flashSprite;

	private HapticDevice vibrator;
	private StateCodec soundPlayer;
	/**
	 * Slot passed to the sound player when a hit scores.
	 */
	private byte soundIndex;

	private MatchScreen scoreKeeper;
	private GameCanvas settings;

	public SpriteSheet specialSprite;

	public SpriteSheet halo;

	/**
	 * Action 7 step counters for the first and second wrestler; each ends the action on its fourth
	 * step.
	 */
	public byte stepCount;
	public byte sideCount;

	/**
	 * Rounds passed in the current phase; the phase ends once this passes 2.
	 */
	private byte round;
	/**
	 * Null outside load and release; entry 0 feeds the left score bar and entry 1 the right.
	 */
	private Wrestler[] wrestlers;

	public Bout(HapticDevice vibrator, StateCodec soundPlayer, byte soundIndex, MatchScreen scoreKeeper, GameCanvas settings)
	{
		this.vibrator = vibrator;
		this.soundPlayer = soundPlayer;
		this.soundIndex = soundIndex;
		this.scoreKeeper = scoreKeeper;
		this.settings = settings;
		state = 0;
	}

	// directions: 0 up, 1 right, 2 down, 3 left
	private static void rotateDirection(Wrestler wrestler)
	{
		// Turns the wrestler to face the opposite way; any other direction value is left
		// unchanged.
		switch (wrestler.direction)
		{
		case 0:
			wrestler.turn((byte)2);
			break;
		case 1:
			wrestler.turn((byte)3);
			break;
		case 2:
			wrestler.turn((byte)0);
			break;
		case 3:
			wrestler.turn((byte)1);
			break;
		}
	}

	/**
	 * Moves at most one step per 250 ms along the facing direction. A step is stepSize + 2 pixels,
	 * plus stepSize again when sprinting: stepSize 3 gives 5, or 8 sprinting. y is clamped to
	 * 0..top, then x to edges that widen with y and to the arena's left and width.
	 */
	private void moveWrestler(Wrestler wrestler, Wrestler other, boolean sprint, short left, short top, short width)
	{
		if (System.currentTimeMillis() - wrestler.stepTime > 250)
		{
			wrestler.prepareMove();
			wrestler.nextFrame();

			int stepSize = wrestler.stepSize + 2;
			if (sprint)
			{
				stepSize += wrestler.stepSize;
			}

			int x = wrestler.posX;
			int y = wrestler.posY;
			switch (wrestler.direction)
			{
			case 0:
				y -= stepSize;
				break;
			case 1:
				x += stepSize;
				break;
			case 2:
				y += stepSize;
				break;
			case 3:
				x -= stepSize;
				break;
			}

			// Holds the side that was hit, in direction codes, so walking into a wall can be told
			// apart from sliding along it.
			int wallHit = -1;
			if (y < 0)
			{
				y = 0;
				wallHit = 0;
			}
			else if (y > top)
			{
				y = top;
				wallHit = 2;
			}
			// Half the sprite width keeps the sprite's edge inside the bounds; with y 20 and half
			// width 8, x stays between 3 and 174.
			int w = wrestler.width() >> 1;
			if (x < 15 - y + w)
			{
				x = 15 - y + w;
				wallHit = 3;
			}
			else if (x > 162 + y - w)
			{
				x = 162 + y - w;
				wallHit = 1;
			}
			// Arena bounds are checked after the slanted edges, so they win when both apply.
			if (x < left + w)
			{
				x = left + w;
				wallHit = 3;
			}
			else if (x > left + width - w)
			{
				x = left + width - w;
				wallHit = 1;
			}

			if (wallHit != -1)
			{
				// Only a wrestler facing the wall reacts: action 1 stops, action 6 reverses
				// direction.
				if (wrestler.direction == wallHit)
				{
					switch (wrestler.action)
					{
					case 1:
						wrestler.setAction((byte)0);
						break;
					case 6:
						rotateDirection(wrestler);
						break;
					}
				}
			}
			else
			{
				int dx = other.posX;
				int dy = other.posY;
				int dh = other.height;
				int h = wrestler.height;
				// A collision needs both positions within 14 pixels and heights within 25; the
				// step is then cancelled and the wrestler stays where it was.
				if (Math.abs(dx - x) < 14 && Math.abs(dy - y) < 14 && (Math.abs(dh - h) < 25))
				{
					x = wrestler.posX;
					y = wrestler.posY;
					// lanzar al contrario
					if (wrestler.action == 6)
					{
						// Charging (action 6) into the opponent lands attack 5 and ends the
						// charge.
						wrestler.attack((byte)5, other);
						if (other == wrestlers[0])
						{
							// A hit on wrestler 0 sets the left bar from its index and the right
							// power from the attacker's points; a hit on wrestler 1 mirrors this.
							scoreKeeper.setLeftBar(other.index);
							scoreKeeper.setRightPower(wrestler.points);
						}
						else
						{
							scoreKeeper.setRightBar(other.index);
							scoreKeeper.setLeftPower(wrestler.points);
						}
						if (settings.soundEnabled)
						{
							soundPlayer.isReady(soundIndex);
						}
						wrestler.setAction((byte)0);
					}
				}
			}

			wrestler.posX = (short)x;
			wrestler.posY = (short)y;
		}
	}

	private static void updateJump(Wrestler wrestler)
	{
		// Every 125 ms the height grows by the speed, which then drops by one: speed 3 from height
		// 0 gives 3, 5, 6, 6, 5, 3, 0, then -4 is clamped to 0 and action 0 resumes.
		if (System.currentTimeMillis() - wrestler.recoveryTime > 125)
		{
			wrestler.updateAnimation();

			int h = wrestler.height;
			int s = wrestler.verticalSpeed;

			h += s;
			--s;
			// recupera
			if (h < 0)
			{
				h = 0;
				s = 0;
				wrestler.setAction((byte)0);
			}

			wrestler.height = (short)h;
			wrestler.verticalSpeed = (byte)s;
		}
	}

	/**
	 * Advances the wrestlers, then counts round ticks in state 1: every third tick of over 125 ms
	 * ends a round and picks a new target, and the third round returns state to 0.
	 */
	public final void update(short arenaLeft, short arenaTop, short arenaWidth)
	{
		updateWrestlers(arenaLeft, arenaTop, arenaWidth);

		// round loop
		if (state == 1)
		{
			if (System.currentTimeMillis() - lastTick > 125)
			{
				lastTick = System.currentTimeMillis();
				++hitCount;
				if (hitCount > 2)
				{
					hitCount = 0;

					++round;
					if (round > 2)
					{
						state = 0;
					}
					else
					{
						chooseTarget();
					}
				}
			}
		}
	}

	/**
	 * Handles each wrestler's action against the other. Actions 2, 3 and 7 step their animation
	 * once per interval and resolve their attack once between steps, guarded by resolved; 9 only
	 * steps; 4 and 5 resolve a hit and also move and jump; 1 and 6 only move.
	 */
	private void updateWrestlers(short arenaLeft, short arenaTop, short arenaWidth)
	{
		if (wrestlers != null)
		{
			for (int i = 0; i < wrestlers.length; ++i)
			{
				Wrestler wrestler = wrestlers[i];
				// Both wrestlers must be set before update, because the opponent is used without a
				// null check.
				Wrestler other = (i == 1) ? wrestlers[0] : wrestlers[1];
				if (wrestler == null)
					continue;

				// Opponent's index before this action, compared at the end to spot a drop into a
				// lower band.
				byte oldFocus = other.index;

				switch (wrestler.action)
				{
				case 1:
					moveWrestler(wrestler, other, false, arenaLeft, arenaTop, arenaWidth);
					break;
				case 2:
				case 3:
					// One step per 1000 / frameDelay ms, e.g. frameDelay 8 gives 125 ms.
					long flightInterval = (1000 / wrestler.frameDelay());

					if (System.currentTimeMillis() - wrestler.actionTime > flightInterval)
					{
						wrestler.advanceStep();
						// A tick of 0 after the step ends the action; otherwise the tick is
						// cleared and facing 0, 1, 2, 3 queues next action 1, 3, 0, 2.
						if (wrestler.tick == 0)
						{
							wrestler.setAction((byte)0);
						}
						else
						{
							wrestler.tick = 0;
							switch (wrestler.direction)
							{
							case 0:
								wrestler.nextAction = 1;
								break;
							case 1:
								wrestler.nextAction = 3;
								break;
							case 2:
								wrestler.nextAction = 0;
								break;
							case 3:
								wrestler.nextAction = 2;
								break;
							default:
								wrestler.nextAction = -1;
							}
							wrestler.turnCounter = 0;
						}
					}
					else
					{
						if (!wrestler.resolved)
						{
							// Action 2 uses attack 0, action 3 attack 1.
							wrestler.attack(wrestler.action == 2 ? (byte)0 : (byte)1, other);

							// hitFlags[1] gates the score update, vibration and sound; hitFlags[0]
							// additionally starts a round phase.
							if (wrestler.hitFlags[1])
							{
								if (other == wrestlers[0])
								{
									// Vibration happens only when wrestler 0 is hit, a vibrator
									// exists and the setting allows it.
									if (vibrator != null && settings.vibrationEnabled)
									{
										vibrator.vibrate(300);
									}
									scoreKeeper.setLeftBar(other.index);
									scoreKeeper.setRightPower(wrestler.points);
								}
								else
								{
									scoreKeeper.setRightBar(other.index);
									scoreKeeper.setLeftPower(wrestler.points);
								}
								if (settings.soundEnabled)
								{
									soundPlayer.isReady(soundIndex);
								}
								wrestler.resolved = true;

								if (wrestler.hitFlags[0])
								{
									startRound();
									// An opponent in action 0 or 9 is put into action 9; other
									// actions are left alone.
									if (other.action == 0 || other.action == 9)
									{
										other.setAction((byte)9);
									}
								}
							}
						}
					}
					break;
				case 7:
					// Action 7 steps every 166 ms; its attack 4 is applied once and starts a round
					// phase without checking hitFlags or playing a sound.
					if (System.currentTimeMillis() - wrestler.actionTime > 166)
					{
						wrestler.advanceStep();
						// Each wrestler has its own step counter, so both can be in action 7 at
						// once.
						if (wrestler == wrestlers[0])
						{
							++stepCount;
							if (stepCount > 3)
							{
								stepCount = 0;
								wrestler.setAction((byte)0);
							}
						}
						else
						{
							++sideCount;
							if (sideCount > 3)
							{
								sideCount = 0;
								wrestler.setAction((byte)0);
							}
						}
					}
					else
					{
						if (!wrestler.resolved)
						{
							wrestler.attack((byte)4, other);
							wrestler.resolved = true;
							startRound();
							if (other == wrestlers[0])
							{
								if (vibrator != null && settings.vibrationEnabled)
								{
									vibrator.vibrate(300);
								}
								scoreKeeper.setLeftBar(other.index);
								scoreKeeper.setRightPower(wrestler.points);
							}
							else
							{
								scoreKeeper.setRightBar(other.index);
								scoreKeeper.setLeftPower(wrestler.points);
							}
						}

					}
					break;
				case 4:
				case 5:
					if (!wrestler.resolved)
					{
						wrestler.attack(wrestler.action == 5 ? (byte)2 : (byte)3, other);
						if (wrestler.hitFlags[1])
						{
							if (other == wrestlers[0])
							{
								if (vibrator != null && settings.vibrationEnabled)
								{
									vibrator.vibrate(300);
								}
								scoreKeeper.setLeftBar(other.index);
								scoreKeeper.setRightPower(wrestler.points);
							}
							else
							{
								scoreKeeper.setRightBar(other.index);
								scoreKeeper.setLeftPower(wrestler.points);
							}
							if (settings.soundEnabled)
							{
								soundPlayer.isReady(soundIndex);
							}
							wrestler.resolved = true;

							if (wrestler.hitFlags[0])
							{
								startRound();
								if (other.action == 0 || other.action == 9)
								{
									other.setAction((byte)9);
								}
							}
						}
					}
					// Actions 4 and 5 keep moving at sprint speed and follow the jump arc, which
					// returns them to action 0 on landing.
					moveWrestler(wrestler, other, true, arenaLeft, arenaTop, arenaWidth);
					updateJump(wrestler);
					break;
				case 6:
					moveWrestler(wrestler, other, true, arenaLeft, arenaTop, arenaWidth);
					break;
				case 9:
					// Same stepping as actions 2 and 3 but with no attack; an unmatched direction
					// leaves nextAction unchanged.
					long spinInterval = (1000 / wrestler.frameDelay());

					if (System.currentTimeMillis() - wrestler.actionTime > spinInterval)
					{
						wrestler.advanceStep();
						if (wrestler.tick == 0)
						{
							wrestler.setAction((byte)0);
						}
						else
						{
							wrestler.tick = 0;
							switch (wrestler.direction)
							{
							case 0:
								wrestler.nextAction = 1;
								break;
							case 1:
								wrestler.nextAction = 3;
								break;
							case 2:
								wrestler.nextAction = 0;
								break;
							case 3:
								wrestler.nextAction = 2;
								break;
							}
							wrestler.turnCounter = 0;
						}
					}
					break;
				}

				// Dividing by 30 groups the index into bands: a drop from 31 to 29 crosses into a
				// lower band and animates the opponent, while 35 to 31 does not.
				if ((other.index / 30L) < (oldFocus / 30L))
				{
					other.setAnimated(true);
				}
			}
		}
	}

	/**
	 * Allocates an empty wrestler pair, loads three single-frame sprites from resources and stores
	 * the arena rectangle used by chooseTarget.
	 */
	public final void load(short arenaLeft, short arenaTop, short arenaWidth, short arenaHeight)
	{
		wrestlers = new Wrestler[2];
		// A failing image load is ignored and skips the rest, leaving later sprites null and, if
		// the first image fails, the arena unset.
		try
		{
			Image[] frames;
			short[][] frameInfo;
			byte[] sequence;
			SpriteSheet sprite;

			frames = new Image[1];
			frames[0] = Image.createImage("/flash1.png");
			frameInfo = new short[1][2];
			frameInfo[0][0] = 3;
			frameInfo[0][1] = 1;
			sequence = new byte[1];
			sequence[0] = 1;
			sprite = new SpriteSheet(frames, frameInfo, sequence);
			sprite.setFrame((short)0, (short)0, (short)0, (short)3, (byte)8);
			flashSprite = sprite;

			this.arenaLeft = arenaLeft;
			this.arenaTop = arenaTop;
			this.arenaWidth = arenaWidth;
			this.arenaHeight = arenaHeight;

			frames = new Image[1];
			frames[0] = Image.createImage("/especial1.png");
			frameInfo = new short[1][2];
			frameInfo[0][0] = 4;
			frameInfo[0][1] = 1;
			sequence = new byte[1];
			sequence[0] = 1;
			sprite = new SpriteSheet(frames, frameInfo, sequence);
			sprite.setFrame((short)0, (short)0, (short)0, (short)4, (byte)6);
			specialSprite = sprite;

			stepCount = 0;
			sideCount = 0;

			frames = new Image[1];
			frames[0] = Image.createImage("/aureola2.png");
			frameInfo = new short[1][2];
			frameInfo[0][0] = 4;
			frameInfo[0][1] = 1;
			sequence = new byte[1];
			sequence[0] = 1;
			sprite = new SpriteSheet(frames, frameInfo, sequence);
			sprite.setFrame((short)0, (short)0, (short)0, (short)4, (byte)6);
			halo = sprite;
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Drops the wrestler pair and releases each loaded sprite; load must run again before
	 * wrestlers can be set.
	 */
	public final void release()
	{
		if (wrestlers != null)
		{
			wrestlers[0] = null;
			wrestlers[1] = null;
			wrestlers = null;
		}
		if (flashSprite != null)
		{
			flashSprite.release();
			flashSprite = null;
		}
		if (specialSprite != null)
		{
			specialSprite.release();
			specialSprite = null;
		}
		if (halo != null)
		{
			halo.release();
			halo = null;
		}
	}

	/**
	 * Begins a round phase at round 0 and picks its first target at once.
	 */
	private void startRound()
	{
		lastTick = System.currentTimeMillis();
		state = 1;
		hitCount = 0;
		round = 0;
		chooseTarget();
	}

	/**
	 * Picks the target's top-left so the whole flash frame fits: arena left 10, width 100 and
	 * frame width 20 give x in 10..90. flashSprite must be loaded.
	 */
	private void chooseTarget()
	{
		// en un 50% las veces tocará elegir un punto en la zona de combate y otro 50% de posibilidades de que no haya foco de ataque
		if (RandomUtil.randomInRange(0, 100) < 50)
		{
			// Elige una x dentro del área
			targetX = (short)RandomUtil.randomInRange(arenaLeft, arenaLeft + arenaWidth - flashSprite.frameWidth((short)0));
			// Elige una y dentro del área
			targetY = (short)RandomUtil.randomInRange(arenaTop, arenaTop + arenaHeight - flashSprite.frameHeight((short)0));
		}
		else
		{
			// -1 in both coordinates signals that no target is shown.
			targetX = targetY = -1;
		}
	}

	/**
	 * Ends the round phase only; the wrestlers keep updating.
	 */
	public final void stop()
	{
		state = 0;
	}

	/**
	 * Ignored outside load and release, since the array exists only between them.
	 */
	public final void setWrestlerOne(Wrestler w1)
	{
		if (wrestlers != null)
		{
			wrestlers[0] = w1;
		}
	}

	public final void setWrestlerTwo(Wrestler w2)
	{
		if (wrestlers != null)
		{
			wrestlers[1] = w2;
		}
	}
}
