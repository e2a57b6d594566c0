package fm;

/**
 * TCP send event arguments.
 */
public class TcpSendArgs extends Dynamic
{
    /**
     * Gets the bytes to send.
     */
    public byte[] getBuffer()
    {
        return buffer;
    }

    public void setBuffer(byte[] value)
    {
        buffer = value;
    }

    private byte[] buffer;

    /**
     * Gets the function to invoke when the send is complete, optionally specify.
     */
    public SingleAction getOnComplete()
    {
        return onComplete;
    }

    public void setOnComplete(SingleAction value)
    {
        onComplete = value;
    }

    private SingleAction onComplete;

    /**
     * Gets the function to invoke when the send fails, optionally specify.
     */
    public SingleAction getOnFailure()
    {
        return onFailure;
    }

    public void setOnFailure(SingleAction value)
    {
        onFailure = value;
    }

    private SingleAction onFailure;

    /**
     * Gets the function to invoke when the send succeeds, optionally specify.
     */
    public SingleAction getOnSuccess()
    {
        return onSuccess;
    }

    public void setOnSuccess(SingleAction value)
    {
        onSuccess = value;
    }

    private SingleAction onSuccess;

    /**
     * Gets the timeout in ms, optionally specify. A value less than 1 means no
     * timeout.
     */
    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int value)
    {
        timeout = value;
    }

    private int timeout;

    /**
     * Gets a value indicating whether the request will timeout.
     */
    public boolean getWillTimeout()
    {
        // Zero and negative timeouts both mean no timeout. For example, 0 or -5 give false and 1
        // gives true.
        return (getTimeout() > 0);
    }

    /**
     * @param buffer The bytes to send.
     */
    public TcpSendArgs(byte[] buffer)
    {
        // The timeout defaults to 0, so a send built this way never starts a timeout timer.
        this(buffer, 0);
    }

    /**
     * @param buffer The bytes to send.
     * @param timeout The timeout in ms, optionally specify. A value less than 1 means no
     * timeout.
     */
    public TcpSendArgs(byte[] buffer, int timeout)
    {
        try
        {
            // A null buffer is rejected at construction. setBuffer is public and does not repeat
            // this check.
            if (buffer == null)
            {
                throw new Exception("buffer cannot be null.");
            }
            setBuffer(buffer);
            setTimeout(timeout);
        }
        catch (Throwable thrown)
        {
            // Lets the checked Exception leave a constructor that declares none. Callers receive
            // the original exception, not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is unchecked and erased, so any Throwable is thrown as it is, without compiler
        // checks.
        throw (T) thrown;
    }
}
