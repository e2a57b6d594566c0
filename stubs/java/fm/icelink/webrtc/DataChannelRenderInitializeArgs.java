// Stand-in for the missing fm library class DataChannelRenderInitializeArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class DataChannelRenderInitializeArgs
{
	public DataChannelRenderInitializeArgs()
	{
	}
}
