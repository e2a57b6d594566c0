package fm.icelink.webrtc;

import fm.Log;
import fm.icelink.RTPPacket;

import java.util.ArrayList;

/**
 * Represents a basic padep implementation for audio.
 */
public class BasicAudioPadep extends AudioPadep
{
    /**
     * Initialize an instance of the BasicAudioPadep padep.
     */
    public BasicAudioPadep() { }

    /**
     * Each frame becomes a single RTP packet with the marker set, and the timestamp advances 20 ms
     * per call (160 at 8000 Hz). On failure this logs and returns null instead of throwing.
     */
    @Override
    public RTPPacket[] packetize(byte[] data, int sampleRate)
    {
        try
        {
            ArrayList<RTPPacket> rtpPackets = new ArrayList<RTPPacket>();

            // Create the RTP packet.
            RTPPacket rtpPacket = new RTPPacket(data);

            // Set packet properties.
            rtpPacket.setMarker(true);
            rtpPacket.setTimestamp(getNextTimestamp(sampleRate));

            // Add the RTP packet.
            rtpPackets.add(rtpPacket);

            return rtpPackets.toArray(new RTPPacket[0]);
        }
        catch (java.lang.Exception e)
        {
            Log.error("Could not packetize audio frame.", e);
            return null;
        }
    }

    /**
     * Returns the payload as-is, since each packet holds one whole frame.
     */
    @Override
    public byte[] depacketize(RTPPacket packet)
    {
        return packet.getPayload();
    }
}
