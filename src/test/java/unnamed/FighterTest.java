/*
 * Unit-tests Fighter's attack rules without the emulator. Two fighters are built with create, and
 * attack is called directly. The tests check health loss, rage gain, the results flags and
 * hitStreak, guarding by facing, the reach limit, and the heal that spends a full rage meter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FighterTest
{
	/** MENSON at x 50 facing right, and BARBRI facing it from 15 px to the right. */
	private final Fighter menson = Fighter.create((byte)0, null, (byte)1, (short)50, (short)0, (short)40, false);
	/**
	 * JUnit Jupiter makes a new test instance for each test method, so every test starts with both
	 * fighters fresh at health 100.
	 */
	private final Fighter barbri = Fighter.create((byte)8, null, (byte)3, (short)65, (short)0, (short)40, false);

	@Test
	void hitsTakeHealthAndGivePowerUnlessGuardedFromTheFront()
	{
		menson.attack((byte)0, barbri);
		assertEquals(90, barbri.health, "a punch of 10");
		assertEquals(15, menson.rage);
		// As the guarded and out-of-reach cases below show, results[1] is true when the target was
		// within reach, and results[0] when the blow actually landed.
		assertTrue(menson.results[1] && menson.results[0]);
		assertEquals(1, menson.hitStreak);

		barbri.setState((byte)8);
		menson.attack((byte)0, barbri);
		assertEquals(90, barbri.health, "a guard facing the blow stops it");
		assertEquals(15, menson.rage);
		assertTrue(menson.results[1]);
		assertFalse(menson.results[0]);
		assertEquals(1, menson.hitStreak);

		barbri.setDirection((byte)1);
		barbri.health = 5;
		menson.attack((byte)2, barbri);
		assertEquals(0, barbri.health, "a guard turned away does not, and health stops at 0");

		barbri.health = 50;
		barbri.posX = 120;
		menson.attack((byte)0, barbri);
		assertFalse(menson.results[1], "out of reach");
		assertEquals(50, barbri.health);
	}

	@Test
	void aNewFighterFacingUpStandsInItsUpFrame()
	{
		Fighter fighter = Fighter.create((byte)0, null, (byte)0, (short)50, (short)0, (short)40, false);
		assertEquals(1, fighter.animFrame);
		assertTrue(fighter.stateTime > 0);
	}

	@Test
	void healNeedsFullPowerAndStopsAtFullHealth()
	{
		menson.health = 50;
		menson.rage = 99;
		menson.attack((byte)4, barbri);
		assertEquals(50, menson.health);
		assertEquals(99, menson.rage);
		menson.rage = 100;
		menson.attack((byte)4, barbri);
		assertEquals(70, menson.health);
		assertEquals(0, menson.rage);
		menson.health = 95;
		menson.rage = 100;
		// The heal would reach 95 + 20 = 115, but health is capped at 100, and the heal leaves
		// barbri's health as it was.
		menson.attack((byte)4, barbri);
		assertEquals(100, menson.health);
		assertEquals(100, barbri.health);
	}
}
