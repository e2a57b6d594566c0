package fm;

/**
 * UDP receive failure event arguments.
 */
public class UdpReceiveFailureArgs extends Dynamic
{
    /**
     * Gets the Exception, if any.
     */
    public Exception getException()
    {
        return exception;
    }

    /**
     * Unlike the TCP args, these setters are public. When the socket fills this in, it wraps the
     * underlying cause.
     */
    public void setException(Exception value)
    {
        exception = value;
    }

    private Exception exception;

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
