/*
 * Runnable that sends a binary request through the stored transfer and passes the response to the
 * callback. A send failure becomes a response carrying the exception, so the caller still gets a
 * response.
 */
package fm;

class SendBinaryTask implements Runnable
{
    SendBinaryTask(HttpWebRequestTransfer owner, HttpWebRequestTransfer transfer, HttpRequestArgs request, SingleAction callback)
    {
        this.owner = owner;
        this.transfer = transfer;
        this.request = request;
        this.callback = callback;
    }

    final HttpWebRequestTransfer owner;
    final HttpWebRequestTransfer transfer;
    final HttpRequestArgs request;
    final SingleAction callback;

    public void run()
    {
        try
        {
            HttpResponseArgs response = this.transfer.sendBinary(this.request);
            this.callback.invoke(response);
        }
        catch (Exception ex)
        {
            // The error response is built from the original request so the callback can match the
            // failure to it.
            HttpResponseArgs errorResponse = new HttpResponseArgs(this.request);
            errorResponse.setException(ex);
            this.callback.invoke(errorResponse);
        }
    }
}
