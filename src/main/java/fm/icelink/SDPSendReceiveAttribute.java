package fm.icelink;

public class SDPSendReceiveAttribute extends SDPAttribute
{

    String getValue()
    {
        return null;
    }

    /**
     * Initializes a new instance of the SDPSendReceiveAttribute class.
     */
    public SDPSendReceiveAttribute()
    {
        super();
    }
}
