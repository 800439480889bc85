/*
 * Vibrates through the Nokia DeviceControl API at full intensity; no MIDlet state is needed, so
 * init does nothing.
 */
package com.renrolia.games.common.nokia;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.midlet.MIDlet;

import unnamed.HapticDevice;

public class DeviceController implements HapticDevice
{
	public final void vibrate(int duration)
	{
		DeviceControl.startVibra(100, duration);
	}

	public final void init(MIDlet midlet)
	{
	}

	public final boolean isAvailable()
	{
		try
		{
			// A zero-length vibration probes support: an IllegalStateException means the vibrator
			// cannot be used.
			DeviceControl.startVibra(100, 0);
		}
		catch (IllegalStateException e)
		{
			return false;
		}
		return true;
	}
}
