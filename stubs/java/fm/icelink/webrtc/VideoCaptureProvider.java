// Stand-in for the missing fm library class VideoCaptureProvider: written from its callers in this repo (the video twin of AudioCaptureProvider).
package fm.icelink.webrtc;

import fm.Delegate;
import fm.NullableInteger;
import fm.SingleAction;

public abstract class VideoCaptureProvider extends CaptureProvider
{
	private int _desiredFrameRate;
	private int _desiredWidth;
	private int _desiredHeight;
	private boolean _isPreviewMuted;
	private boolean _isMuted;
	private int _deviceNumber;
	private NullableInteger _desiredDeviceNumber = new NullableInteger();
	private boolean _initialized;
	private boolean _running;
	private boolean _destroyed;
	private Object _lock = new Object();
	private SingleAction<VideoFrameCapturedArgs> _onFrame;
	private SingleAction<VideoCaptureMutedArgs> _onMuted;
	private SingleAction<VideoCaptureUnmutedArgs> _onUnmuted;
	private SingleAction<VideoCaptureDisconnectedArgs> _onDisconnected;

	public VideoCaptureProvider()
	{
	}

	public abstract void initialize(VideoCaptureInitializeArgs p0);

	public abstract boolean start();

	public abstract void stop();

	public abstract void destroy();

	public abstract String[] getDeviceNames();

	public abstract String getLabel();

	public abstract Object getPreviewControl();

	public abstract int getFrontDeviceNumber();

	public abstract int getRearDeviceNumber();

	public int getDesiredFrameRate()
	{
		return _desiredFrameRate;
	}

	public int getDesiredWidth()
	{
		return _desiredWidth;
	}

	public int getDesiredHeight()
	{
		return _desiredHeight;
	}

	public boolean getIsPreviewMuted()
	{
		return _isPreviewMuted;
	}

	public boolean getIsMuted()
	{
		return _isMuted;
	}

	public void setDeviceNumber(int p0)
	{
		_deviceNumber = p0;
	}

	public NullableInteger getDesiredDeviceNumber()
	{
		return _desiredDeviceNumber;
	}

	public void raiseFrame(VideoBuffer p0)
	{
		SingleAction<VideoFrameCapturedArgs> onFrame = _onFrame;
		if (onFrame != null)
		{
			VideoFrameCapturedArgs args = new VideoFrameCapturedArgs();
			args.setBuffer(p0);
			onFrame.invoke(args);
		}
	}

	boolean initializeInternal(VideoCaptureInitializeArgs args)
	{
		synchronized (_lock)
		{
			if (_initialized)
			{
				return false;
			}
			_initialized = true;
		}
		_desiredDeviceNumber = args.getDeviceNumber();
		_desiredWidth = args.getWidth();
		_desiredHeight = args.getHeight();
		_desiredFrameRate = args.getFrameRate();
		initialize(args);
		return true;
	}

	public boolean startInternal()
	{
		synchronized (_lock)
		{
			if (_running)
			{
				return false;
			}
			_running = true;
		}
		return start();
	}

	public void stopInternal()
	{
		synchronized (_lock)
		{
			if (!_running)
			{
				return;
			}
			_running = false;
		}
		stop();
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
		SingleAction<VideoCaptureDisconnectedArgs> onDisconnected = _onDisconnected;
		if (onDisconnected != null)
		{
			VideoCaptureDisconnectedArgs args = new VideoCaptureDisconnectedArgs();
			args.setCaptureProvider(this);
			onDisconnected.invoke(args);
		}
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
		SingleAction<VideoCaptureMutedArgs> onMuted = _onMuted;
		if (onMuted != null)
		{
			onMuted.invoke(new VideoCaptureMutedArgs());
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
		SingleAction<VideoCaptureUnmutedArgs> onUnmuted = _onUnmuted;
		if (onUnmuted != null)
		{
			onUnmuted.invoke(new VideoCaptureUnmutedArgs());
		}
		return true;
	}

	public void addOnFrame(SingleAction<VideoFrameCapturedArgs> p0)
	{
		_onFrame = Delegate.combine(_onFrame, p0);
	}

	public void removeOnFrame(SingleAction<VideoFrameCapturedArgs> p0)
	{
		_onFrame = Delegate.remove(_onFrame, p0);
	}

	public void addOnMuted(SingleAction<VideoCaptureMutedArgs> p0)
	{
		_onMuted = Delegate.combine(_onMuted, p0);
	}

	public void removeOnMuted(SingleAction<VideoCaptureMutedArgs> p0)
	{
		_onMuted = Delegate.remove(_onMuted, p0);
	}

	public void addOnUnmuted(SingleAction<VideoCaptureUnmutedArgs> p0)
	{
		_onUnmuted = Delegate.combine(_onUnmuted, p0);
	}

	public void removeOnUnmuted(SingleAction<VideoCaptureUnmutedArgs> p0)
	{
		_onUnmuted = Delegate.remove(_onUnmuted, p0);
	}

	public void addOnDisconnected(SingleAction<VideoCaptureDisconnectedArgs> p0)
	{
		_onDisconnected = Delegate.combine(_onDisconnected, p0);
	}

	public void removeOnDisconnected(SingleAction<VideoCaptureDisconnectedArgs> p0)
	{
		_onDisconnected = Delegate.remove(_onDisconnected, p0);
	}
}
