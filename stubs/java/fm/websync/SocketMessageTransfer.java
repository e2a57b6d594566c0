// Stand-in for the missing fm library class SocketMessageTransfer: written from its callers in this repo.
package fm.websync;

import fm.SingleAction;
import java.util.HashMap;

public abstract class SocketMessageTransfer
{
	/**
	 * This stub has no setters, so these stay null or 0; the library class lets callers set them.
	 */
	private SingleAction _onOpenFailure;
	private SingleAction _onOpenSuccess;
	private int _handshakeTimeout;
	private SingleAction _onRequestCreated;
	private SingleAction _onResponseReceived;
	private Object _sender;
	private SingleAction _onStreamFailure;

	public SocketMessageTransfer()
	{
	}

	public SingleAction getOnOpenFailure()
	{
		return _onOpenFailure;
	}

	public SingleAction getOnOpenSuccess()
	{
		return _onOpenSuccess;
	}

	public abstract void open(HashMap p0);

	public int getHandshakeTimeout()
	{
		return _handshakeTimeout;
	}

	public SingleAction getOnRequestCreated()
	{
		return _onRequestCreated;
	}

	public SingleAction getOnResponseReceived()
	{
		return _onResponseReceived;
	}

	public Object getSender()
	{
		return _sender;
	}

	public abstract MessageResponseArgs sendMessages(MessageRequestArgs p0);

	public abstract void sendMessagesAsync(MessageRequestArgs p0, SingleAction p1);

	public abstract void shutdown();

	public SingleAction getOnStreamFailure()
	{
		return _onStreamFailure;
	}
}
