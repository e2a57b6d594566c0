package fm.websync;

import fm.SingleAction;

/**
 * Defines the base class for message transfers.
 */
public abstract class MessageTransfer
{
	// Constants.
	private String callbackKey = "fm.websync.messageTransfer.callback";

	// Methods.

	// Raises the RequestCreated event.
	private static void raiseRequestCreated(MessageRequestArgs requestArgs)
	{
		if (requestArgs.getOnRequestCreated() != null)
		{
			MessageRequestCreatedArgs args = new MessageRequestCreatedArgs();
			args.setMessages(requestArgs.getMessages());
			args.setSender(requestArgs.getSender());
			requestArgs.getOnRequestCreated().invoke(args);
		}
	}

	// Raises the ResponseReceived event.
	private static void raiseResponseReceived(MessageResponseArgs responseArgs)
	{
		// Failed responses never raise ResponseReceived. They reach the caller only through the
		// returned args or the callback.
		if ((responseArgs.getException() == null) && (responseArgs.getRequestArgs().getOnResponseReceived() != null))
		{
			MessageResponseReceivedArgs args = new MessageResponseReceivedArgs();
			args.setMessages(responseArgs.getMessages());
			args.setSender(responseArgs.getRequestArgs().getSender());
			responseArgs.getRequestArgs().getOnResponseReceived().invoke(args);
		}
	}

	protected MessageTransfer()
	{
	}

	public abstract MessageResponseArgs sendMessages(MessageRequestArgs requestArgs);

	/**
	 * RequestCreated is raised outside the try, so an exception from that handler propagates to
	 * the caller instead of landing in the response.
	 */
	public MessageResponseArgs send(MessageRequestArgs requestArgs)
	{
		MessageResponseArgs responseArgs;

		// Raise the RequestCreated event.
		raiseRequestCreated(requestArgs);

		// An exception thrown by the ResponseReceived handler is caught here too. It replaces the
		// response with one that carries only that exception.
		try
		{
			// Send the messages and get a response from the subclass.
			responseArgs = sendMessages(requestArgs);

			// Raise the ResponseReceived event if no exception occurred.
			raiseResponseReceived(responseArgs);
		}
		catch (Exception ex)
		{
			// No response was received.
			responseArgs = new MessageResponseArgs(requestArgs);
			responseArgs.setException(ex);
		}

		// Return the response.
		return responseArgs;
	}

	public abstract void sendMessagesAsync(MessageRequestArgs requestArgs, SingleAction onMessageResponse);

	/**
	 * The callback key differs from the one HttpWebRequestTransfer uses, so both can sit in the
	 * same dynamic values.
	 */
	public void sendAsync(MessageRequestArgs requestArgs, SingleAction onMessageResponse)
	{
		// Raise the RequestCreated event.
		raiseRequestCreated(requestArgs);

		// Set dynamic data to keep track of the callback.
		requestArgs.setDynamicValue(callbackKey, onMessageResponse);

		// If starting the send throws, the client callback is invoked directly and
		// ResponseReceived is not raised.
		try
		{
			// Send the messages and handle the response in a callback.
			sendMessagesAsync(requestArgs, new MessageResponseRelay(this, this));
		}
		catch (Exception ex)
		{
			// No response was received.
			MessageResponseArgs responseArgs = new MessageResponseArgs(requestArgs);
			responseArgs.setException(ex);

			// Notify the client via the callback.
			onMessageResponse.invoke(responseArgs);
		}
	}

	/**
	 * Reads back the callback stored by sendAsync. The event handler runs first; as in send(), an
	 * exception from it replaces the response with one that carries only that exception.
	 */
	private void invokeCallback(MessageResponseArgs responseArgs)
	{
		// Grab the original callback.
		SingleAction onMessageResponse = (SingleAction)responseArgs.getRequestArgs().getDynamicValue(callbackKey);

		// Raise the ResponseReceived event if no exception occurred.
		try
		{
			raiseResponseReceived(responseArgs);
		}
		catch (Exception ex)
		{
			responseArgs = new MessageResponseArgs(responseArgs.getRequestArgs());
			responseArgs.setException(ex);
		}

		// Notify the client.
		onMessageResponse.invoke(responseArgs);
	}

	public abstract void shutdown();

	static void access$3100(MessageTransfer transfer, MessageResponseArgs responseArgs) { transfer.invokeCallback(responseArgs); }
}
