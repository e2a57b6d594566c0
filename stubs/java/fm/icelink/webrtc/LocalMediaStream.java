// Stand-in for the missing fm library class LocalMediaStream: written from its callers in this repo (the local tracks and the render-provider factories for remote media).
package fm.icelink.webrtc;

import fm.SingleFunction;

public class LocalMediaStream extends MediaStream
{
	private SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> _createAudioRenderProvider;
	private SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> _createVideoRenderProvider;

	LocalMediaStream(SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> createAudioRenderProvider, SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> createVideoRenderProvider)
	{
		_createAudioRenderProvider = createAudioRenderProvider;
		_createVideoRenderProvider = createVideoRenderProvider;
	}

	public SingleFunction<CreateAudioRenderProviderArgs,AudioRenderProvider> getCreateAudioRenderProvider()
	{
		return _createAudioRenderProvider;
	}

	public SingleFunction<CreateVideoRenderProviderArgs,VideoRenderProvider> getCreateVideoRenderProvider()
	{
		return _createVideoRenderProvider;
	}
}
