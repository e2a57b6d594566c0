/*
 * Converts between data-channel chunks and RTP packets carrying GoogleDataPacket payloads.
 * Depacketizing keeps one accumulator per sending SSRC in a map, adds each parsed packet to it
 * and, when a packet carries the end-of-partition flag, rebuilds the frame and resets that
 * accumulator. Packetizing splits a chunk into packets that share one timestamp, with the RTP
 * marker set only on the last.
 */
package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.HashMapExtensions;
import fm.Holder;
import fm.Log;
import fm.LongExtensions;
import fm.icelink.RTPPacket;

import java.util.HashMap;

/**
 * Describes packetizer/depacketizer for Google Data packets.
 */
public class GoogleDataPadep extends DataChannelPadep
{

	/**
	 * Maps SSRC, rendered as a string, to that source's GoogleDataAccumulator, so interleaved
	 * packets from different sources are reassembled separately.
	 */
	private HashMap _accumulators;
	private Object _accumulatorsLock;

	/**
	 * Creates an instance of GoogleDataPadep.
	 */
	public GoogleDataPadep()
	{
		this._accumulators = new HashMap();
		this._accumulatorsLock = new Object();

	}

	/**
	 * Depacketizes an RTP packet that represents Google
	 * Data data.
	 */
	@Override
	public byte[] depacketize(RTPPacket rtpPacket)
	{
		byte[] frameData = null;

		GoogleDataPacket dataPacket = GoogleDataPacket.parseBytes(rtpPacket.getPayload());
		// A payload that does not parse yields null without creating or touching any accumulator.
		if (dataPacket != null)
		{
			String ssrcKey = LongExtensions.toString(rtpPacket.getSynchronizationSource());

			GoogleDataAccumulator dataAccumulator = null;

			// The lock covers the lookup-or-create step so two threads seeing a new SSRC do not
			// each store their own accumulator.
			synchronized (this._accumulatorsLock)
			{
				Holder dataAccumulatorOut = new Holder(null);
				boolean dataAccumulatorFound = HashMapExtensions.tryGetValue(_accumulators, ssrcKey, dataAccumulatorOut);
				dataAccumulator = (GoogleDataAccumulator) dataAccumulatorOut.getValue();
				if (dataAccumulatorFound == false)
				{
					dataAccumulator = new GoogleDataAccumulator();
					HashMapExtensions.getItem(_accumulators).put(ssrcKey, dataAccumulator);
				}
			}

			// accumulate
			dataAccumulator.add(dataPacket);

			// Completion comes from the payload's end-of-partition flag, not the RTP marker: for
			// three packets flagged false, false, true the first two calls return null and the
			// third returns the frame built from all three.
			if (dataPacket.getEndOfPartition() == true)
			{
				GoogleDataPacket[] dataPackets = dataAccumulator.getPackets();
				frameData = GoogleDataPacket.depacketize(dataPackets);
				dataAccumulator.reset();
			}
		}

		return frameData;
	}

	/**
	 * Packetizes data representing a Google Data frame.
	 */
	@Override
	public RTPPacket[] packetize(byte[] chunk, int channelId)
	{
		RTPPacket[] rtpPackets = null;
		try
		{
			GoogleDataPacket[] googleDataPackets = GoogleDataPacket.packetize(chunk);
			rtpPackets = new RTPPacket[ArrayExtensions.getLength(googleDataPackets)];

			// One timestamp per chunk, so every packet of a frame carries the same value; with
			// three packets the markers come out false, false, true.
			long timestamp = getNextTimestamp(channelId);

			for (int i = 0; i < ArrayExtensions.getLength(rtpPackets); i++)
			{
				GoogleDataPacket googleDataPacket = googleDataPackets[i];
				RTPPacket rtpPacket = new RTPPacket(googleDataPacket.getBytes());
				rtpPacket.setMarker(i == rtpPackets.length - 1);
				rtpPacket.setTimestamp(timestamp);
				rtpPackets[i] = rtpPacket;
			}
		}
		catch (Exception ex)
		{
			// On any failure the whole chunk yields null rather than a partly filled array.
			Log.error("Could not packetize Google-Data frame.", ex);
			rtpPackets = null;
		}

		return rtpPackets;
	}

}
