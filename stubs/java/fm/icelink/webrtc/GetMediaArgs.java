// Stand-in for the missing fm library class GetMediaArgs: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.SingleAction;
import fm.SingleFunction;

public class GetMediaArgs
{
	private OutgoingAudioCaptureProvider _audioCaptureProvider;
	private OutgoingVideoCaptureProvider _videoCaptureProvider;
	private SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> _createAudioRenderProvider;
	private SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> _createVideoRenderProvider;
	private SingleAction<GetMediaFailureArgs> _onFailure;

	public GetMediaArgs(boolean p0, boolean p1)
	{
	}

	public void setAudioCaptureProvider(OutgoingAudioCaptureProvider p0)
	{
		_audioCaptureProvider = p0;
	}

	public void setVideoCaptureProvider(OutgoingVideoCaptureProvider p0)
	{
		_videoCaptureProvider = p0;
	}

	public void setCreateAudioRenderProvider(SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> p0)
	{
		_createAudioRenderProvider = p0;
	}

	public void setCreateVideoRenderProvider(SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> p0)
	{
		_createVideoRenderProvider = p0;
	}

	public void setOnFailure(SingleAction<GetMediaFailureArgs> p0)
	{
		_onFailure = p0;
	}
}
