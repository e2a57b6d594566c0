// Stand-in for the missing fm library class JitterBuffer$1: written from its caller (JitterBuffer.java:122).
package fm.icelink;

import fm.DoubleFunction;

/**
 * Orders the jitter buffer's queue with JitterBuffer.comparePackets.
 */
class JitterBuffer$1 extends DoubleFunction<JitterBufferPacket, JitterBufferPacket, CompareResult>
{
	JitterBuffer$1(JitterBuffer _outer)
	{
		__outer = _outer;
	}

	final JitterBuffer __outer;

	public CompareResult invoke(JitterBufferPacket x, JitterBufferPacket y)
	{
		return JitterBuffer.comparePackets(x, y);
	}
}
