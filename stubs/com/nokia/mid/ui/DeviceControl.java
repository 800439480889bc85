/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves. It holds only what
 * com.renrolia.games.common.nokia calls. There is no vibrator to drive here.
 */
package com.nokia.mid.ui;

public class DeviceControl
{
	/**
	 * Accepts the request; with no vibrator nothing moves.
	 */
	public static void startVibra(int frequency, long duration)
	{
	}
}
