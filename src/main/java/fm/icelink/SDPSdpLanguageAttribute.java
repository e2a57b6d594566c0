package fm.icelink;

public class SDPSdpLanguageAttribute extends SDPAttribute
{

    String getValue()
    {
        return getLanguageTag();
    }

    /**
     * Gets a language tag.
     */
    private String _languageTag;
    public String getLanguageTag()
    {
        return _languageTag;
    }

    /**
     * Initializes a new instance of the SDPSdpLanguageAttribute class.
     */
    public SDPSdpLanguageAttribute(final String languageTag)
    {
        super();

        try
        {
            if (languageTag == null)
            {
                throw new Exception("languageTag cannot be null.");
            }
            setLanguageTag(languageTag);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }


    /**
     * Sets a language tag.
     */
    private void setLanguageTag(final String value)
    {
        _languageTag = value;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
