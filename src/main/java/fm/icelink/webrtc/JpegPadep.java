/*
 * Converts between JPEG frames and RTP packets. Depacketizing feeds every packet into a single
 * accumulator, not keyed by source, and on the RTP marker bit rebuilds the frame and resets it.
 * Packetizing splits a frame into JpegPackets sharing one timestamp, with the marker set only on
 * the last packet.
 */
package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.Log;
import fm.icelink.RTPPacket;

/**
 * Describes a packetizer/depacketizer for the JPEG video codec.
 */
public class JpegPadep extends VideoPadep
{

	private JpegAccumulator _accumulator;

	/**
	 * Creates an instance of JpegPadep.
	 */
	public JpegPadep()
	{
		super();

		this._accumulator = new JpegAccumulator();
	}

	/**
	 * Depacketizes an RTP packet related to a JPEG
	 * frame.
	 */
	@Override
	public byte[] depacketize(RTPPacket rtpPacket)
	{
		byte[] frameData = null;

		JpegPacket jpegPacket = JpegPacket.parse(rtpPacket.getPayload());
		// All sources share this one accumulator, so packets are appended in arrival order
		// regardless of SSRC.
		this._accumulator.add(jpegPacket);

		// The marker ends the frame: packets with markers false, false, true return null, null,
		// then the frame assembled from all three.
		if (rtpPacket.getMarker() == true)
		{
			JpegPacket[] jpegPackets = this._accumulator.getPackets();
			frameData = JpegPacket.depacketize(jpegPackets);

			this._accumulator.reset();
		}

		return frameData;
	}

	/**
	 * Packetizes data representing a JPEG frame.
	 */
	@Override
	public RTPPacket[] packetize(byte[] chunk, int channelId)
	{
		RTPPacket[] rtpPackets = null;
		try
		{
			JpegPacket[] jpegPackets = JpegPacket.packetize(chunk);
			rtpPackets = new RTPPacket[ArrayExtensions.getLength(jpegPackets)];

			// All packets of one frame share this timestamp; the marker on the last packet is what
			// depacketize waits for.
			long timestamp = getNextTimestamp(channelId);

			for (int i = 0; i < ArrayExtensions.getLength(rtpPackets); i++)
			{
				JpegPacket jpegPacket = jpegPackets[i];
				RTPPacket rtpPacket = new RTPPacket(jpegPacket.getBytes());
				rtpPacket.setMarker(i == rtpPackets.length - 1);
				rtpPacket.setTimestamp(timestamp);
				rtpPackets[i] = rtpPacket;
			}
		}
		catch (Exception ex)
		{
			// Any failure while splitting drops the whole frame and returns null.
			Log.error("Could not packetize JPEG frame.", ex);
			rtpPackets = null;
		}

		return rtpPackets;
	}

}
