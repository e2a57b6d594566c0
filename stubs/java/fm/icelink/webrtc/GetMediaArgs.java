// Stand-in for the missing fm library class GetMediaArgs: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.SingleAction;
import fm.SingleFunction;

public class GetMediaArgs
{
	private boolean _audio;
	private boolean _video;
	private AudioCaptureProvider _audioCaptureProvider;
	private VideoCaptureProvider _videoCaptureProvider;
	private SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> _createAudioRenderProvider;
	private SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> _createVideoRenderProvider;
	private SingleAction<GetMediaFailureArgs> _onFailure;

	public GetMediaArgs(boolean p0, boolean p1)
	{
		_audio = p0;
		_video = p1;
	}

	public boolean getAudio()
	{
		return _audio;
	}

	public boolean getVideo()
	{
		return _video;
	}

	public AudioCaptureProvider getAudioCaptureProvider()
	{
		return _audioCaptureProvider;
	}

	public void setAudioCaptureProvider(AudioCaptureProvider p0)
	{
		_audioCaptureProvider = p0;
	}

	public VideoCaptureProvider getVideoCaptureProvider()
	{
		return _videoCaptureProvider;
	}

	public void setVideoCaptureProvider(VideoCaptureProvider p0)
	{
		_videoCaptureProvider = p0;
	}

	public SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> getCreateAudioRenderProvider()
	{
		return _createAudioRenderProvider;
	}

	public void setCreateAudioRenderProvider(SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> p0)
	{
		_createAudioRenderProvider = p0;
	}

	public SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> getCreateVideoRenderProvider()
	{
		return _createVideoRenderProvider;
	}

	public void setCreateVideoRenderProvider(SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> p0)
	{
		_createVideoRenderProvider = p0;
	}

	public SingleAction<GetMediaFailureArgs> getOnFailure()
	{
		return _onFailure;
	}

	public void setOnFailure(SingleAction<GetMediaFailureArgs> p0)
	{
		_onFailure = p0;
	}
}
