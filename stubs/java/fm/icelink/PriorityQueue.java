// Stand-in for the missing fm library class PriorityQueue: written from its callers in this repo.
package fm.icelink;

import java.util.ArrayList;

// Keeps packets sorted by the comparer; dequeue and peek return the smallest.
public class PriorityQueue
{
	private final ArrayList<JitterBufferPacket> _items = new ArrayList<JitterBufferPacket>();
	private final JitterBuffer$1 _comparer;

	public PriorityQueue(JitterBuffer$1 comparer)
	{
		_comparer = comparer;
	}

	public synchronized void enqueue(JitterBufferPacket packet)
	{
		int i = _items.size();
		while (i > 0 && _comparer.invoke(_items.get(i - 1), packet) == CompareResult.Positive)
		{
			i--;
		}
		_items.add(i, packet);
	}

	public synchronized JitterBufferPacket peek()
	{
		return _items.isEmpty() ? null : _items.get(0);
	}

	public synchronized JitterBufferPacket dequeue()
	{
		return _items.isEmpty() ? null : _items.remove(0);
	}

	public synchronized int getCount()
	{
		return _items.size();
	}

	// True when a packet that compares Equal (same sequence number) is queued.
	public synchronized boolean exists(JitterBufferPacket packet)
	{
		for (JitterBufferPacket item : _items)
		{
			if (_comparer.invoke(item, packet) == CompareResult.Equal)
			{
				return true;
			}
		}
		return false;
	}
}
