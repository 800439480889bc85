package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HintsTest
{
	private static void waitUntil(Phone phone, String field, int value)
	{
		long end = System.currentTimeMillis() + 15000;
		while (phone.num(field) != value)
		{
			assertTrue(System.currentTimeMillis() < end, field + " never reached " + value);
			Phone.sleep(5);
		}
	}

	@Test
	void hintsTypeOutThenTheTitleComesBack()
	{
		Phone phone = Phone.start().waitFor(12).press(Phone.UP, Phone.UP, Phone.FIRE).waitFor(14);
		assertEquals(-1, phone.num("hintIndex"), "text 43 comes first");
		waitUntil(phone, "hintIndex", 0);
		waitUntil(phone, "revealedChars", 1);
		waitUntil(phone, "revealedChars", 2);
		waitUntil(phone, "revealedChars", 3);
		assertEquals(0, phone.num("hintLine"));
		// While the first hint's only line is held, jump to the last hint: after it the title comes back.
		while (!(Boolean)phone.get("hintComplete"))
		{
			Phone.sleep(5);
		}
		Phone.set(phone.canvas, "hintIndex", (byte)(Assets.hintTable.length - 1));
		phone.waitFor(12);
		phone.press(Phone.FIRE).waitFor(14).press(Phone.BACK).waitFor(12);
		assertEquals(-1, phone.num("hintIndex"), "back leaves before the first hint");
	}
}
