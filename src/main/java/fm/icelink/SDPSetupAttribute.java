package fm.icelink;

public class SDPSetupAttribute extends SDPAttribute
{

    String getValue()
    {
        return getSetup();
    }

    /**
     * Gets a setup role.
     */
    private String _setup;
    public String getSetup()
    {
        return _setup;
    }


    /**
     * Initializes a new instance of the SDPSetupAttribute class.
     */
    public SDPSetupAttribute(final String setup)
    {
        super();

        setSetup(setup);
    }


    /**
     * Sets a setup role.
     */
    private void setSetup(final String value)
    {
        _setup = value;
    }
}
