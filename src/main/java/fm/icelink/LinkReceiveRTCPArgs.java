package fm.icelink;

/**
 * Represents arguments for the received RTCP event on a link.
 */
public class LinkReceiveRTCPArgs extends BaseLinkArgs
{
    /* --------------------------------------------------------------------- *
     * private members
     * --------------------------------------------------------------------- */

    private RTCPPacket[] _packets;
    /**
     * The stream is built from the ICE media stream the packets arrived on.
     */
    private Stream _stream;

    /* --------------------------------------------------------------------- *
     * outer methods
     * --------------------------------------------------------------------- */

    /**
     * Gets the packets received by a link.
     */
    public RTCPPacket[] getPackets()
    {
        return _packets;
    }

    /**
     * Gets the stream the packets were received on.
     */
    public Stream getStream()
    {
        return _stream;
    }

    /**
     * The array is stored as given. Every packet in one event belongs to the same stream.
     */
    void setPackets(RTCPPacket[] packets)
    {
        _packets = packets;
    }

    void setStream(Stream stream)
    {
        _stream = stream;
    }
}
