// Stand-in for the missing fm library class RemoteAudioRenderProvider: written from its callers in this repo (the audio twin of
// RemoteVideoRenderProvider: sends the local track's encoded frames to the peer as RTP).
package fm.icelink.webrtc;

import fm.ArrayListExtensions;
import fm.BitAssistant;
import fm.Log;
import fm.StringExtensions;
import fm.icelink.Link;
import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;
import fm.icelink.StreamFormat;

import java.util.ArrayList;

public class RemoteAudioRenderProvider extends AudioRenderProvider
{
	private int _dropPacketProbability;
	private boolean _randomizePacketOrder;
	private Link _link;
	private AudioRegistration _registration;
	private AudioStream _stream;
	private StreamFormat _format;
	private AudioCodec _packetizer;
	private ArrayList _rtcpPackets = new ArrayList();

	public RemoteAudioRenderProvider(Link p0, AudioStream p1, StreamFormat p2, AudioRegistration p3)
	{
		_link = p0;
		_stream = p1;
		_format = p2;
		_registration = p3;
		try
		{
			_packetizer = p3.createCodec(p0.getPeerId(), p0.getPeerState());
		}
		catch (Exception ex)
		{
			Log.error(StringExtensions.format("Could not create audio packetizer: {0}", p3.getKey()), ex);
		}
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

	public AudioStream getStream()
	{
		return _stream;
	}

	public void enqueueRtcpPackets(RTCPPacket[] rtcpPackets)
	{
		synchronized (_rtcpPackets)
		{
			ArrayListExtensions.addRange(_rtcpPackets, rtcpPackets);
		}
	}

	public RTCPPacket[] dequeueRtcpPackets()
	{
		synchronized (_rtcpPackets)
		{
			RTCPPacket[] rtcpPackets = (RTCPPacket[]) _rtcpPackets.toArray(new RTCPPacket[0]);
			_rtcpPackets.clear();
			return rtcpPackets;
		}
	}

	public void initialize(AudioRenderInitializeArgs args) throws Exception
	{
	}

	public void render(AudioBuffer buffer)
	{
		try
		{
			byte[][] frames;
			if (_stream.getBypassCodec())
			{
				frames = new byte[][] { BitAssistant.subArray(buffer.getData(), buffer.getIndex(), buffer.getLength()) };
			}
			else
			{
				frames = buffer.getEncodedData(_registration.getKey());
			}
			if (frames == null || _packetizer == null)
			{
				return;
			}
			for (byte[] frame : frames)
			{
				RTPPacket[] rtpPackets = _packetizer.packetize(frame);
				if (rtpPackets == null)
				{
					continue;
				}
				if (_randomizePacketOrder)
				{
					randomizePackets(rtpPackets);
				}
				for (RTPPacket rtpPacket : rtpPackets)
				{
					if (_dropPacketProbability == 0 || !shouldDropPacket(_dropPacketProbability))
					{
						_link.sendRTP(_stream, _format, rtpPacket);
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.error("Could not render remote audio frame.", ex);
		}
	}

	public void destroy()
	{
		if (_packetizer != null)
		{
			_packetizer.destroyInternal();
		}
	}
}
