/*
 * Callback that casts its sender to HttpResponseArgs and raises it as a response on the stored
 * transfer. A sender of any other type throws ClassCastException.
 */
package fm;

class ResponseForwarder extends SingleAction
{
    ResponseForwarder(HttpWebRequestTransfer owner, HttpWebRequestTransfer transfer)
    {
        this.owner = owner;
        this.transfer = transfer;
    }

    final HttpWebRequestTransfer owner;
    final HttpWebRequestTransfer transfer;

    public void invoke(Object sender)
    {
        forwardResponse((HttpResponseArgs)sender);
    }

    public void forwardResponse(HttpResponseArgs e)
    {
        this.transfer.raiseResponse(e);
    }
}
