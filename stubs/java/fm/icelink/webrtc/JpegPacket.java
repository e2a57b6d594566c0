// Stand-in for the missing fm library class JpegPacket: written from its callers in this repo (a slice of a JPEG frame after the
// 8-byte RFC 2435 main header, whose 3-byte fragment offset places it in the frame).
package fm.icelink.webrtc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class JpegPacket
{
	private static int _maxPayload = 1200;
	private int _offset;
	private byte[] _data;

	private JpegPacket(int offset, byte[] data)
	{
		_offset = offset;
		_data = data;
	}

	public static JpegPacket parse(byte[] p0)
	{
		int offset = ((p0[1] & 0xff) << 16) | ((p0[2] & 0xff) << 8) | (p0[3] & 0xff);
		return new JpegPacket(offset, Arrays.copyOfRange(p0, 8, p0.length));
	}

	public static byte[] depacketize(JpegPacket[] p0)
	{
		JpegPacket[] packets = p0.clone();
		Arrays.sort(packets, new Comparator<JpegPacket>()
		{
			public int compare(JpegPacket a, JpegPacket b)
			{
				return a._offset - b._offset;
			}
		});
		JpegPacket last = packets[packets.length - 1];
		byte[] frame = new byte[last._offset + last._data.length];
		for (JpegPacket packet : packets)
		{
			System.arraycopy(packet._data, 0, frame, packet._offset, packet._data.length);
		}
		return frame;
	}

	public static JpegPacket[] packetize(byte[] p0)
	{
		ArrayList<JpegPacket> packets = new ArrayList<JpegPacket>();
		for (int offset = 0; offset < p0.length; offset += _maxPayload)
		{
			packets.add(new JpegPacket(offset, Arrays.copyOfRange(p0, offset, Math.min(p0.length, offset + _maxPayload))));
		}
		return packets.toArray(new JpegPacket[0]);
	}

	public byte[] getBytes()
	{
		byte[] bytes = new byte[8 + _data.length];
		bytes[1] = (byte) (_offset >> 16);
		bytes[2] = (byte) (_offset >> 8);
		bytes[3] = (byte) _offset;
		System.arraycopy(_data, 0, bytes, 8, _data.length);
		return bytes;
	}
}
