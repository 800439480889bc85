/*
 * Opens the hints screen from the title and follows the typewriter reveal one character at a time.
 * It then writes hintIndex to jump to the last hint, so the way back to the title can be checked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HintsTest
{
	@Test
	void hintsTypeOutThenTheTitleComesBack()
	{
		Phone phone = Phone.start().waitFor(12).press(Phone.UP, Phone.UP, Phone.FIRE).waitFor(14);
		assertEquals(-1, phone.num("hintIndex"), "text 43 comes first");
		Phone.until(() -> phone.num("hintIndex") == 0, "hintIndex 0");
		Phone.until(() -> phone.num("revealedChars") == 1, "revealedChars 1");
		Phone.until(() -> phone.num("revealedChars") == 2, "revealedChars 2");
		Phone.until(() -> phone.num("revealedChars") == 3, "revealedChars 3");
		assertEquals(0, phone.num("hintLine"));
		// While the first hint's only line is held, jump to the last hint: after it the title comes back.
		Phone.until(() -> (Boolean)phone.get("hintComplete"), "the line is typed out");
		// The byte cast matters because Field.set unboxes and may widen, but it will not narrow an
		// Integer into a byte field. Using the table's last index skips every hint in between.
		Phone.set(phone.canvas, "hintIndex", (byte)(Assets.hintTable.length - 1));
		phone.waitFor(12);
		phone.press(Phone.FIRE).waitFor(14).press(Phone.BACK).waitFor(12);
		assertEquals(-1, phone.num("hintIndex"), "back leaves before the first hint");
	}
}
