package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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

	/** The game's canvas; null when the emulator's own class loader loaded the game. */
	final WrestlingCanvas canvas;
	private final Object screen;

	private Phone(Object screen)
	{
		this.screen = screen;
		canvas = screen instanceof WrestlingCanvas ? (WrestlingCanvas)screen : null;
	}

	/**
	 * Starts the MIDlet from the classes on the class path, or with "--appclasspath", JAR from
	 * that suite; "--rms", "file" keeps its records in files under user.home.
	 */
	static Phone start(String... options)
	{
		List<String> args = new ArrayList<>(Arrays.asList(options));
		if (!args.contains("--appclasspath"))
		{
			args.add("--appclassloader");
			args.add("system");
		}
		args.add("com.renrolia.games.wrestling.WrestlingMIDlet");
		Headless.main(args.toArray(new String[0]));
		long end = System.currentTimeMillis() + 5000;
		while (MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() == null && System.currentTimeMillis() < end)
		{
			sleep(10);
		}
		return new Phone(MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
	}

	/**
	 * Waits until the canvas shows the state with no transition, and its loop has since begun two
	 * frames, so that one whole pass has run in the state and keys reach it.
	 */
	Phone waitFor(int state)
	{
		long end = System.currentTimeMillis() + 15000;
		long seen = 0;
		long frame = 0;
		while (true)
		{
			boolean idle = num("screenState") == state && num("transitionPhase") == 2;
			long last = (Long)get("lastFrameTime");
			if (!idle)
			{
				seen = 0;
				frame = 0;
			}
			else if (seen == 0)
			{
				seen = System.currentTimeMillis();
			}
			else if (frame == 0 && last > seen)
			{
				frame = last;
			}
			else if (frame != 0 && last > frame)
			{
				return this;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("state " + num("screenState") + " instead of " + state);
			}
			sleep(5);
		}
	}

	/** From the title to the first round's fight of an exhibition: first ring, first wrestler against the last. */
	Phone exhibition()
	{
		press(FIRE).waitFor(0).press(FIRE).waitFor(17).press(FIRE).waitFor(5).press(FIRE).waitFor(6);
		return press(FIRE).waitFor(1).press(FIRE).waitFor(4);
	}

	/** Stops the rival's AI and stands the rival still. */
	Fighter stillRival()
	{
		((PlayerSlot)get("opponentAi")).release();
		sleep(50);
		Fighter rival = fighter(2);
		rival.setState((byte)0);
		return rival;
	}

	Fighter fighter(int number)
	{
		return (Fighter)get(number == 1 ? "player1" : "player2");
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
		return get(screen, name);
	}

	private static Field field(Object owner, String name) throws ReflectiveOperationException
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static Object get(Object owner, String name)
	{
		try
		{
			return field(owner, name).get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Waits up to 15 s for the condition, failing with what it stands for. */
	static void until(BooleanSupplier condition, String what)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError(what);
			}
			sleep(5);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			field(owner, name).set(owner, value);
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
