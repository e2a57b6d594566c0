// Stand-in for the missing fm library class DataChannelCaptureProvider: written from its callers in this repo; signature-only: not used by the app's calls, which open no data channels, so its bodies throw.
package fm.icelink.webrtc;

import fm.Action2;

public abstract class DataChannelCaptureProvider
{
	private String _label;

	public DataChannelCaptureProvider()
	{
	}

	public abstract String getLabel();

	public void raiseFrame(DataChannelBuffer p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public abstract void initialize(DataChannelCaptureInitializeArgs p0);

	public abstract void start();

	public abstract void stop();

	public abstract void destroy();

	public void addOnFrame(Action2<DataChannelCaptureProvider,DataChannelBuffer> p0)
	{
		throw new UnsupportedOperationException("not used here");
	}

	public void startInternal()
	{
		throw new UnsupportedOperationException("not used here");
	}
}
