// Stand-in for the missing fm library class LocalMediaStream: written from its callers in this repo.
package fm.icelink.webrtc;

import fm.SingleFunction;

public class LocalMediaStream
{
	private SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> _createAudioRenderProvider;
	private MediaStreamTrack[] _audioTracks;
	private MediaStreamTrack[] _videoTracks;
	private SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> _createVideoRenderProvider;

	public SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> getCreateAudioRenderProvider()
	{
		return _createAudioRenderProvider;
	}

	public MediaStreamTrack[] getAudioTracks()
	{
		return _audioTracks;
	}

	public MediaStreamTrack[] getVideoTracks()
	{
		return _videoTracks;
	}

	public SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> getCreateVideoRenderProvider()
	{
		return _createVideoRenderProvider;
	}
}
