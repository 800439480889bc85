/*
 * Sound support that plays nothing: isAvailable reports false, and every other call returns a
 * fixed success value without touching any player.
 */
package com.renrolia.games.common.nokia;

import java.io.InputStream;

import unnamed.StateCodec;

public class SoundController implements StateCodec
{
	public final void setChannelCount(byte channelCount)
	{
	}

	public final byte load(InputStream is)
	{
		return 0;
	}

	public final boolean prefetch(byte id)
	{
		return true;
	}

	public final boolean stop(byte id)
	{
		return true;
	}

	public final boolean play(byte id)
	{
		return true;
	}

	public final byte getState(byte id)
	{
		return 1;
	}

	public final byte getIdleChannel()
	{
		return 0;
	}

	public final boolean isAvailable()
	{
		return false;
	}
}
