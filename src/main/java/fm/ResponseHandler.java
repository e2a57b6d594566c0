/*
 * Callback that casts its sender to HttpResponseArgs and has the stored transfer process it. Any
 * failure is rethrown unchecked to whoever invoked the action.
 */
package fm;

class ResponseHandler extends SingleAction
{
    ResponseHandler(HttpTransfer owner, HttpTransfer transfer)
    {
        this.owner = owner;
        this.transfer = transfer;
    }

    final HttpTransfer owner;
    final HttpTransfer transfer;

    public void invoke(Object sender)
    {
        handleResponse((HttpResponseArgs)sender);
    }

    public void handleResponse(HttpResponseArgs e)
    {
        // Exceptions from processResponse are passed on to the invoker.
        try
        {
            this.transfer.processResponse(e);
        }
        catch (Exception ex)
        {
            if (ex instanceof RuntimeException)
            {
                throw (RuntimeException)ex;
            }
            // Checked exceptions are wrapped, keeping the original as the cause, because invoke
            // declares no checked exceptions.
            throw new RuntimeException(ex);
        }
    }
}
