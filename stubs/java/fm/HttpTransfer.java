// Stand-in for the missing fm library class HttpTransfer: written from its callers in this repo.
package fm;

// Base of the HTTP transfers: raises the request/response events around the subclass's send.
public abstract class HttpTransfer
{
	private static final String callbackKey = "fm.httpTransfer.callback";

	protected abstract HttpResponseArgs sendInternal(HttpRequestArgs requestArgs);

	protected abstract void sendAsyncInternal(HttpRequestArgs requestArgs, SingleAction callback);

	public HttpResponseArgs send(HttpRequestArgs requestArgs)
	{
		raiseRequestCreated(requestArgs);
		HttpResponseArgs responseArgs = sendInternal(requestArgs);
		raiseResponseReceived(responseArgs);
		return responseArgs;
	}

	// The callback rides on the request; processResponse (through ResponseHandler) finds it there.
	public void sendAsync(HttpRequestArgs requestArgs, SingleAction callback)
	{
		raiseRequestCreated(requestArgs);
		requestArgs.setDynamicValue(callbackKey, callback);
		sendAsyncInternal(requestArgs, new ResponseHandler(this, this));
	}

	public void processResponse(HttpResponseArgs responseArgs)
	{
		raiseResponseReceived(responseArgs);
		((SingleAction)responseArgs.getRequestArgs().getDynamicValue(callbackKey)).invoke(responseArgs);
	}

	public void shutdown()
	{
	}

	private static void raiseRequestCreated(HttpRequestArgs requestArgs)
	{
		if (requestArgs.getOnRequestCreated() != null)
		{
			requestArgs.getOnRequestCreated().invoke(requestArgs);
		}
	}

	private static void raiseResponseReceived(HttpResponseArgs responseArgs)
	{
		if (responseArgs.getException() == null && responseArgs.getRequestArgs().getOnResponseReceived() != null)
		{
			responseArgs.getRequestArgs().getOnResponseReceived().invoke(responseArgs);
		}
	}
}
