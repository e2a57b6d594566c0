// Stand-in for the missing fm library class AndroidCameraPreview (device: the camera preview surface). A plain View in one
// solid colour stands for the preview; attaching a camera starts its preview, the camera itself delivers the frames.
package fm.icelink.webrtc;

import android.graphics.Color;
import android.view.View;

import fm.SingleFunction;

public class AndroidCameraPreview
{
	private android.hardware.Camera _camera;
	private int _cameraRotation;
	private boolean _muted;
	private Object _control;

	public AndroidCameraPreview(android.content.Context p0, LayoutScale p1, Runnable p2, Object p3)
	{
		if (p3 != null)
		{
			_control = ((SingleFunction) p3).invoke(p0);
		}
		else
		{
			_control = new View(p0);
		}
		showState();
		// The plain view is ready at once.
		p2.run();
	}

	public void setCamera(android.hardware.Camera p0)
	{
		if (_camera != null && _camera != p0)
		{
			_camera.stopPreview();
		}
		_camera = p0;
		if (_camera != null)
		{
			_camera.startPreview();
		}
	}

	public void setCameraRotation(int p0)
	{
		_cameraRotation = p0;
	}

	public void setMuted(boolean p0)
	{
		if (_muted != p0)
		{
			_muted = p0;
			DefaultAndroidProviders.runOnUIThread(new Runnable()
			{
				public void run()
				{
					showState();
				}
			});
		}
	}

	public Object getControl()
	{
		return _control;
	}

	private void showState()
	{
		if (_control instanceof View)
		{
			((View) _control).setBackgroundColor(_muted ? Color.BLACK : Color.DKGRAY);
		}
	}
}
