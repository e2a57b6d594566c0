package fm;

/**
 * UDP receive success event arguments.
 */
public class UdpReceiveSuccessArgs extends Dynamic
{
    /**
     * Gets the received bytes.
     */
    public byte[] getBuffer()
    {
        return buffer;
    }

    public void setBuffer(byte[] value)
    {
        buffer = value;
    }

    /**
     * Holds exactly the datagram's bytes, copied out of the socket's shared receive buffer.
     */
    private byte[] buffer;

    /**
     * Gets the discarded packet count.
     */
    public int getDiscardedPacketCount()
    {
        return discardedPacketCount;
    }

    public void setDiscardedPacketCount(int value)
    {
        discardedPacketCount = value;
    }

    /**
     * Not set by the receive path shown, so it stays 0 unless a caller sets it.
     */
    private int discardedPacketCount;

    /**
     * Gets the remote IP address.
     */
    public String getRemoteIPAddress()
    {
        return remoteIPAddress;
    }

    public void setRemoteIPAddress(String value)
    {
        remoteIPAddress = value;
    }

    /**
     * The sender's address in textual form, from InetAddress.getHostAddress.
     */
    private String remoteIPAddress;

    /**
     * Gets the remote port.
     */
    public int getRemotePort()
    {
        return remotePort;
    }

    public void setRemotePort(int value)
    {
        remotePort = value;
    }

    private int remotePort;

    /**
     * Gets or sets the state object.
     */
    public Object getState()
    {
        return state;
    }

    public void setState(Object value)
    {
        state = value;
    }

    private Object state;
}
