// Stand-in for the missing fm library class WebSocketOpenArgs: written from its callers in this repo.
package fm.websync;

import fm.SingleAction;
import java.util.HashMap;

public class WebSocketOpenArgs
{
	private int _handshakeTimeout;
	private HashMap _headers;
	private OpenSuccessRelay _onSuccess;
	private OpenFailureRelay _onFailure;
	private StreamFailureRelay _onStreamFailure;
	private SingleAction _onRequestCreated;
	private SingleAction _onResponseReceived;
	private ReceiveRelay _onReceive;
	private Object _sender;

	public WebSocketOpenArgs()
	{
	}

	public void setHandshakeTimeout(int p0)
	{
		_handshakeTimeout = p0;
	}

	public void setHeaders(HashMap p0)
	{
		_headers = p0;
	}

	public void setOnSuccess(OpenSuccessRelay p0)
	{
		_onSuccess = p0;
	}

	public void setOnFailure(OpenFailureRelay p0)
	{
		_onFailure = p0;
	}

	public void setOnStreamFailure(StreamFailureRelay p0)
	{
		_onStreamFailure = p0;
	}

	public void setOnRequestCreated(SingleAction p0)
	{
		_onRequestCreated = p0;
	}

	public void setOnResponseReceived(SingleAction p0)
	{
		_onResponseReceived = p0;
	}

	public void setOnReceive(ReceiveRelay p0)
	{
		_onReceive = p0;
	}

	public void setSender(Object p0)
	{
		_sender = p0;
	}
}
