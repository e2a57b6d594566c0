// Stand-in for the missing fm library class MessageResponseReceivedArgs: written from its callers in this repo.
package fm.websync;

public class MessageResponseReceivedArgs
{
	private Message[] _messages;
	private Object _sender;

	public MessageResponseReceivedArgs()
	{
	}

	public void setMessages(Message[] p0)
	{
		_messages = p0;
	}

	public void setSender(Object p0)
	{
		_sender = p0;
	}
}
