/*
 * Vibrates the phone through the MIDP Display of the MIDlet given to init, so init must run before
 * vibrate or isAvailable.
 */
package com.renrolia.games.common.midp20;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HapticDevice;

public class DeviceController implements HapticDevice
{
	private Display display;

	public final void vibrate(int duration)
	{
		display.vibrate(duration);
	}

	public final void init(MIDlet midlet)
	{
		display = Display.getDisplay(midlet);
	}

	public final boolean isAvailable()
	{
		// A zero-length vibration stops any running one; the boolean it returns serves as the
		// availability answer.
		return display.vibrate(0);
	}
}
