package fm.icelink.webrtc;

import fm.ManagedThread;
import fm.StringExtensions;
import fm.icelink.RTCPPacket;

/**
 * Represents an audio or video codec and provides base functionality.
 */
public abstract class Codec
{
    private boolean _initialized;
    /**
     * Get whether or not this instance is initialized.
     */
    public boolean getInitialized()
    {
        return _initialized;
    }
    private void setInitialized(boolean value)
    {
        _initialized = value;
    }

    private int _payloadType;
    /**
     * Get or set the RTP payload type represented by this codec.
     */
    public int getPayloadType()
    {
        return _payloadType;
    }
    public void setPayloadType(int value)
    {
        _payloadType = value;
    }

    private int _clockRate;
    /**
     * Get the clock rate associated with this codec.
     */
    public int getClockRate()
    {
        return _clockRate;
    }
    private void setClockRate(int value)
    {
        _clockRate = value;
    }

    private String _encodingName;
    /**
     * Get the encoding name associated with this codec (e.g. PCMU, PCMA).
     */
    public String getEncodingName()
    {
        return _encodingName;
    }
    private void setEncodingName(String value)
    {
        _encodingName = value;
    }

    private String _peerId;
    /**
     * Get the unique ID of the peer.
     */
    public String getPeerId()
    {
        return _peerId;
    }
    private void setPeerId(String value)
    {
        _peerId = value;
    }

    private Object _peerState;
    /**
     * Get state data associated with the peer.
     */
    public Object getPeerState()
    {
        return _peerState;
    }
    private void setPeerState(Object value)
    {
        _peerState = value;
    }

    /**
     * Create a Codec instance.
     */
    protected Codec() { }

    /**
     * Runs once and returns false afterwards. The initialized flag is set before validation, so an
     * invalid name or clock rate throws but leaves the codec marked initialized with its
     * properties unset. A retry then returns false.
     */
    boolean initializeBase(String peerId, Object peerState, String encodingName, int clockRate)
    {
        try
        {
            if (!getInitialized())
            {
                // Set initialized.
                setInitialized(true);

                // Check encoding name.
                if (StringExtensions.isNullOrEmpty(encodingName))
                {
                    throw new Exception("Invalid encoding name.");
                }

                // Check clock rate.
                if (clockRate <= 0)
                {
                    // Zero is rejected too, so a codec registered with clock rate 0 fails here.
                    throw new Exception("Invalid clock rate.");
                }

                // Set properties.
                setPeerId(peerId);
                setPeerState(peerState);
                setEncodingName(encodingName);
                setClockRate(clockRate);

                return true;
            }
            return false;
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    volatile boolean __destroying = false;
    volatile boolean __encoding = false;
    volatile boolean __decoding = false;
    /**
     * Sets destroying, then spins, yielding through sleep(0), until __encoding and __decoding are
     * both false before calling destroy. Interruptions during the sleep are ignored and the loop
     * continues.
     */
    void destroyInternal()
    {
        // Initiate the destruction.
        __destroying = true;

        // Make sure we've finished encoding and decoding.
        while (__encoding || __decoding)
        {
            try
            {
                ManagedThread.sleep(0);
            }
            catch (java.lang.Exception ex) { }
        }

        // Call destroy.
        destroy();
    }

    /**
     * Destroy this instance.
     */
    public abstract void destroy();

    /**
     * Validate and process an RTCP packet.
     */
    public abstract void processRTCP(RTCPPacket[] packets);

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
