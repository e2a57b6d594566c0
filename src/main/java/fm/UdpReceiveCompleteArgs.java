package fm;

/**
 * UDP receive complete event arguments.
 */
public class UdpReceiveCompleteArgs extends Dynamic
{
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

    /**
     * Taken from the receive args so handlers can match a completion to its request.
     */
    private Object state;
}
