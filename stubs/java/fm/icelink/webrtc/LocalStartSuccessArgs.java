// Stand-in for the missing fm library class LocalStartSuccessArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class LocalStartSuccessArgs extends BaseMediaArgs
{
	public LocalStartSuccessArgs()
	{
	}
}
