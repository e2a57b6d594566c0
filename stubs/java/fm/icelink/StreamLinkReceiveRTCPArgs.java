// Stand-in for the missing fm library class StreamLinkReceiveRTCPArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class StreamLinkReceiveRTCPArgs extends Dynamic
{
	private Stream _stream;
	private Conference _conference;
	private Link _link;
	private RTCPPacket[] _packets;
	private Stream _negotiatedStream;

	public StreamLinkReceiveRTCPArgs()
	{
	}

	public void setStream(Stream p0)
	{
		_stream = p0;
	}

	public void setConference(Conference p0)
	{
		_conference = p0;
	}

	public void setLink(Link p0)
	{
		_link = p0;
	}

	public void setPackets(RTCPPacket[] p0)
	{
		_packets = p0;
	}

	public void setNegotiatedStream(Stream p0)
	{
		_negotiatedStream = p0;
	}
}
