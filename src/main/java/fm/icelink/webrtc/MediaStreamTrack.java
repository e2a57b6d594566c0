/*
 * Ties one capture provider, audio or video, to a list of render providers and a cache of
 * encoders, and passes each captured frame to listeners and then to every render. Adapter objects
 * built in initialize subscribe to the capture and render providers and route their frame, mute,
 * unmute and disconnect events back into the track's handler methods. Those handlers update the
 * shared muted flags and raise the track's own public events. Local tracks encode each frame per
 * render, with the encoder chosen by codec registration and optionally peer id, and feed queued
 * RTCP into it first; remote tracks pass frames through unchanged. end() runs once and releases
 * capture, renders and encoders before it fires the ended event.
 */
package fm.icelink.webrtc;

import fm.Delegate;
import fm.DoubleAction;
import fm.HashMapExtensions;
import fm.Holder;
import fm.Log;
import fm.SingleAction;
import fm.StringExtensions;
import fm.icelink.RTCPPacket;

import java.util.ArrayList;
import java.util.HashMap;

/**
* 	A media track represents a source of audio, video, or audio and video.
*/
public class MediaStreamTrack
{
	/**
	* 	Creates a new MediaStreamTrack.
	* 
	*  @param videoCapture Video capture provider.
	*  @param local Local track.
	*/
	/*package*/ MediaStreamTrack(VideoCaptureProvider videoCapture, boolean local)
	{
		// initialize must run first because it builds the adapter objects that setVideoCapture
		// registers on the provider; reversing the order would pass null handlers to the provider.
		initialize(local);
		setVideoCapture(videoCapture);
	}
	/**
	* 	Creates a new MediaStreamTrack.
	* 
	*  @param audioCapture Audio capture provider.
	*  @param local Local track.
	*/
	/*package*/ MediaStreamTrack(AudioCaptureProvider audioCapture, boolean local)
	{
		// Same order as the video constructor: adapters first, then the audio capture that
		// subscribes them.
		initialize(local);
		setAudioCapture(audioCapture);
	}

	/**
	 * Builds one adapter per provider event, and each adapter forwards to the matching handler
	 * method below. The instances are kept in fields so the later remove calls in the capture
	 * setters and the render removal methods pass the very objects that were added.
	 */
	private void initialize(boolean local)
	{
		setLocal(local);

		// event handlers
		_onAudioFrameCapturedEvent = new SingleAction<AudioFrameCapturedArgs>(this)
		{
			public void invoke(AudioFrameCapturedArgs args)
			{
				onAudioFrameCaptured(args);
			}
		};
		_onVideoFrameCapturedEvent = new SingleAction<VideoFrameCapturedArgs>(this)
		{
			public void invoke(VideoFrameCapturedArgs args)
			{
				onVideoFrameCaptured(args);
			}
		};
		_onAudioCaptureMutedEvent = new SingleAction<AudioCaptureMutedArgs>(this)
		{
			public void invoke(AudioCaptureMutedArgs args)
			{
				onAudioCaptureMuted(args);
			}
		};
		_onVideoCaptureMutedEvent = new SingleAction<VideoCaptureMutedArgs>(this)
		{
			public void invoke(VideoCaptureMutedArgs args)
			{
				onVideoCaptureMuted(args);
			}
		};
		_onAudioCaptureUnmutedEvent = new SingleAction<AudioCaptureUnmutedArgs>(this)
		{
			public void invoke(AudioCaptureUnmutedArgs args)
			{
				onAudioCaptureUnmuted(args);
			}
		};
		_onVideoCaptureUnmutedEvent = new SingleAction<VideoCaptureUnmutedArgs>(this)
		{
			public void invoke(VideoCaptureUnmutedArgs args)
			{
				onVideoCaptureUnmuted(args);
			}
		};
		_onAudioRenderMutedEvent = new SingleAction<AudioRenderMutedArgs>(this)
		{
			public void invoke(AudioRenderMutedArgs args)
			{
				onAudioRenderMuted(args);
			}
		};
		_onVideoRenderMutedEvent = new SingleAction<VideoRenderMutedArgs>(this)
		{
			public void invoke(VideoRenderMutedArgs args)
			{
				onVideoRenderMuted(args);
			}
		};
		_onAudioRenderUnmutedEvent = new SingleAction<AudioRenderUnmutedArgs>(this)
		{
			public void invoke(AudioRenderUnmutedArgs args)
			{
				onAudioRenderUnmuted(args);
			}
		};
		_onVideoRenderUnmutedEvent = new SingleAction<VideoRenderUnmutedArgs>(this)
		{
			public void invoke(VideoRenderUnmutedArgs args)
			{
				onVideoRenderUnmuted(args);
			}
		};
		_onAudioDisconnectedEvent = new SingleAction<AudioCaptureDisconnectedArgs>(this)
		{
			public void invoke(AudioCaptureDisconnectedArgs args)
			{
				onAudioDisconnected(args);
			}
		};
		_onVideoDisconnectedEvent = new SingleAction<VideoCaptureDisconnectedArgs>(this)
		{
			public void invoke(VideoCaptureDisconnectedArgs args)
			{
				onVideoDisconnected(args);
			}
		};
	}

	/**
	 * Adapter fields assigned in initialize and set to null as the last step of end().
	 */
	private SingleAction<AudioFrameCapturedArgs> _onAudioFrameCapturedEvent;
	private SingleAction<VideoFrameCapturedArgs> _onVideoFrameCapturedEvent;
	private SingleAction<AudioCaptureMutedArgs> _onAudioCaptureMutedEvent;
	private SingleAction<VideoCaptureMutedArgs> _onVideoCaptureMutedEvent;
	private SingleAction<AudioCaptureUnmutedArgs> _onAudioCaptureUnmutedEvent;
	private SingleAction<VideoCaptureUnmutedArgs> _onVideoCaptureUnmutedEvent;
	private SingleAction<AudioRenderMutedArgs> _onAudioRenderMutedEvent;
	private SingleAction<VideoRenderMutedArgs> _onVideoRenderMutedEvent;
	private SingleAction<AudioRenderUnmutedArgs> _onAudioRenderUnmutedEvent;
	private SingleAction<VideoRenderUnmutedArgs> _onVideoRenderUnmutedEvent;
	private SingleAction<AudioCaptureDisconnectedArgs> _onAudioDisconnectedEvent;
	private SingleAction<VideoCaptureDisconnectedArgs> _onVideoDisconnectedEvent;


	/**
	 * Enabled gates every capture and render handler. setAudioCapture and setVideoCapture set it
	 * true when they attach a provider and false when they detach one.
	 */
	private boolean _enabled;
	/**
	* 	Gets whether the track is enabled.
	*/
	public boolean getEnabled()
	{
		return _enabled;
	}
	private void setEnabled(boolean value)
	{
		_enabled = value;
	}

	/**
	 * Written only inside end(), under _endedLock, so the teardown runs once.
	 */
	private boolean _ended;
	/**
	* 	Gets whether the track is ended.
	*/
	public boolean getEnded()
	{
		return _ended;
	}
	private void setEnded(boolean value)
	{
		_ended = value;
	}

	/**
	 * Kind and label come from whichever capture provider was attached most recently.
	 */
	private MediaStreamTrackKind _kind;
	/**
	* 	Gets the kind of track.
	*/
	public MediaStreamTrackKind getKind()
	{
		return _kind;
	}
	private void setKind(MediaStreamTrackKind value)
	{
		_kind = value;
	}

	private String _label;
	/**
	* 	Gets the label.
	*/
	public String getLabel()
	{
		return _label;
	}
	private void setLabel(String value)
	{
		_label = value;
	}

	private boolean _local;
	/**
	* 	Gets whether the track is local.
	*/
	public boolean getLocal()
	{
		return _local;
	}
	private void setLocal(boolean value)
	{
		_local = value;
	}

	private MediaStreamTrackState _state;
	/**
	* 	Gets the state.
	*/
	public MediaStreamTrackState getState()
	{
		return _state;
	}
	private void setState(MediaStreamTrackState value)
	{
		_state = value;
	}

	/**
	 * Guards only the check-and-set of the ended flag. The teardown after it runs outside the
	 * lock, but only the first caller gets past the check.
	 */
	private Object _endedLock = new Object();
	/*package*/void end()
	{
		// Any later call to end() returns here at once, so a disconnect event arriving during or
		// after teardown does nothing.
		synchronized (_endedLock)
		{
			if (getEnded())
			{
				return;
			}
			setEnded(true);
		}

		// release capture resources
		setAudioCapture(null);
		// Passing null to both setters unsubscribes, stops and destroys whichever capture is
		// attached and clears enabled. For the kind with no capture attached the setter sees no
		// change and does nothing.
		setVideoCapture(null);

		// release render resources
		synchronized (__audioRendersLock)
		{
			// Each render is destroyed, then the list is replaced with an empty one, so later
			// snapshots from getAudioRenders are empty.
			for (AudioRenderProvider _audioRender : __audioRenders)
			{
				_audioRender.destroyInternal();
			}
			__audioRenders = new java.util.ArrayList<AudioRenderProvider>();
		}
		synchronized (__videoRendersLock)
		{
			for (VideoRenderProvider _videoRender : __videoRenders)
			{
				_videoRender.destroyInternal();
			}
			__videoRenders = new java.util.ArrayList<VideoRenderProvider>();
		}

		// release codec resources
		synchronized (__audioEncodersLock)
		{
			// Each encoder is destroyed inside its own try, so one failure is logged and the rest
			// are still destroyed. The map is then replaced with an empty one.
			for (AudioCodec audioEncoder : HashMapExtensions.getValues(__audioEncoders))
			{
				Log.infoFormat("Destroying audio encoder: {0}", new String[] { audioEncoder.getKey() });
				try
				{
					audioEncoder.destroyInternal();
				}
				catch (Exception ex)
				{
					Log.error(StringExtensions.format("Could not destroy audio encoder: {0}", audioEncoder.getKey()), ex);
				}
			}
			__audioEncoders = new java.util.HashMap<String, AudioCodec>();
		}
		synchronized (__videoEncodersLock)
		{
			// Same teardown for video encoders, under their own lock.
			for (VideoCodec videoEncoder : HashMapExtensions.getValues(__videoEncoders))
			{
				Log.infoFormat("Destroying video encoder: {0}", new String[] { videoEncoder.getKey() });
				try
				{
					videoEncoder.destroyInternal();
				}
				catch (Exception ex)
				{
					Log.error(StringExtensions.format("Could not destroy video encoder: {0}", videoEncoder.getKey()), ex);
				}
			}
			__videoEncoders = new java.util.HashMap<String, VideoCodec>();
		}

		// The ended event fires only after every resource is released. It is read into a local
		// first so a concurrent removeOnEnded cannot clear it between the null check and the
		// invoke.
		SingleAction<MediaStreamTrack> onEnded = _onEnded;
		if (onEnded != null)
		{
			onEnded.invoke(this);
		}

		// unregister for events
		_onAudioFrameCapturedEvent = null;
		// The adapters are cleared last, after every provider has been unsubscribed above.
		_onVideoFrameCapturedEvent = null;
		_onAudioCaptureMutedEvent = null;
		_onVideoCaptureMutedEvent = null;
		_onAudioCaptureUnmutedEvent = null;
		_onVideoCaptureUnmutedEvent = null;
		_onAudioRenderMutedEvent = null;
		_onVideoRenderMutedEvent = null;
		_onAudioRenderUnmutedEvent = null;
		_onVideoRenderUnmutedEvent = null;
		_onAudioDisconnectedEvent = null;
		_onVideoDisconnectedEvent = null;
	}

	private AudioCaptureProvider __audioCapture;
	/*package*/AudioCaptureProvider getAudioCapture()
	{
		return __audioCapture;
	}

	/**
	 * Finds or builds the encoder for a registration. The cache key is the registration key, plus
	 * ":" and the given key when one is supplied; for example, "reg" with peer "p1" gives
	 * "reg:p1", so each peer gets its own encoder, while a null key shares one per registration.
	 * On a miss the method creates and caches an encoder. If creation throws, the error is logged,
	 * nothing is cached, and the next call with that key tries again.
	 */
	private AudioCodec getAudioCodec(AudioRegistration audioRegistration, String key)
	{
		synchronized (__audioEncodersLock)
		{
			String audioEncoderKey = audioRegistration.getKey();
			if (key != null)
			{
				audioEncoderKey += ":" + key;
			}
			Holder<AudioCodec> audioEncoderHolder = new Holder<AudioCodec>(null);
			boolean audioEncoderExists = HashMapExtensions.tryGetValue(__audioEncoders, audioEncoderKey, audioEncoderHolder);
			AudioCodec audioEncoder = audioEncoderHolder.getValue();
			if (!audioEncoderExists)
			{
				Log.infoFormat("Creating audio encoder: {0}", new String[] { audioEncoderKey });
				try
				{
					audioEncoder = audioRegistration.createCodec(key, null);
					HashMapExtensions.getItem(__audioEncoders).put(audioEncoderKey, audioEncoder);
				}
				catch (Exception ex)
				{
					Log.error(StringExtensions.format("Could not create audio encoder: {0}", audioEncoderKey), ex);
				}
			}
			return audioEncoder;
		}
	}

	/**
	 * Render list guarded by __audioRendersLock. Readers never iterate it directly; they take a
	 * copy via getAudioRenders.
	 */
	private ArrayList<AudioRenderProvider> __audioRenders = new ArrayList<AudioRenderProvider>();
	private Object __audioRendersLock = new Object();
	/*package*/AudioRenderProvider[] getAudioRenders()
	{
		synchronized (__audioRendersLock)
		{
			// The copy is made under the lock, so callers can iterate it without holding the lock
			// and without seeing concurrent adds or removes.
			return __audioRenders.toArray(new AudioRenderProvider[] {});
		}
	}

	/**
	 * One flag shared by audio and video capture events. It holds the last mute or unmute event
	 * received while enabled.
	 */
	private boolean __captureMuted;
	public boolean getIsCaptureMuted()
	{
		return __captureMuted;
	}

	/**
	 * One flag shared by all audio and video renders. It holds the last render mute or unmute
	 * event received while enabled.
	 */
	private boolean __renderMuted;
	public boolean getIsRenderMuted()
	{
		return __renderMuted;
	}

	private VideoCaptureProvider __videoCapture;
	/*package*/VideoCaptureProvider getVideoCapture()
	{
		return __videoCapture;
	}

	/**
	 * Video counterpart of getAudioCodec, with the same key scheme and the same failure handling,
	 * under its own lock.
	 */
	private VideoCodec getVideoCodec(VideoRegistration videoRegistration, String key)
	{
		synchronized (__videoEncodersLock)
		{
			String videoEncoderKey = videoRegistration.getKey();
			if (key != null)
			{
				videoEncoderKey += ":" + key;
			}
			Holder<VideoCodec> videoEncoderHolder = new Holder<VideoCodec>(null);
			boolean videoEncoderExists = HashMapExtensions.tryGetValue(__videoEncoders, videoEncoderKey, videoEncoderHolder);
			VideoCodec videoEncoder = videoEncoderHolder.getValue();
			if (!videoEncoderExists)
			{
				Log.infoFormat("Creating video encoder: {0}", new String[] { videoEncoderKey });
				try
				{
					videoEncoder = videoRegistration.createCodec(key, null);
					HashMapExtensions.getItem(__videoEncoders).put(videoEncoderKey, videoEncoder);
				}
				catch (Exception ex)
				{
					Log.error(StringExtensions.format("Could not create video encoder: {0}", videoEncoderKey), ex);
				}
			}
			return videoEncoder;
		}
	}

	private ArrayList<VideoRenderProvider> __videoRenders = new ArrayList<VideoRenderProvider>();
	private Object __videoRendersLock = new Object();
	/*package*/VideoRenderProvider[] getVideoRenders()
	{
		synchronized (__videoRendersLock)
		{
			return __videoRenders.toArray(new VideoRenderProvider[] {});
		}
	}

	/**
	* 	Occurs when an audio frame has been captured.
	*/
	private DoubleAction<MediaStreamTrack, AudioBuffer> _onAudioCaptured;
	public void addOnAudioCaptured(DoubleAction<MediaStreamTrack, AudioBuffer> value)
	{
		// Delegate.combine chains the new listener with any already added, and Delegate.remove
		// takes it out again. The same pattern is used for every public event below.
		_onAudioCaptured = Delegate.combine(_onAudioCaptured, value);
	}
	public void removeOnAudioCaptured(DoubleAction<MediaStreamTrack, AudioBuffer> value)
	{
		_onAudioCaptured = Delegate.remove(_onAudioCaptured, value);
	}

	/**
	* 	Occurs when capture is muted.
	*/
	private SingleAction<MediaStreamTrack> _onCaptureMuted;
	public void addOnCaptureMuted(SingleAction<MediaStreamTrack> value)
	{
		_onCaptureMuted = Delegate.combine(_onCaptureMuted, value);
	}
	public void removeOnCaptureMuted(SingleAction<MediaStreamTrack> value)
	{
		_onCaptureMuted = Delegate.remove(_onCaptureMuted, value);
	}

	/**
	* 	Occurs when capture is unmuted.
	*/
	private SingleAction<MediaStreamTrack> _onCaptureUnmuted;
	public void addOnCaptureUnmuted(SingleAction<MediaStreamTrack> value)
	{
		_onCaptureUnmuted = Delegate.combine(_onCaptureUnmuted, value);
	}
	public void removeOnCaptureUnmuted(SingleAction<MediaStreamTrack> value)
	{
		_onCaptureUnmuted = Delegate.remove(_onCaptureUnmuted, value);
	}

	/**
	* 	Occurs when the track ends.
	*/
	private SingleAction<MediaStreamTrack> _onEnded;
	public void addOnEnded(SingleAction<MediaStreamTrack> value)
	{
		_onEnded = Delegate.combine(_onEnded, value);
	}
	public void removeOnEnded(SingleAction<MediaStreamTrack> value)
	{
		_onEnded = Delegate.remove(_onEnded, value);
	}

	/**
	* 	Occurs when render is muted.
	*/
	private SingleAction<MediaStreamTrack> _onRenderMuted;
	public void addOnRenderMuted(SingleAction<MediaStreamTrack> value)
	{
		_onRenderMuted = Delegate.combine(_onRenderMuted, value);
	}
	public void removeOnRenderMuted(SingleAction<MediaStreamTrack> value)
	{
		_onRenderMuted = Delegate.remove(_onRenderMuted, value);
	}

	/**
	* 	Occurs when render is unmuted.
	*/
	private SingleAction<MediaStreamTrack> _onRenderUnmuted;
	public void addOnRenderUnmuted(SingleAction<MediaStreamTrack> value)
	{
		_onRenderUnmuted = Delegate.combine(_onRenderUnmuted, value);
	}
	public void removeOnRenderUnmuted(SingleAction<MediaStreamTrack> value)
	{
		_onRenderUnmuted = Delegate.remove(_onRenderUnmuted, value);
	}

	/**
	* 	Occurs when a video frame has been captured.
	*/
	private DoubleAction<MediaStreamTrack, VideoBuffer> _onVideoCaptured;
	public void addOnVideoCaptured(DoubleAction<MediaStreamTrack, VideoBuffer> value)
	{
		_onVideoCaptured = Delegate.combine(_onVideoCaptured, value);
	}
	public void removeOnVideoCaptured(DoubleAction<MediaStreamTrack, VideoBuffer> value)
	{
		_onVideoCaptured = Delegate.remove(_onVideoCaptured, value);
	}

	/*package*/void addAudioRender(AudioRenderProvider audioRender)
	{
		synchronized (__audioRendersLock)
		{
			// The mute adapters are subscribed and the render is added under the same lock, so
			// removeAudioRender can undo both together.
			audioRender.addOnMuted(_onAudioRenderMutedEvent);
			audioRender.addOnUnmuted(_onAudioRenderUnmutedEvent);
			__audioRenders.add(audioRender);
		}
	}

	/*package*/void addVideoRender(VideoRenderProvider videoRender)
	{
		synchronized (__videoRendersLock)
		{
			// Video counterpart of addAudioRender, under the video render lock.
			videoRender.addOnMuted(_onVideoRenderMutedEvent);
			videoRender.addOnUnmuted(_onVideoRenderUnmutedEvent);
			__videoRenders.add(videoRender);
		}
	}

	/**
	* 	Mutes capture.
	*/
	public boolean muteCapture()
	{
		// Starts true, so a track with no capture reports success. When both capture kinds are
		// present, both are muted but only the video provider's result is returned.
		boolean muted = true;

		AudioCaptureProvider audioCapture = getAudioCapture();
		if (audioCapture != null)
		{
			muted = audioCapture.mute();
		}
		VideoCaptureProvider videoCapture = getVideoCapture();
		if (videoCapture != null)
		{
			muted = videoCapture.mute();
		}
		return muted;
	}

	/**
	* 	Mutes render.
	*/
	public boolean muteRender()
	{
		// Stops calling mute once any provider returns false. For example, with renders A, B and C
		// where B returns false, A and B are muted, C is not called, and the method returns false.
		// With no renders it returns true.
		boolean muted = true;

		AudioRenderProvider[] audioRenders = getAudioRenders();
		if (audioRenders != null)
		{
			for (AudioRenderProvider audioRender : audioRenders)
			{
				if (muted)
				{
					muted = audioRender.mute();
				}
			}
		}
		VideoRenderProvider[] videoRenders = getVideoRenders();
		if (videoRenders != null)
		{
			for (VideoRenderProvider videoRender : videoRenders)
			{
				if (muted)
				{
					muted = videoRender.mute();
				}
			}
		}
		return muted;
	}

	final void onAudioCaptureMuted(AudioCaptureMutedArgs args)
	{
		// Acts only while enabled, so events arriving after the capture was detached change
		// nothing.
		if (getEnabled())
		{
			__captureMuted = true;

			SingleAction<MediaStreamTrack> onCaptureMuted = _onCaptureMuted;
			if (onCaptureMuted != null)
			{
				onCaptureMuted.invoke(this);
			}
		}
	}

	final void onAudioCaptureUnmuted(AudioCaptureUnmutedArgs args)
	{
		if (getEnabled())
		{
			__captureMuted = false;

			SingleAction<MediaStreamTrack> onCaptureUnmuted = _onCaptureUnmuted;
			if (onCaptureUnmuted != null)
			{
				onCaptureUnmuted.invoke(this);
			}
		}
	}

	/**
	 * A capture disconnect ends the whole track, which also detaches and destroys the capture that
	 * raised the event.
	 */
	final void onAudioDisconnected(AudioCaptureDisconnectedArgs args)
	{
		// end track
		end();
	}

	/**
	 * Listeners receive the buffer before any render does. Renders come from a snapshot, so a
	 * concurrent add or remove does not affect this frame.
	 */
	final void onAudioFrameCaptured(AudioFrameCapturedArgs args)
	{
		if (getEnabled())
		{
			// notify listeners
			DoubleAction<MediaStreamTrack, AudioBuffer> onAudioCaptured = _onAudioCaptured;
			if (onAudioCaptured != null)
			{
				onAudioCaptured.invoke(this, args.getBuffer());
			}

			// render audio
			AudioRenderProvider[] audioRenders = getAudioRenders();
			if (getLocal())
			{
				// local media, must encode
				for (AudioRenderProvider renderProvider : audioRenders)
				{
					RemoteAudioRenderProvider audioRender = (RemoteAudioRenderProvider)renderProvider;
					boolean render = true;

					// Peer filtering applies only when the frame lists peer ids and the render has
					// a link. For example, peer ids ["a","b"] with link peer "c" skips this
					// render. A render with no link always renders, using the shared encoder under
					// a null key.
					String key = null;
					String[] peerIds = args.getPeerIds();
					if (peerIds != null && audioRender.getLink() != null)
					{
						key = audioRender.getLink().getPeerId();
						render = peerIdExists(key, peerIds);
					}
					if (render)
					{
						// A null encoder means creation failed, so this render gets nothing for
						// the frame.
						AudioCodec audioEncoder = getAudioCodec(audioRender.getRegistration(), key);
						if (audioEncoder != null)
						{
							// feedback RTCP messages
							RTCPPacket[] rtcpPackets = audioRender.dequeueRtcpPackets();
							// RTCP packets queued on the render are passed to the encoder before
							// this frame is encoded.
							if (rtcpPackets != null)
							{
								audioEncoder.processRTCP(rtcpPackets);
							}

							// When the stream bypasses the codec, the buffer reaches the render
							// without encoding.
							if (!audioRender.getStream().getBypassCodec())
							{
								// encode audio
								args.getBuffer().encode(audioEncoder);
							}

							// write audio
							audioRender.renderInternal(args.getBuffer());
						}
					}
				}
			}
			else
			{
				// remote media, no need to encode
				for (AudioRenderProvider audioRender : audioRenders)
				{						
					// Remote tracks write every frame to every render, with no peer filtering and
					// no encoder.
					audioRender.renderInternal(args.getBuffer());
				}
			}
		}
	}

	/**
	 * A mute event from any audio render sets the shared render flag and raises onRenderMuted.
	 */
	final void onAudioRenderMuted(AudioRenderMutedArgs args)
	{
		if (getEnabled())
		{
			__renderMuted = true;

			SingleAction<MediaStreamTrack> onRenderMuted = _onRenderMuted;
			if (onRenderMuted != null)
			{
				onRenderMuted.invoke(this);
			}
		}
	}

	/**
	 * An unmute event from any audio render clears the shared render flag, even if other renders
	 * are still muted.
	 */
	final void onAudioRenderUnmuted(AudioRenderUnmutedArgs args)
	{
		if (getEnabled())
		{
			__renderMuted = false;

			SingleAction<MediaStreamTrack> onRenderUnmuted = _onRenderUnmuted;
			if (onRenderUnmuted != null)
			{
				onRenderUnmuted.invoke(this);
			}
		}
	}

	/**
	 * Video capture mute shares __captureMuted and the same public event with audio capture mute.
	 */
	final void onVideoCaptureMuted(VideoCaptureMutedArgs args)
	{
		if (getEnabled())
		{
			__captureMuted = true;

			SingleAction<MediaStreamTrack> onCaptureMuted = _onCaptureMuted;
			if (onCaptureMuted != null)
			{
				onCaptureMuted.invoke(this);
			}
		}
	}

	/**
	 * Video capture unmute clears the same shared flag that audio capture unmute clears.
	 */
	final void onVideoCaptureUnmuted(VideoCaptureUnmutedArgs args)
	{
		if (getEnabled())
		{
			__captureMuted = false;

			SingleAction<MediaStreamTrack> onCaptureUnmuted = _onCaptureUnmuted;
			if (onCaptureUnmuted != null)
			{
				onCaptureUnmuted.invoke(this);
			}
		}
	}

	/**
	 * Same as an audio disconnect: the whole track ends.
	 */
	final void onVideoDisconnected(VideoCaptureDisconnectedArgs args)
	{
		// end track
		end();
	}

	/**
	 * Video mirror of onAudioFrameCaptured, with the same listener-first order, peer filtering,
	 * per-peer encoder, RTCP feedback and bypass rule.
	 */
	final void onVideoFrameCaptured(VideoFrameCapturedArgs args)
	{
		if (getEnabled())
		{
			// notify listeners
			DoubleAction<MediaStreamTrack, VideoBuffer> onVideoCaptured = _onVideoCaptured;
			if (onVideoCaptured != null)
			{
				onVideoCaptured.invoke(this, args.getBuffer());
			}

			// render video
			VideoRenderProvider[] videoRenders = getVideoRenders();
			if (getLocal())
			{
				// local media, must encode
				for (VideoRenderProvider renderProvider : videoRenders)
				{
					RemoteVideoRenderProvider videoRender = (RemoteVideoRenderProvider)renderProvider;
					boolean render = true;

					String key = null;
					String[] peerIds = args.getPeerIds();
					if (peerIds != null && videoRender.getLink() != null)
					{
						key = videoRender.getLink().getPeerId();
						render = peerIdExists(key, peerIds);
					}
					if (render)
					{
						VideoCodec videoEncoder = getVideoCodec(videoRender.getRegistration(), key);
						if (videoEncoder != null)
						{
							// feedback RTCP messages
							RTCPPacket[] rtcpPackets = videoRender.dequeueRtcpPackets();
							if (rtcpPackets != null)
							{
								videoEncoder.processRTCP(rtcpPackets);
							}

							if (!videoRender.getStream().getBypassCodec())
							{
								// encode video
								args.getBuffer().encode(videoEncoder);
							}

							// write video
							videoRender.renderInternal(args.getBuffer());
						}
					}
				}
			}
			else
			{
				// remote media, no need to encode
				for (VideoRenderProvider videoRender : videoRenders)
				{
					videoRender.renderInternal(args.getBuffer());
				}
			}
		}
	}

	/**
	 * Video render mute shares __renderMuted and onRenderMuted with audio render mute.
	 */
	final void onVideoRenderMuted(VideoRenderMutedArgs args)
	{
		if (getEnabled())
		{
			__renderMuted = true;

			SingleAction<MediaStreamTrack> onRenderMuted = _onRenderMuted;
			if (onRenderMuted != null)
			{
				onRenderMuted.invoke(this);
			}
		}
	}

	/**
	 * Video render unmute clears the same shared render flag.
	 */
	final void onVideoRenderUnmuted(VideoRenderUnmutedArgs args)
	{
		if (getEnabled())
		{
			__renderMuted = false;

			SingleAction<MediaStreamTrack> onRenderUnmuted = _onRenderUnmuted;
			if (onRenderUnmuted != null)
			{
				onRenderUnmuted.invoke(this);
			}
		}
	}

	private Object __audioEncodersLock = new Object();
	private HashMap<String, AudioCodec> __audioEncoders = new HashMap<String, AudioCodec>();

	/**
	 * Linear scan that stops at the first match. Matching uses equals, and a null peerId matches
	 * only a null entry. For example, "b" in ["a","b"] gives true; an empty array gives false.
	 */
	private boolean peerIdExists(String peerId, String[] peerIds)
	{
		boolean result = false;
		for (String pid : peerIds)
		{
			if (peerId == null ? peerId == pid : peerId.equals(pid))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/*package*/boolean removeAudioRender(AudioRenderProvider audioRender)
	{
		synchronized (__audioRendersLock)
		{
			// Removes the same adapter instances that addAudioRender added, and returns whether
			// the render was in the list.
			audioRender.removeOnMuted(_onAudioRenderMutedEvent);
			audioRender.removeOnUnmuted(_onAudioRenderUnmutedEvent);
			return __audioRenders.remove(audioRender);
		}
	}

	/**
	 * Pushes a caller-supplied buffer to a snapshot of the renders through render(), whereas the
	 * capture handlers call renderInternal.
	 */
	public void renderAudio(AudioBuffer buffer)
	{
		AudioRenderProvider[] providers = getAudioRenders();
		for (AudioRenderProvider provider : providers)
		{
			provider.render(buffer);
		}
	}

	/**
	 * Video counterpart of renderAudio.
	 */
	public void renderVideo(VideoBuffer buffer)
	{
		VideoRenderProvider[] providers = getVideoRenders();
		for (VideoRenderProvider provider : providers)
		{
			provider.render(buffer);
		}
	}

	/**
	 * Swaps the audio capture only when the value differs. The old provider is unsubscribed,
	 * stopped and destroyed before the new one is stored. The new provider is then subscribed, and
	 * it sets the kind to Audio, the label, and enabled. A null value disables the track.
	 */
	private void setAudioCapture(AudioCaptureProvider value)
	{
		// For example, current null with value null gives false, so nothing happens. Current P
		// with value P also gives false through equals.
		boolean isDifferent = __audioCapture == null ? __audioCapture != value : !__audioCapture.equals(value);
		if (isDifferent)
		{
			// remove existing event handlers
			if (__audioCapture != null)
			{
				__audioCapture.removeOnFrame(_onAudioFrameCapturedEvent);
				__audioCapture.removeOnMuted(_onAudioCaptureMutedEvent);
				__audioCapture.removeOnUnmuted(_onAudioCaptureUnmutedEvent);
				__audioCapture.removeOnDisconnected(_onAudioDisconnectedEvent);

				__audioCapture.stopInternal();
				__audioCapture.destroyInternal();
			}

			__audioCapture = value;

			// add event handlers
			if (__audioCapture != null)
			{
				__audioCapture.addOnFrame(_onAudioFrameCapturedEvent);
				__audioCapture.addOnMuted(_onAudioCaptureMutedEvent);
				__audioCapture.addOnUnmuted(_onAudioCaptureUnmutedEvent);
				__audioCapture.addOnDisconnected(_onAudioDisconnectedEvent);

				setKind(MediaStreamTrackKind.Audio);
				setLabel(__audioCapture.getLabel());
				setEnabled(true);
			}
			else
			{
				setEnabled(false);
			}
		}
	}

	/*package*/void setVideoCapture(VideoCaptureProvider value)
	{
		// Video counterpart of setAudioCapture, using the same difference test and teardown order,
		// and it sets the kind to Video.
		boolean isDifferent = __videoCapture == null ? __videoCapture != value : !__videoCapture.equals(value);
		if (isDifferent)
		{
			// remove existing event handlers
			if (__videoCapture != null)
			{
				__videoCapture.removeOnFrame(_onVideoFrameCapturedEvent);
				__videoCapture.removeOnMuted(_onVideoCaptureMutedEvent);
				__videoCapture.removeOnUnmuted(_onVideoCaptureUnmutedEvent);
				__videoCapture.removeOnDisconnected(_onVideoDisconnectedEvent);

				__videoCapture.stopInternal();
				__videoCapture.destroyInternal();
			}

			__videoCapture = value;

			// add event handlers
			if (__videoCapture != null)
			{
				__videoCapture.addOnFrame(_onVideoFrameCapturedEvent);
				__videoCapture.addOnMuted(_onVideoCaptureMutedEvent);
				__videoCapture.addOnUnmuted(_onVideoCaptureUnmutedEvent);
				__videoCapture.addOnDisconnected(_onVideoDisconnectedEvent);

				setKind(MediaStreamTrackKind.Video);
				setLabel(__videoCapture.getLabel());
				setEnabled(true);
			}
			else
			{
				setEnabled(false);
			}
		}
	}

	private java.util.HashMap<String, VideoCodec> __videoEncoders = new java.util.HashMap<String, VideoCodec>();
	private Object __videoEncodersLock = new Object();

	/*package*/boolean removeVideoRender(VideoRenderProvider videoRender)
	{
		// Video counterpart of removeAudioRender, under the video render lock.
		synchronized (__videoRendersLock)
		{
			videoRender.removeOnMuted(_onVideoRenderMutedEvent);
			videoRender.removeOnUnmuted(_onVideoRenderUnmutedEvent);
			return __videoRenders.remove(videoRender);
		}
	}

	/**
	* 	Unmutes capture.
	*/
	public boolean unmuteCapture()
	{
		// Mirror of muteCapture: returns true with no capture, and the video provider's result
		// when both are present.
		boolean unmuted = true;

		AudioCaptureProvider audioCapture = getAudioCapture();
		if (audioCapture != null)
		{
			unmuted = audioCapture.unmute();
		}
		VideoCaptureProvider videoCapture = getVideoCapture();
		if (videoCapture != null)
		{
			unmuted = videoCapture.unmute();
		}
		return unmuted;
	}

	/**
	* 	Unmutes render.
	*/
	public boolean unmuteRender()
	{
		// Mirror of muteRender: stops calling unmute after the first provider returns false, and
		// returns true when there are no renders.
		boolean unmuted = true;

		AudioRenderProvider[] audioRenders = getAudioRenders();
		if (audioRenders != null)
		{
			for (AudioRenderProvider audioRender : audioRenders)
			{
				if (unmuted)
				{
					unmuted = audioRender.unmute();
				}
			}
		}
		VideoRenderProvider[] videoRenders = getVideoRenders();
		if (videoRenders != null)
		{
			for (VideoRenderProvider videoRender : videoRenders)
			{
				if (unmuted)
				{
					unmuted = videoRender.unmute();
				}
			}
		}
		return unmuted;
	}
}
