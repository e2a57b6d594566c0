// Stand-in for the missing fm library class VideoRenderProvider: written from its callers in this repo (the video twin of AudioRenderProvider).
package fm.icelink.webrtc;

import fm.Delegate;
import fm.SingleAction;

public abstract class VideoRenderProvider extends RenderProvider
{
	private boolean _initialized;
	private boolean _destroyed;
	private boolean _isMuted;
	private Object _lock = new Object();
	private int _clockRate;
	private SingleAction<VideoRenderMutedArgs> _onMuted;
	private SingleAction<VideoRenderUnmutedArgs> _onUnmuted;

	public VideoRenderProvider()
	{
	}

	public abstract Object getControl();

	public abstract void initialize(VideoRenderInitializeArgs p0);

	public abstract void render(VideoBuffer p0);

	public abstract void destroy();

	public boolean getIsMuted()
	{
		return _isMuted;
	}

	public int getClockRate()
	{
		return _clockRate;
	}

	public void initializeInternal(VideoRenderInitializeArgs args)
	{
		synchronized (_lock)
		{
			if (_initialized)
			{
				return;
			}
			_initialized = true;
		}
		_clockRate = args.getClockRate();
		initialize(args);
	}

	public void renderInternal(VideoBuffer buffer)
	{
		if (!_isMuted)
		{
			render(buffer);
		}
	}

	public void destroyInternal()
	{
		synchronized (_lock)
		{
			if (_destroyed)
			{
				return;
			}
			_destroyed = true;
		}
		destroy();
	}

	public void addOnMuted(SingleAction<VideoRenderMutedArgs> p0)
	{
		_onMuted = Delegate.combine(_onMuted, p0);
	}

	public void addOnUnmuted(SingleAction<VideoRenderUnmutedArgs> p0)
	{
		_onUnmuted = Delegate.combine(_onUnmuted, p0);
	}

	public void removeOnMuted(SingleAction<VideoRenderMutedArgs> p0)
	{
		_onMuted = Delegate.remove(_onMuted, p0);
	}

	public void removeOnUnmuted(SingleAction<VideoRenderUnmutedArgs> p0)
	{
		_onUnmuted = Delegate.remove(_onUnmuted, p0);
	}

	public boolean mute()
	{
		synchronized (_lock)
		{
			if (_isMuted)
			{
				return false;
			}
			_isMuted = true;
		}
		SingleAction<VideoRenderMutedArgs> onMuted = _onMuted;
		if (onMuted != null)
		{
			onMuted.invoke(new VideoRenderMutedArgs());
		}
		return true;
	}

	public boolean unmute()
	{
		synchronized (_lock)
		{
			if (!_isMuted)
			{
				return false;
			}
			_isMuted = false;
		}
		SingleAction<VideoRenderUnmutedArgs> onUnmuted = _onUnmuted;
		if (onUnmuted != null)
		{
			onUnmuted.invoke(new VideoRenderUnmutedArgs());
		}
		return true;
	}
}
