package unnamed;

import java.io.InputStream;

/**
 * Plays sounds on a fixed number of channels. Channel ids and states are single bytes; load takes
 * a sound from an InputStream.
 */
public interface StateCodec {
	
	public abstract void setChannelCount(byte channelCount);
	public abstract byte load(InputStream is);
	public abstract boolean prefetch(byte id);
	public abstract boolean stop(byte id);
	public abstract boolean play(byte id);
	public abstract byte getState(byte id);
	public abstract byte getIdleChannel();
	public abstract boolean isAvailable();
}
