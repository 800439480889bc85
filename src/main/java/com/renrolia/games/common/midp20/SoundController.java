/*
 * Manages a fixed set of MIDI players in slots, where the slot index is the id used by every other
 * call. setChannelCount must run first: it closes any old players and sizes the slot array. load
 * fills the first free slot with a realized player, prefetch and play move it forward, stop closes
 * and frees one slot and releaseAll frees them all. Ids that are negative, out of range or empty
 * give false or -1 instead of throwing.
 */
package com.renrolia.games.common.midp20;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.StateCodec;

public class SoundController implements StateCodec
{
	/**
	 * Null until setChannelCount; a null entry marks a free slot.
	 */
	private Player[] players;

	public final void setChannelCount(byte channelCount)
	{
		// Old players are closed before the array is replaced, so none stay open.
		releaseAll();
		players = new Player[channelCount];
	}

	/**
	 * Loads a MIDI stream into the first empty slot and returns its index. Returns -1 if
	 * setChannelCount was never called, every slot is full, or loading fails; a failed slot is
	 * freed again.
	 */
	public final byte load(InputStream is)
	{
		byte i = -1;
		if (players != null)
		{
			i = 0;
			boolean found = false;
			while (i < players.length && !found)
			{
				if (players[i] == null)
					found = true;
				else
					++i;
			}
			if (found)
			{
				try
				{
					players[i] = Manager.createPlayer(is, "audio/midi");
					players[i].realize();
				}
				catch (Exception e)
				{
					// realize can fail after createPlayer succeeded, so the half-made player is
					// closed before the slot is cleared.
					if (players[i] != null)
						players[i].close();
					players[i] = null;
					i = -1;
				}
			}
			else
				i = -1;
		}
		return i;
	}

	public final boolean prefetch(byte id)
	{
		boolean ret = false;
		if (players != null && id > -1 && id < players.length && players[id] != null)
		{
			// Only a realized player is prefetched; one already prefetched or started returns
			// false.
			if (players[id].getState() == Player.REALIZED)
			{
				try
				{
					players[id].prefetch();
					ret = true;
				}
				catch (Exception e)
				{
					ret = false;
				}
			}
		}
		return ret;
	}

	public final boolean stop(byte id)
	{
		boolean ret = false;
		if (players != null && id > -1 && id < players.length && players[id] != null)
		{
			try
			{
				players[id].close();
				ret = true;
			}
			catch (Exception e)
			{
				ret = false;
			}
			finally
			{
				// The slot is freed even if close throws, so a failing player cannot keep its
				// slot.
				players[id] = null;
			}
		}
		return ret;
	}

	public final boolean play(byte id)
	{
		boolean ret = false;
		if (players != null && id > -1 && id < players.length && players[id] != null)
		{
			try
			{
				// Loop count 1 makes each start play the sound once.
				players[id].setLoopCount(1);
				players[id].start();
				ret = true;
			}
			catch (Exception e)
			{
				ret = false;
			}
		}
		return ret;
	}

	public final byte getState(byte id)
	{
		byte ret = -1;
		if (players != null && id > -1 && id < players.length && players[id] != null)
		{
			// Maps realized to 1, prefetched to 0 and started to 2; any other state, like an
			// unrealized or closed player, gives -1.
			switch (players[id].getState())
			{
			case Player.REALIZED:
				ret = 1;
				break;
			case Player.PREFETCHED:
				ret = 0;
				break;
			case Player.STARTED:
				ret = 2;
				break;
			default:
				ret = -1;
				break;
			}
		}
		return ret;
	}

	public final void releaseAll()
	{
		if (players != null)
		{
			for (int i = 0; i < players.length; i++)
			{
				if (players[i] != null)
				{
					players[i].close();
					players[i] = null;
				}
			}
		}
	}

	/**
	 * Returns the lowest occupied slot whose player is neither prefetched nor started, e.g. a
	 * realized one; empty slots are skipped and -1 means none qualifies.
	 */
	public final byte getIdleChannel()
	{
		byte ret = -1;
		if (players != null)
		{
			for (int i = 0; i < players.length; i++)
			{
				if (players[i] != null)
				{
					int s = players[i].getState();
					if (s != Player.PREFETCHED && s != Player.STARTED)
					{
						ret = (byte)i;
						break;
					}
				}
			}
		}
		return ret;
	}

	public final boolean isAvailable()
	{
		// Reports sound as available without checking the device.
		return true;
	}
}
