package fm.icelink.webrtc;

import fm.BitAssistant;
import fm.Delegate;
import fm.IntegerExtensions;
import fm.Log;
import fm.NullableInteger;
import fm.SingleAction;
import fm.StringExtensions;

/**
 * Base implementation of a audio capture provider.
 */
public abstract class AudioCaptureProvider extends CaptureProvider
{
	private SingleAction _onDeviceNumberChanged;
	/**
	 * An event that is raised when the device number has changed.
	 */
	public void addOnDeviceNumberChanged(SingleAction value)
	{
		// Handlers are combined into a new delegate and the field is replaced, never changed in
		// place. This is what lets each raiser copy it into a local and then invoke it.
		_onDeviceNumberChanged = (SingleAction)Delegate.combine(_onDeviceNumberChanged, value);
	}
	public void removeOnDeviceNumberChanged(SingleAction value)
	{
		_onDeviceNumberChanged = (SingleAction)Delegate.remove(_onDeviceNumberChanged, value);
	}

	private SingleAction _onDisconnected;
	/**
	 * An event that is raised when the capture provider has disconnected.
	 */
	public void addOnDisconnected(SingleAction value)
	{
		_onDisconnected = (SingleAction)Delegate.combine(_onDisconnected, value);
	}
	public void removeOnDisconnected(SingleAction value)
	{
		_onDisconnected = (SingleAction)Delegate.remove(_onDisconnected, value);
	}

	private SingleAction _onFrame;
	/**
	 * An event that is raised when a frame is captured.
	 */
	public void addOnFrame(SingleAction value)
	{
		_onFrame = (SingleAction)Delegate.combine(_onFrame, value);
	}
	public void removeOnFrame(SingleAction value)
	{
		_onFrame = (SingleAction)Delegate.remove(_onFrame, value);
	}

	private SingleAction _onMuted;
	/**
	 * An event that is raised when the audio capture provider has been muted.
	 */
	public void addOnMuted(SingleAction value)
	{
		_onMuted = (SingleAction)Delegate.combine(_onMuted, value);
	}
	public void removeOnMuted(SingleAction value)
	{
		_onMuted = (SingleAction)Delegate.remove(_onMuted, value);
	}

	private SingleAction _onUnmuted;
	/**
	 * An event that is raised when the audio capture provider has been unmuted.
	 */
	public void addOnUnmuted(SingleAction value)
	{
		_onUnmuted = (SingleAction)Delegate.combine(_onUnmuted, value);
	}
	public void removeOnUnmuted(SingleAction value)
	{
		_onUnmuted = (SingleAction)Delegate.remove(_onUnmuted, value);
	}

	private int __deviceNumber;
	/**
	 * Gets the active device number.
	 * @return The active device number.
	 */
	public int getDeviceNumber() { return __deviceNumber; }

	private int __desiredClockRate;
	/**
	 * Gets the desired clock rate.
	 * @return The desired clock rate.
	 */
	public int getDesiredClockRate() { return __desiredClockRate; }

	private int __desiredChannels;
	/**
	 * Gets the desired channel count.
	 * @return The desired channel count.
	 */
	public int getDesiredChannels() { return __desiredChannels; }

	private NullableInteger __desiredDeviceNumber;
	/**
	 * Gets the desired device number.
	 * @return The desired device number.
	 */
	public NullableInteger getDesiredDeviceNumber() { return __desiredDeviceNumber; }

	/**
	 * Gets the capture provider label.
	 * @return The label.
	 */
	abstract public String getLabel();

	private boolean __muted;
	private Object __mutedLock;
	/**
	 * Gets a value indicating whether the audio capture provider is muted.
	 * @return True if muted; otherwise, false.
	 */
	public boolean getIsMuted()
	{
		// Read under __mutedLock.
		synchronized (__mutedLock)
		{
			return __muted;
		}
	}

	private boolean __initialized;
	private Object __initializedLock;
	/**
	 * Gets a value indicating whether the audio capture provider has been initialized.
	 * @return True if initialized; otherwise, false.
	 */
	public boolean getIsInitialized()
	{
		synchronized (__initializedLock)
		{
			return __initialized;
		}
	}

	private boolean __running;
	private Object __runningLock;
	/**
	 * Gets a value indicating whether the audio capture provider is running.
	 * @return True if running; otherwise, false.
	 */
	public boolean getIsRunning()
	{
		synchronized (__runningLock)
		{
			return __running;
		}
	}

	private boolean __destroyed;
	private Object __destroyedLock;
	/**
	 * Gets a value indicating whether the audio capture provider has been destroyed.
	 * @return True if destroyed; otherwise, false.
	 */
	public boolean getIsDestroyed()
	{
		synchronized (__destroyedLock)
		{
			return __destroyed;
		}
	}

	/**
	 * Constructor.
	 */
	protected AudioCaptureProvider()
	{
		__desiredDeviceNumber = new NullableInteger();
		__mutedLock = new Object();
		__initialized = false;
		__running = false;
		__destroyed = false;
		__initializedLock = new Object();
		__runningLock = new Object();
		__destroyedLock = new Object();
	}

	/**
	 * Initialize the capture provider.
	 * @param args Initialization args.
	 */
	abstract public void initialize(AudioCaptureInitializeArgs args);

	/**
	 * Raise the frame event.
	 * @param frame The captured audio frame.
	 */
	protected void raiseFrame(AudioBuffer frame)
	{
		raiseFrame(frame, null);
	}

	/**
	 * Raise the frame event.
	 * @param frame The captured audio frame.
	 * @param peerIds The identifiers of peer to whom the frame will be sent.
	 */
	protected void raiseFrame(AudioBuffer frame, String[] peerIds)
	{
		// Muting zeroes the frame's bytes in place. Subscribers receive silence of the same
		// length, and the caller's array is overwritten.
		if (getIsMuted())
		{
			BitAssistant.set(frame.getData(), frame.getIndex(), frame.getLength(), (byte)0);
		}

		// Copied to a local so a concurrent remove cannot null the field between the check and the
		// invoke.
		SingleAction onFrame = _onFrame;
		if (onFrame != null)
		{
			AudioFrameCapturedArgs frameCapturedArgs = new AudioFrameCapturedArgs();
			frameCapturedArgs.setCaptureProvider(this);
			frameCapturedArgs.setBuffer(frame);
			frameCapturedArgs.setPeerIds(peerIds);
			onFrame.invoke(frameCapturedArgs);
		}
	}

	/**
	 * Starts the capture provider.
	 * @return True if successful; otherwise, false.
	 */
	abstract public boolean start();

	/**
	 * Stops the capture provider.
	 */
	abstract public void stop();

	/**
	 * Destroys the capture provider.
	 */
	abstract public void destroy();

	/**
	 * Gets a list of device names.
	 * @return The list of device names.
	 */
	abstract public String[] getDeviceNames();

	boolean initializeInternal(AudioCaptureInitializeArgs args)
	{
		boolean initialize = false;
		synchronized (__initializedLock)
		{
			// Only the first call initializes. Later calls return false and ignore their args.
			if (__initialized == false)
			{
				__initialized = true;
				initialize = true;

				// store the desired device number, clock rate, and channel count
				__desiredDeviceNumber = args.getDeviceNumber();
				__desiredClockRate = args.getClockRate();
				__desiredChannels = args.getChannels();

				// The desired values are stored first so that initialize can read them through
				// getDesiredDeviceNumber, getDesiredClockRate and getDesiredChannels.
				initialize(args);
			}
		}
		return initialize;
	}

	boolean startInternal()
	{
		boolean start = false;
		synchronized (__runningLock)
		{
			if (__running == false)
			{
				// The flag is set before start() runs and stays set if start() returns false or
				// throws. Until stopInternal clears it, another startInternal does nothing.
				__running = true;
				start = true;

				return start();
			}
		}
		return start;
	}

	boolean stopInternal()
	{
		boolean stop = false;
		synchronized (__runningLock)
		{
			if (__running == true)
			{
				__running = false;
				stop = true;

				// stop() runs under __runningLock, as start() does, so the two never overlap.
				stop();
			}
		}

		return stop;
	}

	boolean destroyInternal()
	{
		boolean destroy = false;
		synchronized (__destroyedLock)
		{
			if (__destroyed == false)
			{
				__destroyed = true;
				destroy = true;

				destroy();
			}
		}

		// The disconnect event is raised outside the lock, and only by the call that actually
		// destroyed the provider.
		if (destroy)
		{
			// dispatch disconnect event
			SingleAction onDisconnected = _onDisconnected;
			if (onDisconnected != null)
			{
				AudioCaptureDisconnectedArgs disconnectedArgs = new AudioCaptureDisconnectedArgs();
				disconnectedArgs.setCaptureProvider(this);
				onDisconnected.invoke(disconnectedArgs);
			}
		}

		return destroy;
	}

	protected void setDeviceNumber(int deviceNumber)
	{
		// The change event is raised even when the new number equals the old one.
		int lastDeviceNumber = __deviceNumber;
		__deviceNumber = deviceNumber;

		SingleAction onDeviceNumberChanged = _onDeviceNumberChanged;
		if (onDeviceNumberChanged != null)
		{
			AudioDeviceNumberChangedArgs deviceNumberChanged = new AudioDeviceNumberChangedArgs();
			deviceNumberChanged.setCaptureProvider(this);
			deviceNumberChanged.setLastDeviceNumber(lastDeviceNumber);
			deviceNumberChanged.setDeviceNumber(deviceNumber);
			onDeviceNumberChanged.invoke(deviceNumberChanged);
		}
	}

	public boolean switchToDeviceNumber(int deviceNumber)
	{
		boolean switchToDeviceNumber = false;
		// The comparison is with the active number, not the desired one. An equal number returns
		// true without restarting.
		if (deviceNumber != __deviceNumber)
		{
			// Stopping first is needed because startInternal does nothing while __running is set.
			// The desired number is updated between stop and start, so the next start() sees it.
			stopInternal();

			__desiredDeviceNumber = new NullableInteger(deviceNumber);

			try
			{
				switchToDeviceNumber = startInternal();
			}
			catch (Exception ex)
			{
				Log.error(StringExtensions.format("Could not switch audio capture to device {0}.", IntegerExtensions.toString(deviceNumber)), ex);
				switchToDeviceNumber = false;
			}
		}
		else
		{
			switchToDeviceNumber = true;
		}

		return switchToDeviceNumber;
	}

	/**
	 * Mutes the audio capture provider.
	 */
	public boolean mute()
	{
		boolean mute = true;
		synchronized (__mutedLock)
		{
			// Muting twice returns false and raises no second event. The event is raised only
			// after the lock is released.
			if (__muted)
			{
				mute = false;
			}
			else
			{
				__muted = true;
			}
		}
		if (mute)
		{
			// dispatch mute event
			SingleAction onMuted = _onMuted;
			if (onMuted != null)
			{
				AudioCaptureMutedArgs args = new AudioCaptureMutedArgs();
				args.setCaptureProvider(this);
				onMuted.invoke(args);
			}
		}


		return mute;
	}

	/**
	 * Unmutes the audio capture provider.
	 */
	public boolean unmute()
	{
		boolean unmute = false;
		synchronized (__mutedLock)
		{
			// Only a muted provider is unmuted. Otherwise false is returned and no event is
			// raised.
			if (__muted)
			{
				unmute = true;
				__muted = false;
			}
		}
		if (unmute)
		{
			// dispatch unmute event
			SingleAction onUnmuted = _onUnmuted;
			if (onUnmuted != null)
			{
				AudioCaptureUnmutedArgs args = new AudioCaptureUnmutedArgs();
				args.setCaptureProvider(this);
				onUnmuted.invoke(args);
			}
		}

		return unmute;
	}
}
