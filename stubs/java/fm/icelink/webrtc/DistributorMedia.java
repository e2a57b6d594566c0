// Stand-in for the missing fm library class DistributorMedia: written from its callers in this repo (starts the capture providers of a GetMediaArgs into a LocalMediaStream).
package fm.icelink.webrtc;

import fm.NullableInteger;
import fm.SingleAction;
import fm.SingleFunction;

public class DistributorMedia
{
	private static int _videoWidth = 640;
	private static int _videoHeight = 480;
	private static int _videoFrameRate = 15;

	public DistributorMedia()
	{
	}

	// Returns null (after calling OnFailure) when a capture provider does not start.
	public LocalMediaStream getMedia(GetMediaArgs p0)
	{
		SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> createAudio = p0.getCreateAudioRenderProvider();
		if (createAudio == null)
		{
			createAudio = new SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider>()
			{
				public AudioRenderProvider invoke(CreateAudioRenderProviderArgs e)
				{
					return null;
				}
			};
		}
		SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> createVideo = p0.getCreateVideoRenderProvider();
		if (createVideo == null)
		{
			createVideo = new SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider>()
			{
				public VideoRenderProvider invoke(CreateVideoRenderProviderArgs e)
				{
					return null;
				}
			};
		}
		LocalMediaStream stream = new LocalMediaStream(createAudio, createVideo);
		try
		{
			AudioCaptureProvider audio = p0.getAudioCaptureProvider();
			if (p0.getAudio() && audio != null)
			{
				AudioCaptureInitializeArgs args = new AudioCaptureInitializeArgs();
				args.setDeviceNumber(new NullableInteger());
				args.setClockRate(AudioCodec.getCaptureClockRate());
				args.setChannels(AudioCodec.getCaptureChannels());
				args.setLocalStream(stream);
				audio.initializeInternal(args);
				if (!audio.startInternal())
				{
					throw new Exception("Could not start audio capture (" + audio.getLabel() + ").");
				}
				stream.addAudioTrack(new MediaStreamTrack(audio, true));
			}
			VideoCaptureProvider video = p0.getVideoCaptureProvider();
			if (p0.getVideo() && video != null)
			{
				VideoCaptureInitializeArgs args = new VideoCaptureInitializeArgs();
				args.setWidth(_videoWidth);
				args.setHeight(_videoHeight);
				args.setFrameRate(_videoFrameRate);
				args.setLocalStream(stream);
				video.initializeInternal(args);
				if (!video.startInternal())
				{
					throw new Exception("Could not start video capture.");
				}
				stream.addVideoTrack(new MediaStreamTrack(video, true));
			}
			return stream;
		}
		catch (Exception ex)
		{
			stream.end();
			SingleAction<GetMediaFailureArgs> onFailure = p0.getOnFailure();
			if (onFailure != null)
			{
				GetMediaFailureArgs args = new GetMediaFailureArgs();
				args.setException(ex);
				onFailure.invoke(args);
			}
			return null;
		}
	}
}
