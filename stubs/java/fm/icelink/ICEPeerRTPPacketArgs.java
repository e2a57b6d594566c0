// Stand-in for the missing fm library class ICEPeerRTPPacketArgs: written from its callers in this repo.
package fm.icelink;

public class ICEPeerRTPPacketArgs
{
	private RTPPacket _packet;
	private ICECandidate _localCandidate;
	private TransportAddress _remoteAddress;
	private ICEMediaStream _mediaStream;
	private ICEMediaFormat _mediaFormat;

	public ICEPeerRTPPacketArgs()
	{
	}

	public RTPPacket getPacket()
	{
		return _packet;
	}

	public ICECandidate getLocalCandidate()
	{
		return _localCandidate;
	}

	public TransportAddress getRemoteAddress()
	{
		return _remoteAddress;
	}

	public ICEMediaStream getMediaStream()
	{
		return _mediaStream;
	}

	public ICEMediaFormat getMediaFormat()
	{
		return _mediaFormat;
	}

	public void setPacket(RTPPacket p0)
	{
		_packet = p0;
	}

	public void setLocalCandidate(ICECandidate p0)
	{
		_localCandidate = p0;
	}

	public void setRemoteAddress(TransportAddress p0)
	{
		_remoteAddress = p0;
	}

	public void setMediaStream(ICEMediaStream p0)
	{
		_mediaStream = p0;
	}

	public void setMediaFormat(ICEMediaFormat p0)
	{
		_mediaFormat = p0;
	}
}
