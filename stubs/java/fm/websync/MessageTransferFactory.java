// Stand-in for the missing fm library class MessageTransferFactory: written from its callers in this repo; signature-only: not used by the app's calls, whose client talks HTTP long polling, so its body throws.
package fm.websync;

public class MessageTransferFactory
{
	public static SocketMessageTransfer createSocketTransfer(String p0)
	{
		throw new UnsupportedOperationException("not used here");
	}
}
