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
        // The sender must be an HttpResponseArgs, or a ClassCastException is thrown.
        handleResponse((HttpResponseArgs)sender);
    }

    public void handleResponse(HttpResponseArgs e)
    {
        // Exceptions from processResponse are swallowed, so the invoker never sees them.
        try
        {
            this.transfer.processResponse(e);
        }
        catch (Exception ex)
        {
        }
    }
}
