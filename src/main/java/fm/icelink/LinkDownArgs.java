package fm.icelink;

/**
 * Represents arguments for the Down event on a link.
 */
public class LinkDownArgs extends BaseLinkArgs
{
    /* --------------------------------------------------------------------- *
     * private members
     * --------------------------------------------------------------------- */

    private Exception _exception;
    /**
     * These values are filled only through the package-private setters below. Public callers can
     * read them but not change them.
     */
    private boolean _isSwitchingRoles;
    private String _reason;

    /* --------------------------------------------------------------------- *
     * outer methods
     * --------------------------------------------------------------------- */

    /**
     * Creates a new LinkDownArgs instance from JSON.
     */
    public static LinkDownArgs fromJson(String json)
    {
        // Parsing is done by Serializer. The result mirrors what toJson writes.
        return Serializer.deserializeLinkDownArgs(json);
    }

    /**
     * Gets the exception associated with this failure. May be null.
     */
    public Exception getException()
    {
        return _exception;
    }

    /**
     * Gets a boolean indicating whether the link is switching roles.
     */
    public boolean getIsSwitchingRoles()
    {
        return _isSwitchingRoles;
    }

    /**
     * Gets the reason why the link went down.
     */
    public String getReason()
    {
        return _reason;
    }

    /**
     * The setters are package-private, so only code in fm.icelink fills these args. The exception
     * may stay null.
     */
    void setException(Exception value)
    {
        _exception = value;
    }

    void setIsSwitchingRoles(boolean value)
    {
        _isSwitchingRoles = value;
    }

    void setReason(String value)
    {
        _reason = value;
    }

    /**
     * Converts this object to JSON.
     */
    public String toJson()
    {
        // Delegates to the static overload, so both forms give the same JSON.
        return LinkDownArgs.toJson(this);
    }

    /**
     * Converts a LinkDownArgs instance to JSON.
     */
    public static String toJson(LinkDownArgs linkDownArgs)
    {
        return Serializer.serializeLinkDownArgs(linkDownArgs);
    }
}
