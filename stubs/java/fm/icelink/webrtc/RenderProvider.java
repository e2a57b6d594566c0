// Stand-in for the missing fm library class RenderProvider: written from its callers in this repo.
package fm.icelink.webrtc;

public class RenderProvider
{
	public RenderProvider()
	{
	}
}
