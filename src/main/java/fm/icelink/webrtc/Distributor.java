/*
 * Fans one source of media out to many outgoing streams. The constructor creates one incoming
 * audio and one incoming video render provider and requests a receive LocalMediaStream whose
 * render-provider factories hand back exactly those two objects. Each getSendMediaStream call
 * builds a fresh send stream around new outgoing capture providers, registers them with the shared
 * incoming render providers for each enabled kind, and unregisters them when the capture provider
 * reports a disconnect. Send streams receive null render providers, so send-side media is not
 * rendered locally.
 */
package fm.icelink.webrtc;

import fm.Log;
import fm.SingleAction;
import fm.SingleFunction;

/**
 * Describes a distributor where a single
 * outgoing audio/video stream is distributed to one or many in/outgoing streams.
 */
public class Distributor
{

	/**
	 * Created once in the constructor and shared by the receive stream and every send stream; send
	 * streams add and remove their capture providers on these objects.
	 */
	private IncomingAudioRenderProvider _receiveAudioRenderProvider;
	private IncomingVideoRenderProvider _receiveVideoRenderProvider;

	/**
	 * Factory given to the receive GetMediaArgs; it ignores its argument and always returns the
	 * same shared provider, so the receive stream renders into the object that send streams
	 * register with.
	 */
	private AudioRenderProvider createReceiveAudioRenderProvider(CreateAudioRenderProviderArgs e)
	{
		return _receiveAudioRenderProvider;
	}

	private VideoRenderProvider createReceiveVideoRenderProvider(CreateVideoRenderProviderArgs e)
	{
		return _receiveVideoRenderProvider;
	}

	/**
	 * Send streams get a null render provider rather than a real one, so their media is not
	 * rendered on this side.
	 */
	final AudioRenderProvider createSendAudioRenderProvider(CreateAudioRenderProviderArgs e)
	{
		return new NullAudioRenderProvider();
	}

	final VideoRenderProvider createSendVideoRenderProvider(CreateVideoRenderProviderArgs e)
	{
		return new NullVideoRenderProvider();
	}

	private boolean __audio;
	/**
	 * Indicates whether audio is enabled in this
	 * distributor.
	 */
	public boolean getAudio()
	{
		return __audio;
	}

	private LocalMediaStream __receiveMediaStream;
	/**
	 * Gets the receive media.
	 */
	public LocalMediaStream getReceiveMediaStream()
	{
		return __receiveMediaStream;
	}

	/**
	 * Failure callback for the receive media request; it only logs, and the constructor still
	 * stores whatever getMedia returned.
	 */
	private void getReceiveMediaStreamFailure(GetMediaFailureArgs e)
	{
		Log.error("Could not get receive media for distributor.");
	}

	/**
	 * Gets the send stream.
	 */
	public LocalMediaStream getSendMediaStream()
	{
		// Both capture providers are created and placed in GetMediaArgs even when a kind is
		// disabled; only enabled kinds are registered with the shared render providers below.
		OutgoingAudioCaptureProvider audioCaptureProvider = new OutgoingAudioCaptureProvider();
		OutgoingVideoCaptureProvider videoCaptureProvider = new OutgoingVideoCaptureProvider();

		if (getAudio() == true)
		{
			_receiveAudioRenderProvider.addOutgoingCaptureProvider(audioCaptureProvider);

			// Removes this send provider from the shared render provider once it disconnects;
			// exceptions from that removal are swallowed so they never reach the event source.
			final SingleAction<AudioCaptureDisconnectedArgs> audioCaptureDisconnected = new SingleAction<AudioCaptureDisconnectedArgs>()
			{

				@Override
				public void invoke(AudioCaptureDisconnectedArgs e)
				{
					try
					{
						onSendAudioCaptureProviderDisconnected(e);
					}
					catch (Exception ex)
					{
					}
				}

			};

			audioCaptureProvider.addOnDisconnected(audioCaptureDisconnected);
		}

		if (getVideo() == true)
		{
			_receiveVideoRenderProvider.addOutgoingCaptureProvider(videoCaptureProvider);

			final SingleAction<VideoCaptureDisconnectedArgs> videoCaptureDisconnected = new SingleAction<VideoCaptureDisconnectedArgs>()
			{

				@Override
				public void invoke(VideoCaptureDisconnectedArgs e)
				{
					try
					{
						onSendVideoCaptureProviderDisconnected(e);
					}
					catch (Exception ex)
					{
					}
				}

			};

			videoCaptureProvider.addOnDisconnected(videoCaptureDisconnected);
		}

		// Every call builds an independent send stream, so calling it three times with audio
		// enabled registers three outgoing audio capture providers on the shared render provider.
		GetMediaArgs mediaArgs = new GetMediaArgs(getAudio(), getVideo());
		mediaArgs.setAudioCaptureProvider(audioCaptureProvider);
		mediaArgs.setVideoCaptureProvider(videoCaptureProvider);

		// Wrapper turns an exception from the factory into a null provider instead of propagating
		// it into getMedia.
		final SingleFunction<CreateAudioRenderProviderArgs, AudioRenderProvider> createAudioRenderProvider = new SingleFunction<CreateAudioRenderProviderArgs, AudioRenderProvider>()
		{

			@Override
			public AudioRenderProvider invoke(CreateAudioRenderProviderArgs e)
			{
				AudioRenderProvider provider = null;
				try
				{
					provider = createSendAudioRenderProvider(e);
				}
				catch (Exception ex)
				{
				}
				return provider;
			}

		};

		mediaArgs.setCreateAudioRenderProvider(createAudioRenderProvider);

		final SingleFunction<CreateVideoRenderProviderArgs, VideoRenderProvider> createVideoRenderProvider = new SingleFunction<CreateVideoRenderProviderArgs, VideoRenderProvider>()
		{

			@Override
			public VideoRenderProvider invoke(CreateVideoRenderProviderArgs e)
			{
				VideoRenderProvider provider = null;
				try
				{
					provider = createSendVideoRenderProvider(e);
				}
				catch (Exception ex)
				{
				}
				return provider;
			}

		};

		mediaArgs.setCreateVideoRenderProvider(createVideoRenderProvider);

		// Send media failure is only logged; the result of getMedia is returned either way.
		SingleAction<GetMediaFailureArgs> getFailure = new SingleAction<GetMediaFailureArgs>()
		{

			@Override
			public void invoke(GetMediaFailureArgs e)
			{
				try
				{
					getSendMediaStreamFailure(e);
				}
				catch (Exception ex)
				{
				}
			}

		};

		mediaArgs.setOnFailure(getFailure);

		DistributorMedia sendMedia = new DistributorMedia();
		return sendMedia.getMedia(mediaArgs);
	}

	final void getSendMediaStreamFailure(GetMediaFailureArgs e)
	{
		Log.error("Could not get send media for distributor.");
	}

	private boolean __video;
	/**
	 * Indicates whether video is enabled in this
	 * distributor.
	 */
	public boolean getVideo()
	{
		return __video;
	}

	/**
	 * The cast holds for handlers added in getSendMediaStream, which are only attached to
	 * OutgoingAudioCaptureProvider instances.
	 */
	final void onSendAudioCaptureProviderDisconnected(AudioCaptureDisconnectedArgs e)
	{
		OutgoingAudioCaptureProvider captureProvider = (OutgoingAudioCaptureProvider)e.getCaptureProvider();
		_receiveAudioRenderProvider.removeOutgoingCaptureProvider(captureProvider);
	}

	final void onSendVideoCaptureProviderDisconnected(VideoCaptureDisconnectedArgs e)
	{
		OutgoingVideoCaptureProvider captureProvider = (OutgoingVideoCaptureProvider)e.getCaptureProvider();
		_receiveVideoRenderProvider.removeOutgoingCaptureProvider(captureProvider);
	}

	/**
	 * Creates a distributor.
	 */
	public Distributor(boolean audio, boolean video)
	{
		// The shared render providers are assigned before the receive media is requested because
		// the factory callbacks given to getMedia return these fields.
		this._receiveAudioRenderProvider = new IncomingAudioRenderProvider();
		this._receiveVideoRenderProvider = new IncomingVideoRenderProvider();

		this.__audio = audio;
		this.__video = video;
		GetMediaArgs mediaArgs = new GetMediaArgs(audio, video);
		mediaArgs.setCreateAudioRenderProvider(new SingleFunction<CreateAudioRenderProviderArgs, AudioRenderProvider>()
		{
			@Override
			public AudioRenderProvider invoke(CreateAudioRenderProviderArgs e)
			{
				return createReceiveAudioRenderProvider(e);
			}
		});
		mediaArgs.setCreateVideoRenderProvider(new SingleFunction<CreateVideoRenderProviderArgs, VideoRenderProvider>()
		{
			@Override
			public VideoRenderProvider invoke(CreateVideoRenderProviderArgs e)
			{
				return createReceiveVideoRenderProvider(e);
			}
		});
		mediaArgs.setOnFailure(new SingleAction<GetMediaFailureArgs>()
		{
			@Override
			public void invoke(GetMediaFailureArgs e)
			{
				getReceiveMediaStreamFailure(e);
			}
		});
		this.__receiveMediaStream = new DistributorMedia().getMedia(mediaArgs);
	}

}
