// Stand-in for the missing fm library class Vp8Packet: written from its callers in this repo (RFC 7741 payload: a one-byte
// descriptor, S bit on a frame's first packet, then a slice of the frame).
package fm.icelink.webrtc;

import java.util.ArrayList;

public class Vp8Packet
{
	private static int _maxPayload = 1200;
	private byte[] _bytes;

	private Vp8Packet(byte[] bytes)
	{
		_bytes = bytes;
	}

	public static Vp8Packet[] packetize(byte[] p0)
	{
		ArrayList<Vp8Packet> packets = new ArrayList<Vp8Packet>();
		for (int offset = 0; offset < p0.length; offset += _maxPayload)
		{
			int length = Math.min(_maxPayload, p0.length - offset);
			byte[] bytes = new byte[length + 1];
			bytes[0] = (byte) (offset == 0 ? 0x10 : 0x00);
			System.arraycopy(p0, offset, bytes, 1, length);
			packets.add(new Vp8Packet(bytes));
		}
		return packets.toArray(new Vp8Packet[0]);
	}

	public byte[] getBytes()
	{
		return _bytes;
	}

	// Length of the payload descriptor at the start of an RTP payload (extension fields included).
	static int descriptorLength(byte[] payload)
	{
		int length = 1;
		if ((payload[0] & 0x80) != 0)
		{
			int extension = payload[1];
			length = 2;
			if ((extension & 0x80) != 0)
			{
				length += (payload[length] & 0x80) != 0 ? 2 : 1;
			}
			if ((extension & 0x40) != 0)
			{
				length++;
			}
			if ((extension & 0x30) != 0)
			{
				length++;
			}
		}
		return length;
	}
}
