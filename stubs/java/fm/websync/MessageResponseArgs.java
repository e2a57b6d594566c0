// Stand-in for the missing fm library class MessageResponseArgs: written from its callers in this repo.
package fm.websync;

import java.util.HashMap;

public class MessageResponseArgs
{
	private Exception _exception;
	private MessageRequestArgs _requestArgs;
	private Message[] _messages;
	private HashMap _headers;

	public MessageResponseArgs(MessageRequestArgs p0)
	{
		_requestArgs = p0;
	}

	public Exception getException()
	{
		return _exception;
	}

	public MessageRequestArgs getRequestArgs()
	{
		return _requestArgs;
	}

	public Message[] getMessages()
	{
		return _messages;
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public void setHeaders(HashMap p0)
	{
		_headers = p0;
	}

	public void setMessages(Message[] p0)
	{
		_messages = p0;
	}
}
