/*
 * Loads the shipped textos.txt and unicode.txt through TextTable and checks entries by index. It
 * also checks that load returns false for a null stream, for a count beyond the lines given, and
 * for a line over the length limit.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class TextTableTest
{
	/**
	 * The leading slash resolves the name from the class path's root. A missing resource gives
	 * null.
	 */
	private static InputStream resource(String name)
	{
		return TextTableTest.class.getResourceAsStream(name);
	}

	@Test
	void loadsTheShippedTextsAsTheCanvasDoes()
	{
		TextTable table = new TextTable();
		assertTrue(table.load(resource("/textos.txt"), resource("/unicode.txt"), 200, 129));
		assertEquals("NEW GAME", table.get(0));
		assertEquals("GO ON", table.get(128));
		// Byte 133 of text 43 stands for the ellipsis that unicode.txt names.
		assertTrue(table.get(43).endsWith("\u2026"), table.get(43));
	}

	@Test
	void refusesMissingShortOrOverlongTexts()
	{
		TextTable table = new TextTable();
		assertFalse(table.load(null, resource("/unicode.txt"), 200, 129));
		// The shipped file holds 129 texts, so asking for 130 makes load fail.
		assertFalse(table.load(resource("/textos.txt"), resource("/unicode.txt"), 200, 130));
		assertFalse(table.load(new ByteArrayInputStream("ONE\nTWO\n".getBytes()), resource("/unicode.txt"), 200, 3));
		assertFalse(table.load(new ByteArrayInputStream("TOO LONG\n".getBytes()), resource("/unicode.txt"), 4, 1));
	}
}
