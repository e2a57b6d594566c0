package fm;

/**
 * TCP receive success event arguments.
 */
public class TcpReceiveSuccessArgs extends Dynamic
{
    /**
     * Gets the received bytes.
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
