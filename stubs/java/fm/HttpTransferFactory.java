// Stand-in for the missing fm library class HttpTransferFactory: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm;

public class HttpTransferFactory
{
	public static HttpTransfer getHttpTransfer()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static HttpTransfer createDefaultTransfer()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
