package fm;

/**
 * TCP receive failure event arguments.
 */
public class TcpReceiveFailureArgs extends Dynamic
{
    /**
     * Gets the exception.
     */
    public Exception getException()
    {
        return exception;
    }

    private Exception exception;

    /**
     * Gets a value indicating whether the receive timed out.
     */
    public boolean getTimedOut()
    {
        return timedOut;
    }

    /**
     * False when receiveAsync itself fails to start the receive.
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
