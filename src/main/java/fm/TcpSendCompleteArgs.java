package fm;

/**
 * TCP send complete event arguments.
 */
public class TcpSendCompleteArgs extends Dynamic
{
    /**
     * Gets the sent bytes.
     */
    public byte[] getBuffer()
    {
        return buffer;
    }

    private byte[] buffer;

    /**
     * Gets the timeout in ms.
     */
    public int getTimeout()
    {
        return timeout;
    }

    private int timeout;

    /**
     * Setters are package-private, so handlers outside fm can only read these values.
     */
    void setBuffer(byte[] value)
    {
        buffer = value;
    }

    void setTimeout(int value)
    {
        timeout = value;
    }
}
