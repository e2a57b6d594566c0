// Stand-in for the missing fm library class RemoteAudioRenderProvider: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

import fm.icelink.Link;
import fm.icelink.RTCPPacket;
import fm.icelink.StreamFormat;

public class RemoteAudioRenderProvider extends AudioRenderProvider
{
	private int _dropPacketProbability;
	private boolean _randomizePacketOrder;
	private Link _link;
	private AudioRegistration _registration;
	private AudioStream _stream;

	public RemoteAudioRenderProvider(Link p0, AudioStream p1, StreamFormat p2, AudioRegistration p3)
	{
	}

	public void setDropPacketProbability(int p0)
	{
		_dropPacketProbability = p0;
	}

	public void setRandomizePacketOrder(boolean p0)
	{
		_randomizePacketOrder = p0;
	}

	public Link getLink()
	{
		return _link;
	}

	public AudioRegistration getRegistration()
	{
		return _registration;
	}

	public RTCPPacket[] dequeueRtcpPackets()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public AudioStream getStream()
	{
		return _stream;
	}

	public void initialize(AudioRenderInitializeArgs args) throws Exception
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void destroy()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void render(AudioBuffer buffer)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
