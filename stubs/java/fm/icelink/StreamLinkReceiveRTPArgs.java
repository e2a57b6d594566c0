// Stand-in for the missing fm library class StreamLinkReceiveRTPArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class StreamLinkReceiveRTPArgs extends Dynamic
{
	private Stream _stream;
	private Conference _conference;
	private Link _link;
	private StreamFormat _streamFormat;
	private RTPPacket _packet;
	private Stream _negotiatedStream;

	public StreamLinkReceiveRTPArgs()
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

	public void setStreamFormat(StreamFormat p0)
	{
		_streamFormat = p0;
	}

	public void setPacket(RTPPacket p0)
	{
		_packet = p0;
	}

	public void setNegotiatedStream(Stream p0)
	{
		_negotiatedStream = p0;
	}

	public Stream getNegotiatedStream()
	{
		return _negotiatedStream;
	}

	public RTPPacket getPacket()
	{
		return _packet;
	}

	public Link getLink()
	{
		return _link;
	}
}
