// Stand-in for the missing fm library class LocalStartArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class LocalStartArgs extends BaseMediaArgs
{
	public LocalStartArgs()
	{
	}
}
