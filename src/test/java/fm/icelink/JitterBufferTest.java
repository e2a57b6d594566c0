package fm.icelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JitterBufferTest
{
	/**
	 * The one-byte payload is filler; only the sequence number affects the ordering checked here.
	 */
	private static JitterBufferPacket packet(int sequenceNumber)
	{
		RTPPacket rtp = new RTPPacket(new byte[] { 1 });
		rtp.setSequenceNumber(sequenceNumber);
		JitterBufferPacket packet = new JitterBufferPacket();
		packet.setPacket(rtp);
		return packet;
	}

	/**
	 * Adds RTP packets out of order and checks that removal returns them by sequence number, also
	 * across the 16-bit wrap.
	 */
	@Test
	public void packetsComeOutInSequenceOrder()
	{
		JitterBuffer buffer = new JitterBuffer(10);
		for (int sequenceNumber : new int[] { 12, 10, 13, 11 })
		{
			buffer.addPacket(packet(sequenceNumber));
		}
		for (int expected = 10; expected <= 12; expected++)
		{
			assertEquals(expected, buffer.removePacket().getPacket().getSequenceNumber());
		}
		// A late packet is refused; the last one waits for its predecessor once.
		assertFalse(buffer.addPacket(packet(9)));
		assertEquals(13, buffer.removePacket().getPacket().getSequenceNumber());
		assertNull(buffer.removePacket());

		// Sequence numbers wrap from 65535 to 0.
		JitterBuffer wrapping = new JitterBuffer(10);
		wrapping.addPacket(packet(0));
		// 65535 is added after 0 yet comes out first, because 65535 comes just before 0 once the
		// numbers wrap.
		wrapping.addPacket(packet(65535));
		assertEquals(65535, wrapping.removePacket().getPacket().getSequenceNumber());
		assertEquals(0, wrapping.removePacket().getPacket().getSequenceNumber());
	}
}
