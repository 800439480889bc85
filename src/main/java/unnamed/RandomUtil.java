/*
 * Static helpers for a shared random generator and for recognising key codes treated as the action
 * key.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

public final class RandomUtil
{
	private static Random random;

	static
	{
		random = new Random();
	}

	/**
	 * Returns a value from min to max inclusive: with min 3 and max 5, abs of the remainder modulo
	 * 3 is 0..2, giving 3..5.
	 */
	public static final int randomInRange(int min, int max)
	{
		return min + Math.abs(random.nextInt() % ((max - min) + 1));
	}


	public static final boolean isActionKey(int keyCode, int gameAction)
	{
		// True only for the listed code and game action pairs; a game action of 0 accepts every
		// listed code, -6 also matches FIRE or Integer.MIN_VALUE, and -1 also matches FIRE.
		if (gameAction == 0 && keyCode == -21 || (gameAction == Integer.MIN_VALUE || gameAction == 0) && keyCode == -6 || (gameAction == Canvas.FIRE || gameAction == 0) && keyCode == -1 || gameAction == 0 && keyCode == 57345 || gameAction == Canvas.FIRE && keyCode == -6)
		{
			return true;
		}
		return false;
	}
}
