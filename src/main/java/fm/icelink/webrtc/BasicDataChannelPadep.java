/*
 * Turns each data frame into a single marked RTP packet stamped with the next timestamp for the
 * sample rate; depacketizing returns the packet's payload unchanged.
 */
package fm.icelink.webrtc;

import fm.Log;
import fm.icelink.RTPPacket;

import java.util.ArrayList;

public class BasicDataChannelPadep extends DataChannelPadep
{
    public BasicDataChannelPadep() { }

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
            Log.error("Could not packetize data frame.", e);
            // Any failure while building the packet is logged, and the method returns null instead
            // of an array, so callers must handle null.
            return null;
        }
    }

    @Override
    public byte[] depacketize(RTPPacket packet)
    {
        return packet.getPayload();
    }
}
