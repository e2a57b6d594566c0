// Stand-in for the missing fm library class VideoRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.SingleAction;
import fm.icelink.RTPPacket;

public abstract class VideoRenderProvider
{
	private Object _control;
	private boolean _isMuted;

	public VideoRenderProvider()
	{
	}

	public abstract Object getControl();

	public abstract void initialize(VideoRenderInitializeArgs p0);

	public abstract void render(VideoBuffer p0);

	public boolean getIsMuted()
	{
		return _isMuted;
	}

	public void randomizePackets(RTPPacket[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean shouldDropPacket(int p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public abstract void destroy();

	public void destroyInternal()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addOnMuted(SingleAction<VideoRenderMutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addOnUnmuted(SingleAction<VideoRenderUnmutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean mute()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void renderInternal(VideoBuffer p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOnMuted(SingleAction<VideoRenderMutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOnUnmuted(SingleAction<VideoRenderUnmutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean unmute()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void initializeInternal(VideoRenderInitializeArgs p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
