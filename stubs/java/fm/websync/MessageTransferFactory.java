// Stand-in for the missing fm library class MessageTransferFactory: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.websync;

public class MessageTransferFactory
{
	public static SocketMessageTransfer createSocketTransfer(String p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
