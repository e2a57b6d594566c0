package fm.websync;

import fm.HashMapExtensions;
import fm.HttpMethod;
import fm.HttpRequestArgs;
import fm.HttpResponseArgs;
import fm.HttpTransfer;
import fm.HttpTransferFactory;
import fm.SingleAction;
import fm.StringExtensions;

import java.util.Set;

/**
 * Defines a message transfer that uses the injectable {@link fm.HttpTransfer}.
 */
public class HttpWebRequestTransfer extends MessageTransfer
{
	// Constants.
	private HttpTransfer transfer = HttpTransferFactory.getHttpTransfer();
	/**
	 * Keys in the HTTP request's dynamic values that carry the client callback and the original
	 * request args through the transfer. This lets a response be mapped back without other state.
	 */
	private String callbackKey = "fm.websync.httpWebRequestTransfer.callback";
	private String requestArgsKey = "fm.websync.httpWebRequestTransfer.requestArgs";

	// Methods.

	// Converts the response.
	private MessageResponseArgs convertResponse(HttpResponseArgs httpResponseArgs)
	{
		// Get the original MessageRequestArgs.
		MessageRequestArgs requestArgs = (MessageRequestArgs)httpResponseArgs.getRequestArgs().getDynamicValue(requestArgsKey);

		// Create the response args to pass back to the client.
		MessageResponseArgs args = new MessageResponseArgs(requestArgs);
		// Exception and headers are copied even on failure. Messages are set only when there is
		// content, and text content takes precedence over binary.
		args.setException(httpResponseArgs.getException());
		args.setHeaders(httpResponseArgs.getHeaders());

		// Check for text or binary result content.
		if (! StringExtensions.isNullOrEmpty(httpResponseArgs.getTextContent()))
			args.setMessages(Message.fromJsonMultiple(httpResponseArgs.getTextContent()));
		else if (httpResponseArgs.getBinaryContent() != null)
			args.setMessages(Message.fromBinaryMultiple(httpResponseArgs.getBinaryContent()));

		// Return them.
		return args;
	}

	// Creates the HTTP request for the messages.
	private HttpRequestArgs raiseRequestCreated(MessageRequestArgs requestArgs)
	{
		// Create an HTTP request.
		HttpRequestArgs httpRequestArgs = new HttpRequestArgs();
		httpRequestArgs.setMethod(HttpMethod.Post);
		httpRequestArgs.setOnRequestCreated(requestArgs.getOnHttpRequestCreated());
		httpRequestArgs.setOnResponseReceived(requestArgs.getOnHttpResponseReceived());
		httpRequestArgs.setSender(requestArgs.getSender());
		httpRequestArgs.setTimeout(requestArgs.getTimeout());
		httpRequestArgs.setUrl(requestArgs.getUrl());
		httpRequestArgs.setDynamicProperties(requestArgs.getDynamicProperties());
		// convertResponse reads this entry back to rebuild the MessageResponseArgs, so it must be
		// present on every request built here.
		httpRequestArgs.setDynamicValue(requestArgsKey, requestArgs);

		// Set the headers of the HTTP request.
		for (String key : (Set<String>)HashMapExtensions.getAllKeys(requestArgs.getHeaders()))
			HashMapExtensions.getItem(httpRequestArgs.getHeaders()).put(key, HashMapExtensions.getItem(requestArgs.getHeaders()).get(key));

		// Set the message content as JSON.
		httpRequestArgs.setTextContent(Message.toJsonMultiple(requestArgs.getMessages()));
		// The JSON body is always set. For binary requests the Content-Type is replaced below and
		// a binary body is added, but the text content stays set.
		HashMapExtensions.getItem(httpRequestArgs.getHeaders()).put("Content-Type", "application/json");

		// If binary encoding is desired, then send a binary payload.
		if (requestArgs.getIsBinary())
		{
			httpRequestArgs.setBinaryContent(Message.toBinaryMultiple(requestArgs.getMessages()));
			HashMapExtensions.getItem(httpRequestArgs.getHeaders()).put("Content-Type", "application/octet-stream");
		}

		// Return the HTTP request.
		return httpRequestArgs;
	}

	public HttpWebRequestTransfer()
	{
	}

	/**
	 * Exceptions from the transfer propagate to MessageTransfer.send, which wraps them into the
	 * returned response.
	 */
	@Override
	public MessageResponseArgs sendMessages(MessageRequestArgs requestArgs)
	{
		// Create the HTTP request.
		HttpRequestArgs httpRequestArgs = raiseRequestCreated(requestArgs);

		// Use the injectable transfer.
		HttpResponseArgs httpResponseArgs = transfer.send(httpRequestArgs);

		// Return the converted response.
		return convertResponse(httpResponseArgs);
	}

	/**
	 * The callback is stored on the HTTP request so onHttpResponse can find it when the relay
	 * delivers the response.
	 */
	@Override
	public void sendMessagesAsync(MessageRequestArgs requestArgs, SingleAction onMessageResponse)
	{
		// Create the HTTP request.
		HttpRequestArgs httpRequestArgs = raiseRequestCreated(requestArgs);

		// Set dynamic data to carry through the transfer.
		httpRequestArgs.setDynamicValue(callbackKey, onMessageResponse);

		// Use the injectable transfer.
		transfer.sendAsync(httpRequestArgs, new HttpResponseRelay(this, this));
	}

	/**
	 * Only valid for requests built by sendMessagesAsync. Without the callback entry the cast
	 * yields null and invoke throws a NullPointerException.
	 */
	final void onHttpResponse(HttpResponseArgs args)
	{
		// Grab the original callback.
		SingleAction callback = (SingleAction)args.getRequestArgs().getDynamicValue(callbackKey);

		// Send back the converted response, or a failed one when it can't be read.
		MessageResponseArgs responseArgs;
		try
		{
			responseArgs = convertResponse(args);
		}
		catch (Exception ex)
		{
			responseArgs = new MessageResponseArgs((MessageRequestArgs)args.getRequestArgs().getDynamicValue(requestArgsKey));
			responseArgs.setException(ex);
		}
		callback.invoke(responseArgs);
	}

	@Override
	public void shutdown()
	{
		// Errors are swallowed so shutdown never throws.
		try { transfer.shutdown(); }
			catch (Exception ex)
			{
				// Ignore shutdown errors.
			}
	}
}
