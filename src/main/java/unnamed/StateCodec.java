package unnamed;

import java.io.InputStream;

/**
 * Every state and query value is a single byte; readState takes a state from an InputStream.
 */
public interface StateCodec {
	
	public abstract void setState(byte d);
	public abstract byte readState(InputStream is);
	public abstract boolean isValid(byte dd);
	public abstract boolean isBlocked(byte dd);
	public abstract boolean isReady(byte dd);
	public abstract byte nextState(byte ns);
	public abstract byte currentState();
	public abstract boolean isFinished();
}
