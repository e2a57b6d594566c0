package fm.icelink;

public class SDPToolAttribute extends SDPAttribute
{
    String getValue()
    {
        return getTool();
    }

    /**
     * Gets a tool.
     */
    private String _tool;
    public String getTool()
    {
        return _tool;
    }


    /**
     * Initializes a new instance of the SDPToolAttribute class.
     */
    public SDPToolAttribute(final String tool)
    {
        super();

        try
        {
            if (tool == null)
            {
                throw new Exception("tool cannot be null.");
            }
            setTool(tool);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }


    /**
     * Sets a tool.
     */
    private void setTool(final String value)
    {
        _tool = value;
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
