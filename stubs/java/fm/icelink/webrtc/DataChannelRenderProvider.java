// Stand-in for the missing fm library class DataChannelRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public abstract class DataChannelRenderProvider
{
	public DataChannelRenderProvider()
	{
	}

	public void initializeInternal(DataChannelRenderInitializeArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public abstract int render(DataChannelBuffer p0);

	public abstract void initialize(DataChannelRenderInitializeArgs p0);

	public abstract void destroy();
}
