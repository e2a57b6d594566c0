package fm.icelink.webrtc;

import fm.Log;
import fm.icelink.RTPPacket;

import java.util.ArrayList;

/**
 * Represents a basic padep implementation for video.
 */
public class BasicVideoPadep extends VideoPadep
{
    /**
     * Initialize an instance of the BasicVideoPadep padep.
     */
    public BasicVideoPadep() { }

    /**
     * A frame of any size becomes one RTP packet with the marker set, with no fragmentation here.
     * On failure this logs and returns null.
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
            Log.error("Could not packetize video frame.", e);
            return null;
        }
    }

    /**
     * Returns the payload as-is, one frame per packet.
     */
    @Override
    public byte[] depacketize(RTPPacket packet)
    {
        return packet.getPayload();
    }
}
