// Stand-in for the missing fm library class WebSocket: written from its callers in this repo; signature-only: not used by the app's calls, whose client talks HTTP long polling, so its bodies throw.
package fm.websync;

import fm.TcpConnectFailureArgs;
import fm.TcpConnectSuccessArgs;
import fm.TcpReceiveFailureArgs;
import fm.TcpReceiveSuccessArgs;
import fm.TcpSendFailureArgs;
import fm.TcpSendSuccessArgs;

public class WebSocket
{
	public WebSocket(String p0)
	{
	}

	public static void access$3900(WebSocket p0, TcpReceiveSuccessArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3800(WebSocket p0, TcpReceiveFailureArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3300(WebSocket p0, TcpReceiveFailureArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3200(WebSocket p0, TcpConnectSuccessArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3400(WebSocket p0, TcpReceiveSuccessArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$4100(WebSocket p0, TcpSendSuccessArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void open(WebSocketOpenArgs p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void send(WebSocketSendArgs p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void close()
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$4000(WebSocket p0, TcpSendFailureArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3500(WebSocket p0, TcpSendFailureArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3100(WebSocket p0, TcpConnectFailureArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3600(WebSocket p0, TcpSendSuccessArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public static void access$3700(WebSocket p0, WebSocketCloseCompleteArgs p1)
	{
		throw new UnsupportedOperationException("not used here");
	}
}
