// Stand-in for the missing fm library class ICEPeerRTCPPacketsArgs: written from its callers in this repo.
package fm.icelink;

public class ICEPeerRTCPPacketsArgs
{
	private RTCPPacket[] _packets;
	private ICECandidate _localCandidate;
	private TransportAddress _remoteAddress;
	private ICEMediaStream _mediaStream;

	public ICEPeerRTCPPacketsArgs()
	{
	}

	public RTCPPacket[] getPackets()
	{
		return _packets;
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

	public void setPackets(RTCPPacket[] p0)
	{
		_packets = p0;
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
}
