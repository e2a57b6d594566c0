// Stand-in for the missing fm library class AndroidCameraPreview: written from its callers in this repo.
package fm.icelink.webrtc;

public class AndroidCameraPreview
{
	private android.hardware.Camera _camera;
	private int _cameraRotation;
	private boolean _muted;
	private Object _control;

	public AndroidCameraPreview(android.content.Context p0, LayoutScale p1, Runnable p2, Object p3)
	{
	}

	public void setCamera(android.hardware.Camera p0)
	{
		_camera = p0;
	}

	public void setCameraRotation(int p0)
	{
		_cameraRotation = p0;
	}

	public void setMuted(boolean p0)
	{
		_muted = p0;
	}

	public Object getControl()
	{
		return _control;
	}
}
