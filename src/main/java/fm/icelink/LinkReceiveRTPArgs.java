package fm.icelink;

/**
 * Represents arguments for the received RTP event on a link.
 */
public class LinkReceiveRTPArgs extends BaseLinkArgs
{
    /* --------------------------------------------------------------------- *
     * private members
     * --------------------------------------------------------------------- */

    private RTPPacket _packet;
    /**
     * Built from the ICE media stream the packet arrived on.
     */
    private Stream _stream;
    /**
     * Null when none of the stream's formats has the packet's payload type.
     */
    private StreamFormat _streamFormat;

    /* --------------------------------------------------------------------- *
     * outer methods
     * --------------------------------------------------------------------- */

    /**
     * Gets the packet received by a link.
     */
    public RTPPacket getPacket()
    {
        return _packet;
    }

    /**
     * Gets the stream the packet was received on.
     */
    public Stream getStream()
    {
        return _stream;
    }

    /**
     * Gets the stream format of the packet received by a link.
     */
    public StreamFormat getStreamFormat()
    {
        return _streamFormat;
    }

    void setPacket(RTPPacket packet)
    {
        _packet = packet;
    }

    void setStream(Stream stream)
    {
        _stream = stream;
    }

    /**
     * Set to the first format on the stream whose payload type matches the packet's.
     */
    void setStreamFormat(StreamFormat streamFormat)
    {
        _streamFormat = streamFormat;
    }
}
