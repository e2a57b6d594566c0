// Stand-in for the missing fm library class AudioDeviceNumberChangedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class AudioDeviceNumberChangedArgs
{
	private AudioCaptureProvider _captureProvider;
	private int _lastDeviceNumber;
	private int _deviceNumber;

	public AudioDeviceNumberChangedArgs()
	{
	}

	public void setCaptureProvider(AudioCaptureProvider p0)
	{
		_captureProvider = p0;
	}

	public void setLastDeviceNumber(int p0)
	{
		_lastDeviceNumber = p0;
	}

	public void setDeviceNumber(int p0)
	{
		_deviceNumber = p0;
	}
}
