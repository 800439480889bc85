/*
 * Synchronized ring buffer of key events, each a key code and an event type; push writes at head
 * and poll reads at tail, both moving downward and wrapping to the last slot. It holds at most
 * capacity - 1 entries, since head equal to tail means empty.
 */
package unnamed;

public final class KeyQueue
{
	private int[][] entries;
	private int head, tail;
	private short capacity;

	public KeyQueue(short maxSize)
	{
		capacity = maxSize;
		tail = 0;
		head = 0;
		entries = new int[maxSize][2];
	}

	public final synchronized boolean push(int keyCode, int type)
	{
		// Si excede el límite permitido..
		if ((tail == (head - 1)) || ((tail == capacity - 1) && (head == 0)))
			return false;

		entries[head][0] = keyCode;
		entries[head][1] = type;

		--head;
		if (head < 0)
		{
			head = capacity - 1;
		}

		return true;
	}

	public final synchronized int[] poll()
	{
		// Si está al final:
		if (tail == head)
			return null;

		// The returned row is the stored array itself, so a later push into that slot overwrites
		// it.
		int[] entry = entries[tail];

		--tail;

		if (tail < 0)
		{
			tail = capacity - 1;
		}

		return entry;
	}
}
