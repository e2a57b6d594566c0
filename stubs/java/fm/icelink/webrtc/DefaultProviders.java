// Stand-in for the missing fm library class DefaultProviders: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class DefaultProviders
{
	public static android.content.Context getAndroidContext()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
