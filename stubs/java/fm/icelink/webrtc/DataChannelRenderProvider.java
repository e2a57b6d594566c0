// Stand-in for the missing fm library class DataChannelRenderProvider: written from its callers in this repo; signature-only: not used by the app's calls, which open no data channels, so its body throws.
package fm.icelink.webrtc;

public abstract class DataChannelRenderProvider
{
	public DataChannelRenderProvider()
	{
	}

	public void initializeInternal(DataChannelRenderInitializeArgs p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public abstract int render(DataChannelBuffer p0);

	public abstract void initialize(DataChannelRenderInitializeArgs p0);

	public abstract void destroy();
}
