package fm.icelink.webrtc;

/**
 * Represents data from a Web Real-Time Communication (WebRTC) data channel. This data may
 * be received from or sent to a peer.
 */
public class DataChannelBuffer
{
    private String _data;
    /**
     * Get or set the data.
     */
    public String getData()
    {
        return _data;
    }
    public void setData(String value)
    {
        _data = value;
    }

    /**
     * A long holds the full unsigned 32-bit RTP SSRC range without going negative.
     */
    private long _synchronizationSource;
    /**
     * Get or set the SSRC associated with the data.
     */
    public long getSynchronizationSource()
    {
        return _synchronizationSource;
    }
    public void setSynchronizationSource(long value)
    {
        _synchronizationSource = value;
    }

    /**
     * The data string is stored as given; null is not rejected.
     */
    public DataChannelBuffer(String data, long synchronizationSource)
    {
        setData(data);
        setSynchronizationSource(synchronizationSource);
    }
}
