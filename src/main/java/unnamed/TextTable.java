package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The game's texts: line N of the text file is text N, one byte per character. A byte above 127
 * stands for the character that the map file names for it, on a line "byte code", the byte in
 * decimal and the Unicode code in hexadecimal, for example "133 2026".
 */
public final class TextTable
{
	private String[] texts;

	/**
	 * Reads count texts of at most maxLength bytes. Returns false when a stream is missing or
	 * unreadable, a line is too long, a map line is malformed or the text file is short.
	 */
	public final boolean load(InputStream textStream, InputStream mapStream, int maxLength, int count)
	{
		if (textStream == null || mapStream == null)
		{
			return false;
		}
		char[] map = new char[256];
		for (int i = 0; i < 256; i++)
		{
			map[i] = (char)i;
		}
		byte[] line = new byte[maxLength];
		String[] read = new String[count];
		try
		{
			int length;
			while ((length = readLine(mapStream, line)) != -1)
			{
				String entry = new String(line, 0, length).trim();
				int space = entry.indexOf(' ');
				if (space != -1)
				{
					map[Integer.parseInt(entry.substring(0, space)) & 0xFF] = (char)Integer.parseInt(entry.substring(space + 1).trim(), 16);
				}
			}
			for (int n = 0; n < count; n++)
			{
				if ((length = readLine(textStream, line)) == -1)
				{
					return false;
				}
				char[] chars = new char[length];
				for (int i = 0; i < length; i++)
				{
					chars[i] = map[line[i] & 0xFF];
				}
				read[n] = new String(chars);
			}
		}
		catch (IOException e)
		{
			return false;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		texts = read;
		return true;
	}

	public final String get(int id)
	{
		return texts[id];
	}

	/**
	 * Reads one line into buffer, without its LF or CR, and returns its length, or -1 at the end
	 * of the stream. A line longer than the buffer throws IOException.
	 */
	private static int readLine(InputStream in, byte[] buffer) throws IOException
	{
		int length = 0;
		int b;
		while ((b = in.read()) != -1 && b != 10)
		{
			if (b != 13)
			{
				if (length == buffer.length)
				{
					throw new IOException();
				}
				buffer[length++] = (byte)b;
			}
		}
		return (b == -1 && length == 0) ? -1 : length;
	}
}
