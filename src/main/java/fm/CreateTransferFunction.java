/*
 * Builds the default HTTP transfer when invoked. If the factory throws, it logs a warning and
 * returns null instead of throwing.
 */
package fm;

final class CreateTransferFunction extends EmptyFunction
{
    public Object invoke()
    {
        return createTransfer();
    }

    public HttpTransfer createTransfer()
    {
        HttpTransfer transferCreated = null;
        try
        {
            transferCreated = HttpTransferFactory.createDefaultTransfer();
        }
        catch (Exception ex)
        {
            Log.warn("Could not create default transfer.", ex);
        }
        return transferCreated;
    }
}
