package fm;

/**
 * TCP send failure event arguments.
 */
public class TcpSendFailureArgs extends Dynamic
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
     * Gets the exception.
     */
    public Exception getException()
    {
        return exception;
    }

    private Exception exception;

    /**
     * Gets a value indicating whether the send timed out.
     */
    public boolean getTimedOut()
    {
        return timedOut;
    }

    /**
     * False when sendAsync itself fails to start the send.
     */
    private boolean timedOut;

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

    void setException(Exception value)
    {
        exception = value;
    }

    void setTimedOut(boolean value)
    {
        timedOut = value;
    }

    void setTimeout(int value)
    {
        timeout = value;
    }
}
