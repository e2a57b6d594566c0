// Stand-in for the missing fm library class DefaultProviders: written from its callers in this repo (the context set through DefaultAndroidProviders).
package fm.icelink.webrtc;

public class DefaultProviders
{
	public static android.content.Context getAndroidContext()
	{
		return DefaultAndroidProviders.getAndroidContext();
	}
}
