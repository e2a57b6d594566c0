/*
 * Sends outgoing data-channel frames over a link as RTP, using a codec created from the
 * registration at construction. RTCP batches arrive through enqueueRtcpPackets, which the capture
 * provider calls on received RTCP. They wait under a lock until render drains them into the codec
 * before encoding the next frame. render then encodes and packetizes the frame, sends each packet,
 * and reports the payload bytes sent.
 */
package fm.icelink.webrtc;

import fm.ArrayListExtensions;
import fm.Log;
import fm.StringExtensions;
import fm.icelink.Link;
import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;
import fm.icelink.Stream;
import fm.icelink.StreamFormat;

class RemoteDataChannelRenderProvider extends DataChannelRenderProvider
{
	private Link _link;
	public Link getLink()
	{
		return _link;
	}
	private void setLink(Link value)
	{
		_link = value;
	}

	private Stream _stream;
	public Stream getStream()
	{
		return _stream;
	}
	private void setStream(Stream value)
	{
		_stream = value;
	}

	private StreamFormat _format;
	public StreamFormat getFormat()
	{
		return _format;
	}
	private void setFormat(StreamFormat value)
	{
		_format = value;
	}

	private DataChannelRegistration _registration;
	public DataChannelRegistration getRegistration()
	{
		return _registration;
	}
	private void setRegistration(DataChannelRegistration value)
	{
		_registration = value;
	}

	private DataChannelCodec _codec;
	private java.util.ArrayList _rtcpPackets;
	/**
	 * Guards _rtcpPackets so that enqueue and dequeue can run concurrently.
	 */
	private Object _rtcpPacketsLock;

	public void enqueueRtcpPackets(RTCPPacket[] rtcpPackets)
	{
		synchronized (_rtcpPacketsLock)
		{
			ArrayListExtensions.addRange(_rtcpPackets, rtcpPackets);
		}
	}

	/**
	 * Copies and clears the queue in one locked step, so a batch added between the copy and the
	 * clear is neither lost nor returned twice. An empty queue gives an empty array.
	 */
	public RTCPPacket[] dequeueRtcpPackets()
	{
		synchronized (_rtcpPacketsLock)
		{
			RTCPPacket[] rtcpPackets = (RTCPPacket[])_rtcpPackets.toArray(new RTCPPacket[] { });
			_rtcpPackets.clear();
			return rtcpPackets;
		}
	}

	@Override
	public int render(DataChannelBuffer frame)
	{
		try
		{
			int bytesSent = 0;
			RTCPPacket[] rtcpPackets = dequeueRtcpPackets();
			// RTCP is handed to the codec on every render, even when the queue was empty.
			if (rtcpPackets != null && _codec != null)
			{
				_codec.processRTCP(rtcpPackets);
			}
			if (_codec != null)
			{
				byte[] encodedData = _codec.encodeInternal(frame);
				if (encodedData != null)
				{
					RTPPacket[] rtpPackets = _codec.packetize(encodedData, frame);
					if (rtpPackets != null)
					{
						for (RTPPacket rtpPacket : rtpPackets)
						{
							int packetByteCount = getLink().sendRTP(getStream(), getFormat(), rtpPacket);
							// The per-packet count leaves out the codec's extra bytes. For
							// example, two packets that each report 120 bytes sent, with 20 extra
							// bytes each, add up to 200.
							bytesSent += packetByteCount - _codec.getExtraByteCount();
						}
					}
				}
			}
			// bytesSent stays 0 when the codec was never created or when encoding or packetizing
			// yields null.
			return bytesSent;
		}
		catch (Exception ex)
		{
			Log.error("Could not render remote data channel frame.", ex);
			// Returns -1 to mark a failure, which differs from a frame that produced no bytes.
			return -1;
		}
	}

	public RemoteDataChannelRenderProvider(Link link, Stream stream, StreamFormat format, DataChannelRegistration registration)
	{
		_rtcpPackets = new java.util.ArrayList();
		_rtcpPacketsLock = new Object();

		setLink(link);
		setStream(stream);
		setFormat(format);
		setRegistration(registration);

		Log.infoFormat("Creating data-channel encoder/packetizer: {0}", new String[] { registration.getKey() });
		try
		{
			_codec = registration.createCodec(link.getPeerId(), link.getPeerState());
		}
		catch (Exception ex)
		{
			Log.error(StringExtensions.format("Could not create data-channel encoder/packetizer: {0}", registration.getKey()), ex);
		}
	}

	@Override
	public void initialize(DataChannelRenderInitializeArgs e)
	{
	}

	@Override
	public void destroy()
	{
		if (_codec != null)
		{
			Log.infoFormat("Destroying data-channel encoder/packetizer: {0}", new String[] { _codec.getKey() });
			try
			{
				_codec.destroyInternal();
			}
			catch (Exception ex)
			{
				Log.error(StringExtensions.format("Could not destroy data-channel encoder/packetizer: {0}", _codec.getKey()), ex);
			}
		}
	}
}
