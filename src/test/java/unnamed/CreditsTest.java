/*
 * Drives the emulated phone to the credits screen and checks that holding a key scrolls the text:
 * down until the last line rests on the bottom margin, then back up with '2' to offset zero.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

class CreditsTest
{
	private static int holdThenRead(Phone phone, int key)
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		Phone.sleep(1500);
		// Reading twice, 200 ms apart, proves the scroll has come to rest before the key is
		// released.
		int offset = phone.num("scrollOffset");
		Phone.sleep(200);
		assertEquals(offset, phone.num("scrollOffset"), "the scroll stops at the end");
		display.keyReleased(key);
		return offset;
	}

	@Test
	void creditsScrollWhileHeldAndStopAtBothEnds()
	{
		Phone phone = Phone.start().waitFor(12).press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE).waitFor(13);
		assertEquals(0, phone.num("scrollOffset"));
		short[] offsets = (short[])phone.get("lineOffsets");
		int bottom = holdThenRead(phone, Phone.DOWN);
		// Scrolling down makes the offset negative.
		assertTrue(bottom < 0);
		// The last credit line ends on the bottom margin.
		assertEquals(220 - 2 * ((javax.microedition.lcdui.Font)phone.get("smallFont")).getHeight(), offsets[offsets.length - 1] + bottom);
		assertEquals(0, holdThenRead(phone, '2'));
		phone.press(Phone.BACK).waitFor(12);
	}
}
