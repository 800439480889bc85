package unnamed;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator as the README's headless command does and drives it with the
 * phone's keys.
 */
final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6;

	final WrestlingCanvas canvas;

	private Phone(WrestlingCanvas canvas)
	{
		this.canvas = canvas;
	}

	/** Starts the MIDlet; "--rms", "file" keeps its records in files under user.home. */
	static Phone start(String... options)
	{
		String[] args = new String[options.length + 3];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = "--appclassloader";
		args[options.length + 1] = "system";
		args[options.length + 2] = "com.renrolia.games.wrestling.WrestlingMIDlet";
		Headless.main(args);
		long end = System.currentTimeMillis() + 5000;
		while (MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == null && System.currentTimeMillis() < end)
		{
			sleep(10);
		}
		return new Phone((WrestlingCanvas)MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
	}

	/**
	 * Waits until the canvas shows the state with no transition, and its loop has since drawn a
	 * frame, so that keys reach it.
	 */
	Phone waitFor(int state)
	{
		long end = System.currentTimeMillis() + 15000;
		long seen = 0;
		while (true)
		{
			boolean idle = canvas.screenState == state && num("transitionPhase") == 2;
			if (idle && seen != 0 && (Long)get("lastFrameTime") > seen)
			{
				return this;
			}
			seen = idle ? (seen == 0 ? System.currentTimeMillis() : seen) : 0;
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("state " + canvas.screenState + " instead of " + state);
			}
			sleep(10);
		}
	}

	Phone press(int... keys)
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		for (int key : keys)
		{
			display.keyPressed(key);
			sleep(40);
			display.keyReleased(key);
			sleep(40);
		}
		return this;
	}

	/** A private number field of the canvas. */
	int num(String name)
	{
		return ((Number)get(name)).intValue();
	}

	/** A private field of the canvas, or of the object given first. */
	Object get(String name)
	{
		return get(canvas, name);
	}

	static Object get(Object owner, String name)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}
}
