// Stand-in for the missing fm library class MessageRequestArgs: written from its callers in this repo.
package fm.websync;

import fm.Dynamic;
import fm.SingleAction;
import java.util.HashMap;

public class MessageRequestArgs extends Dynamic
{
	private SingleAction _onRequestCreated;
	private Message[] _messages;
	private Object _sender;
	private SingleAction _onResponseReceived;
	private SingleAction _onHttpRequestCreated;
	private SingleAction _onHttpResponseReceived;
	private int _timeout;
	private String _url;
	private HashMap<String,String> _headers = new HashMap<String,String>();
	private boolean _isBinary;

	public SingleAction getOnRequestCreated()
	{
		return _onRequestCreated;
	}

	public Message[] getMessages()
	{
		return _messages;
	}

	public Object getSender()
	{
		return _sender;
	}

	public SingleAction getOnResponseReceived()
	{
		return _onResponseReceived;
	}

	public SingleAction getOnHttpRequestCreated()
	{
		return _onHttpRequestCreated;
	}

	public SingleAction getOnHttpResponseReceived()
	{
		return _onHttpResponseReceived;
	}

	public int getTimeout()
	{
		return _timeout;
	}

	public String getUrl()
	{
		return _url;
	}

	public HashMap<String,String> getHeaders()
	{
		return _headers;
	}

	public boolean getIsBinary()
	{
		return _isBinary;
	}

	// The client sets these; the other values keep their defaults (no handlers, JSON body).
	public MessageRequestArgs(Message[] messages, String url, int timeout, Object sender)
	{
		_messages = messages;
		_url = url;
		_timeout = timeout;
		_sender = sender;
	}
}
