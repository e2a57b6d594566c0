// Stand-in for the missing fm library class CreateAudioRenderProviderArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class CreateAudioRenderProviderArgs
{
	private String _peerId;
	private Object _peerState;

	public CreateAudioRenderProviderArgs()
	{
	}

	public void setPeerId(String p0)
	{
		_peerId = p0;
	}

	public void setPeerState(Object p0)
	{
		_peerState = p0;
	}
}
