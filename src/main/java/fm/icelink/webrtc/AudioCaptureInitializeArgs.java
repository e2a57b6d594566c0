package fm.icelink.webrtc;

import fm.NullableInteger;

/**
 * Arguments used to initialize an audio capture provider.
 */
public class AudioCaptureInitializeArgs
{
	/**
	 * AudioCaptureProvider.initializeInternal copies only the device number, clock rate and
	 * channel count from these args. All other fields reach the provider only through its
	 * initialize method.
	 */
	private NullableInteger _deviceNumber;
	/**
	 * Gets the desired device number.
	 * @return The desired device number.
	 */
	public NullableInteger getDeviceNumber() { return _deviceNumber; }
	/**
	 * Sets the desired device number.
	 * @param value The desired device number.
	 */
	public void setDeviceNumber(NullableInteger value) { _deviceNumber = value; }

	private int _clockRate;
	/**
	 * Gets the desired clock rate.
	 * @return The desired clock rate.
	 */
	public int getClockRate() { return _clockRate; }
	/**
	 * Sets the desired clock rate.
	 * @param value The desired clock rate.
	 */
	public void setClockRate(int value) { _clockRate = value; }

	private int _channels;
	/**
	 * Gets the desired channel count.
	 * @return The desired channel count.
	 */
	public int getChannels() { return _channels; }
	/**
	 * Sets the desired channel count.
	 * @param value The desired channel count.
	 */
	public void setChannels(int value) { _channels = value; }

	private boolean _video;
	/**
	 * Gets the value indicating that video should be captured.
	 * @return The value indicating that video should be captured.
	 */
	public boolean getVideo() { return _video; }
	/**
	 * Sets the value indicating that video should be captured.
	 * @param value The value indicating that video should be captured.
	 */
	public void setVideo(boolean value) { _video = value; }

	private NullableInteger _videoDeviceNumber;
	/**
	 * Gets the desired device number for video.
	 * @return The desired device number for video.
	 */
	public NullableInteger getVideoDeviceNumber() { return _videoDeviceNumber; }
	/**
	 * Sets the desired device number for video.
	 * @param value The desired device number for video.
	 */
	public void setVideoDeviceNumber(NullableInteger value) { _videoDeviceNumber = value; }

	private int _videoWidth;
	/**
	 * Gets the desired video width.
	 * @return The desired video width.
	 */
	public int getVideoWidth() { return _videoWidth; }
	/**
	 * Sets the desired video width.
	 * @param value The desired video width.
	 */
	public void setVideoWidth(int value) { _videoWidth = value; }

	private int _videoHeight;
	/**
	 * Gets the desired video height.
	 * @return The desired video height.
	 */
	public int getVideoHeight() { return _videoHeight; }
	/**
	 * Sets the desired video height.
	 * @param value The desired video height.
	 */
	public void setVideoHeight(int value) { _videoHeight = value; }

	private int _videoFrameRate;
	/**
	 * Gets the desired video frame rate.
	 * @return The desired video frame rate.
	 */
	public int getVideoFrameRate() { return _videoFrameRate; }
	/**
	 * Sets the desired video frame rate.
	 * @param value The desired video frame rate.
	 */
	public void setVideoFrameRate(int value) { _videoFrameRate = value; }

	private LocalMediaStream _localStream;
	/**
	 * Gets the underlying local media stream.
	 * @return The underlying local media stream.
	 */
	public LocalMediaStream getLocalStream() { return _localStream; }
	/**
	 * Sets the underlying local media stream.
	 * @param value The underlying local media stream.
	 */
	public void setLocalStream(LocalMediaStream value) { _localStream = value; }

	/**
	 * Constructor.
	 */
	public AudioCaptureInitializeArgs()
	{
		// Both device numbers start as new NullableInteger objects built without a value, so their
		// getters return non-null objects until set. The int fields start at 0 and video starts at
		// false.
		_deviceNumber = new NullableInteger();
		_videoDeviceNumber = new NullableInteger();
	}
}
