package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Implementations may need init before vibrate or isAvailable are called.
 */
public interface HapticDevice
{
	public abstract boolean isAvailable();
	public abstract void vibrate(int duration);
	public abstract void init(MIDlet midlet);
}
