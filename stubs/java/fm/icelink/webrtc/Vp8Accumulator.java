// Stand-in for the missing fm library class Vp8Accumulator: written from its callers in this repo (collects the RTP packets of a
// frame by timestamp and gives the frame back when its marker packet closes an unbroken run from the S packet).
package fm.icelink.webrtc;

import fm.icelink.RTPPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Vp8Accumulator
{
	private HashMap<Long, ArrayList<RTPPacket>> _frames = new HashMap<Long, ArrayList<RTPPacket>>();
	private long _lastTimestamp = -1;

	public Vp8Accumulator()
	{
	}

	public byte[] add(RTPPacket p0)
	{
		ArrayList<RTPPacket> packets = _frames.get(p0.getTimestamp());
		if (packets == null)
		{
			packets = new ArrayList<RTPPacket>();
			_frames.put(p0.getTimestamp(), packets);
		}
		packets.add(p0);
		RTPPacket last = null;
		for (RTPPacket packet : packets)
		{
			if (packet.getMarker())
			{
				last = packet;
			}
		}
		if (last == null)
		{
			return null;
		}
		Collections.sort(packets, new Comparator<RTPPacket>()
		{
			public int compare(RTPPacket a, RTPPacket b)
			{
				return (short) (a.getSequenceNumber() - b.getSequenceNumber());
			}
		});
		RTPPacket first = packets.get(0);
		if ((first.getPayload()[0] & 0x10) == 0 || ((last.getSequenceNumber() - first.getSequenceNumber()) & 0xffff) != packets.size() - 1)
		{
			return null;
		}
		java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
		for (RTPPacket packet : packets)
		{
			byte[] payload = packet.getPayload();
			int skip = Vp8Packet.descriptorLength(payload);
			frame.write(payload, skip, payload.length - skip);
		}
		_frames.remove(p0.getTimestamp());
		_lastTimestamp = p0.getTimestamp();
		return frame.toByteArray();
	}

	// Drops the packets of frames older than the last completed one; returns how many were dropped.
	public int clearAged()
	{
		int cleared = 0;
		for (Iterator<Map.Entry<Long, ArrayList<RTPPacket>>> i = _frames.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry<Long, ArrayList<RTPPacket>> entry = i.next();
			if (entry.getKey() < _lastTimestamp)
			{
				cleared += entry.getValue().size();
				i.remove();
			}
		}
		return cleared;
	}
}
