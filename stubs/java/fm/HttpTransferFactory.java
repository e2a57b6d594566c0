// Stand-in for the missing fm library class HttpTransferFactory: written from its callers in this repo.
package fm;

// Hands out HTTP transfers; the default is the HttpURLConnection-based HttpWebRequestTransfer.
public class HttpTransferFactory
{
	private static EmptyFunction createHttpTransfer = new CreateTransferFunction();

	public static HttpTransfer getHttpTransfer()
	{
		return (HttpTransfer)createHttpTransfer.invoke();
	}

	public static HttpTransfer createDefaultTransfer()
	{
		return new HttpWebRequestTransfer();
	}
}
