package fm;

/**
 * UDP send complete event arguments.
 */
public class UdpSendCompleteArgs extends Dynamic
{
    /**
     * Gets the sent bytes.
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
     * The events set this to the same array reference held by the send args.
     */
    private byte[] buffer;

    /**
     * Gets the IP address.
     */
    public String getIPAddress()
    {
        return ipAddress;
    }

    public void setIPAddress(String value)
    {
        ipAddress = value;
    }

    /**
     * The destination address and port, as given in the send args.
     */
    private String ipAddress;

    /**
     * Gets the port.
     */
    public int getPort()
    {
        return port;
    }

    public void setPort(int value)
    {
        port = value;
    }

    private int port;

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
