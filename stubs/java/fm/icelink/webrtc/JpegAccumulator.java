// Stand-in for the missing fm library class JpegAccumulator: written from its callers in this repo (the packets of the frame being received).
package fm.icelink.webrtc;

import java.util.ArrayList;

public class JpegAccumulator
{
	private ArrayList<JpegPacket> _packets = new ArrayList<JpegPacket>();

	public JpegAccumulator()
	{
	}

	public void add(JpegPacket p0)
	{
		_packets.add(p0);
	}

	public JpegPacket[] getPackets()
	{
		return _packets.toArray(new JpegPacket[0]);
	}

	public void reset()
	{
		_packets.clear();
	}
}
