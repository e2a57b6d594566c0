package fm.icelink;

public class SDPSendOnlyAttribute extends SDPAttribute
{
   
    String getValue()
    {
        return null;
    }

    /**
     * Initializes a new instance of the SDPSendOnlyAttribute class.
     */
    public SDPSendOnlyAttribute()
    {
        super();
    }
}
