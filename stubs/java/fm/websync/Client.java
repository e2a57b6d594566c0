// Stand-in for the missing fm library class Client: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.websync;

import fm.DoubleAction;
import fm.Dynamic;
import fm.websync.subscribers.SubscribersReceiveAction;

public class Client extends Dynamic
{
	public static void access$3200(Client p0, SocketOpenFailureArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$4000(Client p0, ClientEventArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void addOnSubscribeRequest(DoubleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void addOnSubscribeResponse(DoubleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void addOnSubscribeEnd(DoubleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void addOnUnsubscribeRequest(DoubleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void addOnUnsubscribeResponse(DoubleAction p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setCustomOnReceive(String p0, SubscribersReceiveAction p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void unsetCustomOnReceive(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3500(Client p0, ClientEventArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void startBatch()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void bind(BindArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void subscribe(SubscribeArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void endBatch()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void unsubscribe(UnsubscribeArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void unbind(UnbindArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean raiseUnhandledException(Exception p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3600(Client p0, Object p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3400(Client p0, SocketStreamFailureArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3800(Client p0, Object p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3100(Client p0, MessageResponseArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3300(Client p0, SocketOpenSuccessArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3700(Client p0, ClientEventArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$3900(Client p0, ClientEventArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static void access$4100(Client p0, ClientEventArgs p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
