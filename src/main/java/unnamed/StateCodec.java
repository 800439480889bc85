package unnamed;

import java.io.InputStream;

/**
 * Every state and query value is a single byte; load takes a state from an InputStream.
 */
public interface StateCodec {
	
	public abstract void setState(byte d);
	public abstract byte load(InputStream is);
	public abstract boolean prefetch(byte dd);
	public abstract boolean stop(byte dd);
	public abstract boolean play(byte dd);
	public abstract byte nextState(byte ns);
	public abstract byte currentState();
	public abstract boolean isAvailable();
}
