/*
 * Plays the fight screen by holding and tapping keys through MicroEmulator's display access. It
 * checks the player's state, position and health, and the HUD bars, all read by reflection. The
 * rival's AI is stopped first so that only the test moves it. Each step waits with Phone.until
 * because the game loop runs on its own thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

class FightTest
{
	/**
	 * Reads an int field of one HUD bar object, two reflective hops from the canvas. For example,
	 * barValue(phone, "leftHealthBar", "currentValue") gives hud.leftHealthBar.currentValue.
	 */
	private static int barValue(Phone phone, String bar, String value)
	{
		return ((Number)Phone.get(Phone.get(phone.get("hud"), bar), value)).intValue();
	}

	@Test
	void theKeysMoveGuardAttackAndHealWithinTheRing()
	{
		Phone phone = Phone.start().waitFor(12).exhibition();
		Fighter player = phone.fighter(1);
		Fighter rival = phone.stillRival();
		// Raw keyPressed and keyReleased let a key stay held across many frames. Phone.press
		// cannot do that, since it releases each key 40 ms after pressing it.
		DisplayAccess keys = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Phone.until(() -> player.state == 0, "the player stands");

		keys.keyPressed(Phone.FIRE);
		Phone.until(() -> player.state == 8, "5 or FIRE held guards");
		keys.keyReleased(Phone.FIRE);
		Phone.until(() -> player.state == 0, "the guard ends on release");
		phone.press('#');
		Phone.until(() -> player.state == 3, "# attacks");
		Phone.until(() -> player.state == 0, "the attack ends");
		phone.press('0');
		Phone.until(() -> player.state == 2, "0 attacks");
		// This is pressed while the 0 attack still runs. The assertion below shows the state
		// returns to 0 rather than becoming 3, so the press is not carried over.
		phone.press('#');
		Phone.until(() -> player.state != 2, "the attack ends");
		assertEquals(0, player.state, "an attack key waits for the attack to end");

		// The second tap begins 80 ms after the first, because press sleeps 40 ms after pressing
		// and 40 ms after releasing.
		phone.press(Phone.RIGHT, Phone.RIGHT);
		Phone.until(() -> player.state == 6, "a double tap runs");
		phone.press('0');
		Phone.until(() -> player.state == 5, "0 while running jumps");
		Phone.until(() -> player.groundOffset > 0, "the jump rises");
		Phone.until(() -> player.state == 0 && player.groundOffset == 0, "and lands");

		// The top rope stops the walk, and at the top the slanted side rope holds x at 15 + 20.
		keys.keyPressed(Phone.UP);
		Phone.until(() -> player.state == 1, "a direction walks");
		Phone.until(() -> player.state == 0, "the edge stops the walk");
		keys.keyReleased(Phone.UP);
		assertEquals(0, player.posY);
		keys.keyPressed(Phone.LEFT);
		Phone.until(() -> player.state == 1, "a direction walks");
		Phone.until(() -> player.state == 0, "the edge stops the walk");
		keys.keyReleased(Phone.LEFT);
		assertEquals(35, player.posX);

		player.setDirection((byte)1);
		// Puts the rival 15 px ahead of the player, facing back, which is the same spacing
		// FighterTest uses for a blow within reach.
		rival.posX = (short)(player.posX + 15);
		rival.posY = player.posY;
		rival.setDirection((byte)3);
		player.health = 50;
		// With rage below 100 the press leaves the state at 0. Health 50 leaves room for the heal
		// of 20 checked below.
		phone.press('*');
		assertEquals(0, player.state, "* needs full power");
		player.rage = 100;
		phone.press('*');
		Phone.until(() -> player.health == 70, "full power heals");
		assertEquals(70, barValue(phone, "leftHealthBar", "currentValue"), "the health bar shows the heal");
		assertEquals(0, barValue(phone, "leftPowerMeter", "level"));

		Phone.until(() -> player.state == 0, "the heal ends");
		// Starts the rival's run 2 * speed + 7 px to the right, so it reaches the player within a
		// few frames. The run's end in state 0 is the cue to compare the bar with the player's
		// health.
		rival.posX = (short)(player.posX + 2 * rival.speed + 2 + 5);
		rival.setState((byte)6);
		Phone.until(() -> rival.state == 0, "the rival's run ends on the player");
		assertEquals(player.health, barValue(phone, "leftHealthBar", "currentValue"), "the player's bar shows the run's hit");
		assertEquals(rival.rage, barValue(phone, "rightPowerMeter", "level"));

		// At 90 rage, one hit's gain is enough to fill the meter. The wait watches boxAmount leave
		// -1 before reading it.
		player.rage = 90;
		phone.press('#');
		Phone.until(() -> barValue(phone, "leftPowerMeter", "boxAmount") != -1, "a kick fills the power");
		assertEquals(19, barValue(phone, "leftPowerMeter", "boxAmount"), "a full meter draws its 20 boxes");
	}
}
