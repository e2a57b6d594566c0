// Stand-in for the missing fm library class Client: written from its callers in this repo.
package fm.websync;

import fm.AsyncException;
import fm.DoubleAction;
import fm.Dynamic;
import fm.Guid;
import fm.SingleAction;
import fm.websync.subscribers.SubscribersReceiveAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Pub/sub client over HTTP (MessageTransfer/HttpWebRequestTransfer): every call is one Message
// POSTed as JSON to the request URL; the server answers each message in order. A client's requests
// go one after another from its one sender thread, in the order they were made, and their callbacks
// run there in that order. connect does the handshake and then long-polls "/meta/connect" on a
// thread of its own for the messages published to the subscribed channels; each received message
// is handled on the sender too, after the answers to the requests made before it. Calls between
// startBatch and endBatch go in one request.
public class Client extends Dynamic
{
	private static final ArrayList<DoubleAction> onSubscribeRequest = new ArrayList<DoubleAction>();
	private static final ArrayList<DoubleAction> onSubscribeResponse = new ArrayList<DoubleAction>();
	private static final ArrayList<DoubleAction> onSubscribeEnd = new ArrayList<DoubleAction>();
	private static final ArrayList<DoubleAction> onUnsubscribeRequest = new ArrayList<DoubleAction>();
	private static final ArrayList<DoubleAction> onUnsubscribeResponse = new ArrayList<DoubleAction>();
	private static final String pendingKey = "fm.websync.client.pending";
	private static final int defaultTimeout = 15000;

	private final String requestUrl;
	private final MessageTransfer transfer = new HttpWebRequestTransfer();
	private volatile Thread senderThread;
	private final ThreadPoolExecutor sender = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			senderThread = new Thread(r, "fm-client-send");
			senderThread.setDaemon(true);
			return senderThread;
		}
	});
	private final LinkedBlockingQueue<MessageResponseArgs> replies = new LinkedBlockingQueue<MessageResponseArgs>();
	private volatile Guid clientId;
	private volatile boolean connected;
	private int batchDepth;
	private ArrayList<Pending> batch = new ArrayList<Pending>();
	private final HashMap<String, SubscribeArgs> subscriptions = new HashMap<String, SubscribeArgs>();
	private final HashMap<String, SubscribersReceiveAction> customOnReceive = new HashMap<String, SubscribersReceiveAction>();

	// A message waiting for its answer.
	private static abstract class Pending
	{
		Message message;
		BaseInputArgs input;

		abstract void done(Message response, Exception exception);
	}

	public Client(String requestUrl)
	{
		this.requestUrl = requestUrl;
	}

	public Guid getClientId()
	{
		return clientId;
	}

	public static void addOnSubscribeRequest(DoubleAction handler)
	{
		synchronized (onSubscribeRequest) { onSubscribeRequest.add(handler); }
	}

	public static void addOnSubscribeResponse(DoubleAction handler)
	{
		synchronized (onSubscribeResponse) { onSubscribeResponse.add(handler); }
	}

	public static void addOnSubscribeEnd(DoubleAction handler)
	{
		synchronized (onSubscribeEnd) { onSubscribeEnd.add(handler); }
	}

	public static void addOnUnsubscribeRequest(DoubleAction handler)
	{
		synchronized (onUnsubscribeRequest) { onUnsubscribeRequest.add(handler); }
	}

	public static void addOnUnsubscribeResponse(DoubleAction handler)
	{
		synchronized (onUnsubscribeResponse) { onUnsubscribeResponse.add(handler); }
	}

	private void raise(ArrayList<DoubleAction> handlers, Object args)
	{
		ArrayList<DoubleAction> copy;
		synchronized (handlers) { copy = new ArrayList<DoubleAction>(handlers); }
		for (DoubleAction handler : copy)
		{
			handler.invoke(this, args);
		}
	}

	// Handlers of messages on a channel that replace the subscribe args' onReceive.
	public void setCustomOnReceive(String channel, SubscribersReceiveAction onReceive)
	{
		synchronized (subscriptions) { customOnReceive.put(channel, onReceive); }
	}

	public void unsetCustomOnReceive(String channel)
	{
		synchronized (subscriptions) { customOnReceive.remove(channel); }
	}

	// No handlers can be added to this client, so an exception is never handled here.
	public boolean raiseUnhandledException(Exception exception)
	{
		return false;
	}

	public void startBatch()
	{
		synchronized (this) { batchDepth++; }
	}

	public void endBatch()
	{
		ArrayList<Pending> send = null;
		synchronized (this)
		{
			if (batchDepth > 0 && --batchDepth == 0 && !batch.isEmpty())
			{
				send = batch;
				batch = new ArrayList<Pending>();
			}
		}
		if (send != null)
		{
			send(send);
		}
	}

	private void queue(Pending pending)
	{
		ArrayList<Pending> send = new ArrayList<Pending>();
		send.add(pending);
		synchronized (this)
		{
			if (batchDepth > 0)
			{
				batch.add(pending);
				return;
			}
		}
		send(send);
	}

	// One request for the messages, sent when the sender gets to it; the first one's args give the
	// URL, timeout and synchronous flag.
	private void send(final ArrayList<Pending> pendings)
	{
		final BaseInputArgs first = pendings.get(0).input;
		inOrder(new Runnable()
		{
			public void run()
			{
				Message[] messages = new Message[pendings.size()];
				for (int i = 0; i < messages.length; i++)
				{
					messages[i] = pendings.get(i).message;
					messages[i].setClientId(clientId == null ? null : clientId.toString());
				}
				MessageRequestArgs request = new MessageRequestArgs(messages, first.getRequestUrl() == null ? requestUrl : first.getRequestUrl(), first.getRequestTimeout() > 0 ? first.getRequestTimeout() : defaultTimeout, Client.this);
				request.setDynamicValue(pendingKey, pendings);
				if (first.getSynchronous())
				{
					processResponse(transfer.send(request));
					return;
				}
				// the answer comes back through the relay; the sender waits for it
				transfer.sendAsync(request, new ClientMessageResponseRelay(Client.this, Client.this));
				try
				{
					processResponse(replies.take());
				}
				catch (InterruptedException ex)
				{
					Thread.currentThread().interrupt();
				}
			}
		}, first.getSynchronous());
	}

	// Runs the request on the sender after those made before it. A synchronous one waits for it;
	// made from the sender itself (in a callback), it runs at once.
	private void inOrder(Runnable request, boolean synchronous)
	{
		if (!synchronous)
		{
			sender.execute(request);
		}
		else if (Thread.currentThread() == senderThread)
		{
			request.run();
		}
		else
		{
			try
			{
				sender.submit(request).get();
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}
	}

	// Hands each answer to its message's callback; a failed request fails them all.
	private void processResponse(MessageResponseArgs response)
	{
		ArrayList<Pending> pendings = (ArrayList<Pending>)response.getRequestArgs().getDynamicValue(pendingKey);
		Message[] answers = response.getMessages();
		for (int i = 0; i < pendings.size(); i++)
		{
			Exception exception = response.getException();
			Message answer = null;
			if (exception == null)
			{
				if (answers == null || i >= answers.length)
				{
					exception = new Exception("No response to " + pendings.get(i).message.getChannel() + ".");
				}
				else if (!answers[i].getSuccessful())
				{
					exception = new Exception(answers[i].getError());
				}
				else
				{
					answer = answers[i];
				}
			}
			try
			{
				pendings.get(i).done(answer, exception);
			}
			catch (Exception ex)
			{
				unhandled(ex, pendings.get(i).message.getChannel());
			}
		}
	}

	private void unhandled(Exception ex, String source)
	{
		if (!raiseUnhandledException(ex))
		{
			AsyncException.asyncThrow(ex, "Client -> " + source);
		}
	}

	private void invoke(SingleAction action, BaseOutputArgs output, BaseInputArgs input)
	{
		if (action != null)
		{
			output.setClient(this);
			output.setTimestamp(System.currentTimeMillis());
			output.setDynamicProperties(input.getDynamicProperties());
			try
			{
				action.invoke(output);
			}
			catch (Exception ex)
			{
				unhandled(ex, output.getClass().getSimpleName());
			}
		}
	}

	public void connect(final ConnectArgs args)
	{
		Pending pending = new Pending()
		{
			void done(Message response, Exception exception)
			{
				if (exception == null)
				{
					clientId = Guid.parse(response.getClientId());
					connected = true;
					Thread poll = new Thread(new Runnable()
					{
						public void run()
						{
							poll();
						}
					}, "fm-client-poll");
					poll.setDaemon(true);
					poll.start();
					invoke(args.getOnSuccess(), new ConnectSuccessArgs(), args);
				}
				else
				{
					ConnectFailureArgs failure = new ConnectFailureArgs();
					failure.setException(exception);
					invoke(args.getOnFailure(), failure, args);
				}
				invoke(args.getOnComplete(), new BaseOutputArgs(), args);
			}
		};
		pending.message = new Message("/meta/handshake");
		pending.input = args;
		queue(pending);
	}

	// The long poll: each "/meta/connect" returns the messages published to this client's channels
	// since the last one (the server holds it open until there are some). An unknown client ends it.
	private void poll()
	{
		while (connected)
		{
			Message connect = new Message("/meta/connect");
			connect.setClientId(clientId.toString());
			MessageResponseArgs response = transfer.send(new MessageRequestArgs(new Message[] { connect }, requestUrl, 60000, this));
			if (!connected)
			{
				return;
			}
			if (response.getException() != null)
			{
				fm.ManagedThread.sleep(1000);
				continue;
			}
			for (Message message : response.getMessages())
			{
				if (message.getChannel().equals("/meta/connect"))
				{
					// In this stub an unsuccessful connect answer ends the poll for good, with no
					// reconnect or resubscribe, whereas the library client reconnects on its own
					// after a lost connection.
					connected = connected && message.getSuccessful();
				}
				else
				{
					final Message received = message;
					sender.execute(new Runnable()
					{
						public void run()
						{
							receive(received);
						}
					});
				}
			}
		}
	}

	private void receive(Message message)
	{
		SubscribersReceiveAction custom;
		SubscribeArgs subscribeArgs;
		synchronized (subscriptions)
		{
			custom = customOnReceive.get(message.getChannel());
			subscribeArgs = subscriptions.get(message.getChannel());
		}
		SubscribeReceiveArgs args = new SubscribeReceiveArgs(message.getChannel(), message.getDataJson(), message.getPublishingClient());
		args.copyExtensions(message);
		if (custom != null)
		{
			args.setClient(this);
			args.setTimestamp(System.currentTimeMillis());
			try
			{
				custom.invoke(args);
			}
			catch (Exception ex)
			{
				unhandled(ex, "Receive");
			}
		}
		else if (subscribeArgs != null)
		{
			invoke(subscribeArgs.getOnReceive(), args, subscribeArgs);
		}
	}

	// Ends the long poll and tells the server, which drops this client from its channels.
	public void disconnect()
	{
		if (connected)
		{
			connected = false;
			final Message message = new Message("/meta/disconnect");
			message.setClientId(clientId.toString());
			inOrder(new Runnable()
			{
				public void run()
				{
					transfer.send(new MessageRequestArgs(new Message[] { message }, requestUrl, defaultTimeout, Client.this));
				}
			}, true);
		}
	}

	public void publish(final PublishArgs args)
	{
		Pending pending = new Pending()
		{
			void done(Message response, Exception exception)
			{
				if (exception == null)
				{
					invoke(args.getOnSuccess(), new PublishSuccessArgs(), args);
				}
				else
				{
					PublishFailureArgs failure = new PublishFailureArgs();
					failure.channel = args.getChannel();
					failure.dataJson = args.getDataJson();
					failure.setException(exception);
					invoke(args.getOnFailure(), failure, args);
				}
				invoke(args.getOnComplete(), new BaseOutputArgs(), args);
			}
		};
		pending.message = new Message(args.getChannel());
		pending.message.setDataJson(args.getDataJson());
		pending.message.copyExtensions(args);
		pending.input = args;
		queue(pending);
	}

	public void bind(final BindArgs args)
	{
		Pending pending = new Pending()
		{
			void done(Message response, Exception exception)
			{
				if (exception == null)
				{
					BindSuccessArgs success = new BindSuccessArgs();
					success.setRecords(response.getRecords());
					invoke(args.getOnSuccess(), success, args);
				}
				else
				{
					BindFailureArgs failure = new BindFailureArgs();
					failure.setException(exception);
					invoke(args.getOnFailure(), failure, args);
				}
				invoke(args.getOnComplete(), new BaseOutputArgs(), args);
			}
		};
		pending.message = new Message("/meta/bind");
		pending.message.setRecords(args.getRecords());
		pending.message.copyExtensions(args);
		pending.input = args;
		queue(pending);
	}

	// The answer holds the records as they were bound, values included.
	public void unbind(final UnbindArgs args)
	{
		Pending pending = new Pending()
		{
			void done(Message response, Exception exception)
			{
				if (exception == null)
				{
					UnbindSuccessArgs success = new UnbindSuccessArgs();
					success.setRecords(response.getRecords());
					invoke(args.getOnSuccess(), success, args);
				}
				else
				{
					UnbindFailureArgs failure = new UnbindFailureArgs();
					failure.setException(exception);
					invoke(args.getOnFailure(), failure, args);
				}
				invoke(args.getOnComplete(), new BaseOutputArgs(), args);
			}
		};
		pending.message = new Message("/meta/unbind");
		pending.message.setRecords(args.getRecords());
		pending.message.copyExtensions(args);
		pending.input = args;
		queue(pending);
	}

	public void subscribe(final SubscribeArgs args)
	{
		raise(onSubscribeRequest, new ClientSubscribeRequestArgs(args));
		Pending pending = new Pending()
		{
			void done(Message response, Exception exception)
			{
				raise(onSubscribeResponse, new ClientSubscribeResponseArgs(Client.this, args, response, exception));
				if (exception == null)
				{
					synchronized (subscriptions)
					{
						for (String channel : args.getChannels())
						{
							subscriptions.put(channel, args);
						}
					}
					SubscribeSuccessArgs success = new SubscribeSuccessArgs();
					success.setChannels(response.getChannels());
					success.copyExtensions(response);
					invoke(args.getOnSuccess(), success, args);
				}
				else
				{
					SubscribeFailureArgs failure = new SubscribeFailureArgs();
					failure.setChannels(args.getChannels());
					failure.setException(exception);
					invoke(args.getOnFailure(), failure, args);
				}
				invoke(args.getOnComplete(), new BaseOutputArgs(), args);
				raise(onSubscribeEnd, new ClientSubscribeEndArgs(Client.this, args, response, exception));
			}
		};
		pending.message = new Message("/meta/subscribe");
		pending.message.setChannels(args.getChannels());
		pending.message.copyExtensions(args);
		pending.input = args;
		queue(pending);
	}

	public void unsubscribe(final UnsubscribeArgs args)
	{
		raise(onUnsubscribeRequest, new ClientUnsubscribeRequestArgs(args));
		Pending pending = new Pending()
		{
			void done(Message response, Exception exception)
			{
				raise(onUnsubscribeResponse, new ClientUnsubscribeResponseArgs(Client.this, args, response, exception));
				if (exception == null)
				{
					synchronized (subscriptions)
					{
						for (String channel : args.getChannels())
						{
							subscriptions.remove(channel);
						}
					}
					UnsubscribeSuccessArgs success = new UnsubscribeSuccessArgs();
					success.setChannels(response.getChannels());
					invoke(args.getOnSuccess(), success, args);
				}
				else
				{
					UnsubscribeFailureArgs failure = new UnsubscribeFailureArgs();
					failure.setChannels(args.getChannels());
					failure.setException(exception);
					invoke(args.getOnFailure(), failure, args);
				}
				invoke(args.getOnComplete(), new BaseOutputArgs(), args);
			}
		};
		pending.message = new Message("/meta/unsubscribe");
		pending.message.setChannels(args.getChannels());
		pending.message.copyExtensions(args);
		pending.input = args;
		queue(pending);
	}

	static void access$3100(Client client, MessageResponseArgs response)
	{
		client.replies.add(response);
	}

	// The relays below belong to a streaming (WebSocket) connection, which this HTTP-only client
	// does not open, so they never fire.
	static void access$3200(Client client, SocketOpenFailureArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3300(Client client, SocketOpenSuccessArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3400(Client client, SocketStreamFailureArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3500(Client client, ClientEventArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3600(Client client, Object state)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3700(Client client, ClientEventArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3800(Client client, Object state)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$3900(Client client, ClientEventArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$4000(Client client, ClientEventArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}

	static void access$4100(Client client, ClientEventArgs args)
	{
		throw new UnsupportedOperationException("streaming connections are not offered");
	}
}
