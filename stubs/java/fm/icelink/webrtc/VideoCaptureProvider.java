// Stand-in for the missing fm library class VideoCaptureProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.NullableInteger;
import fm.SingleAction;

public abstract class VideoCaptureProvider
{
	private int _desiredFrameRate;
	private int _desiredWidth;
	private int _desiredHeight;
	private boolean _isPreviewMuted;
	private boolean _isMuted;
	private int _deviceNumber;
	private NullableInteger _desiredDeviceNumber;
	private String[] _deviceNames;
	private String _label;
	private Object _previewControl;
	private int _frontDeviceNumber;
	private int _rearDeviceNumber;

	public VideoCaptureProvider()
	{
	}

	public abstract void initialize(VideoCaptureInitializeArgs p0);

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

	public void raiseFrame(VideoBuffer p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public abstract boolean start();

	public void setDeviceNumber(int p0)
	{
		_deviceNumber = p0;
	}

	public NullableInteger getDesiredDeviceNumber()
	{
		return _desiredDeviceNumber;
	}

	public abstract void stop();

	public abstract void destroy();

	public abstract String[] getDeviceNames();

	public abstract String getLabel();

	public abstract Object getPreviewControl();

	public abstract int getFrontDeviceNumber();

	public abstract int getRearDeviceNumber();

	public boolean mute()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOnFrame(SingleAction<VideoFrameCapturedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOnMuted(SingleAction<VideoCaptureMutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOnUnmuted(SingleAction<VideoCaptureUnmutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void removeOnDisconnected(SingleAction<VideoCaptureDisconnectedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void stopInternal()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroyInternal()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addOnFrame(SingleAction<VideoFrameCapturedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addOnMuted(SingleAction<VideoCaptureMutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addOnUnmuted(SingleAction<VideoCaptureUnmutedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void addOnDisconnected(SingleAction<VideoCaptureDisconnectedArgs> p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public boolean unmute()
	{
		throw new UnsupportedOperationException("not yet");
	}
}
