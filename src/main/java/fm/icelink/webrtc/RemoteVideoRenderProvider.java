/*
 * Packetizes video frames and sends the resulting RTP packets over a link for one stream and
 * format. The packetizer is created from the registration at construction. render picks the frame
 * bytes, packetizes them, can reorder the packets and drop some by a percentage, and sends the
 * rest. RTCP packets can be queued and drained under a lock, as in the data-channel render
 * provider.
 */
package fm.icelink.webrtc;

import fm.ArrayListExtensions;
import fm.Log;
import fm.MathAssistant;
import fm.StringExtensions;
import fm.icelink.Link;
import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;
import fm.icelink.StreamFormat;

class RemoteVideoRenderProvider extends VideoRenderProvider
{
	private int __dropPacketProbability = 0;
	public int getDropPacketProbability()
	{
		return __dropPacketProbability;
	}
	public void setDropPacketProbability(int value)
	{
		// Clamps the value to the range 0 to 100, so 150 becomes 100 and -5 becomes 0.
		__dropPacketProbability = MathAssistant.max(MathAssistant.min(value, 100), 0);
	}

	private boolean _randomizePacketOrder;
	public boolean getRandomizePacketOrder()
	{
		return _randomizePacketOrder;
	}
	public void setRandomizePacketOrder(boolean value)
	{
		_randomizePacketOrder = value;
	}

	private Link _link;
	public Link getLink()
	{
		return _link;
	}
	private void setLink(Link value)
	{
		_link = value;
	}

	private VideoStream _stream;
	public VideoStream getStream()
	{
		return _stream;
	}
	private void setStream(VideoStream value)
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

	private VideoRegistration _registration;
	public VideoRegistration getRegistration()
	{
		return _registration;
	}
	private void setRegistration(VideoRegistration value)
	{
		_registration = value;
	}

	@Override
	public Object getControl()
	{
		return null;
	}

	private VideoCodec _packetizer;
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

	public RTCPPacket[] dequeueRtcpPackets()
	{
		synchronized (_rtcpPacketsLock)
		{
			// Copy and clear run under one lock, so a batch added in between is neither lost nor
			// returned twice. An empty queue gives an empty array.
			RTCPPacket[] rtcpPackets = (RTCPPacket[])_rtcpPackets.toArray(new RTCPPacket[] { });
			_rtcpPackets.clear();
			return rtcpPackets;
		}
	}

	public RemoteVideoRenderProvider(Link link, VideoStream stream, StreamFormat format, VideoRegistration registration)
	{
		_rtcpPackets = new java.util.ArrayList();
		_rtcpPacketsLock = new Object();

		setLink(link);
		setStream(stream);
		setFormat(format);
		setRegistration(registration);

		Log.infoFormat("Creating video packetizer: {0}", new String[] { registration.getKey() });
		try
		{
			// If creation fails, the error is logged and _packetizer stays null, so render sends
			// nothing and destroy does nothing.
			_packetizer = registration.createCodec(link.getPeerId(), link.getPeerState());
		}
		catch (Exception ex)
		{
			Log.error(StringExtensions.format("Could not create video packetizer: {0}", registration.getKey()), ex);
		}
	}

	@Override
	public void initialize(VideoRenderInitializeArgs e)
	{
	}

	@Override
	public void render(VideoBuffer buffer)
	{
		try
		{
			// A muted provider discards the frame before any packetizing.
			if (!super.getIsMuted())
			{
				byte[] encodedFrame = null;
				// With codec bypass, the raw plane bytes are sent as the encoded frame. Otherwise
				// the frame's encoded data is fetched by the registration key, and a null result
				// skips the frame.
				if (getStream().getBypassCodec())
				{
					encodedFrame = buffer.getPlane().getData();
				}
				else
				{
					encodedFrame = buffer.getEncodedData(getRegistration().getKey());
				}

				if (encodedFrame != null && _packetizer != null)
				{
					RTPPacket[] rtpPackets = _packetizer.packetize(encodedFrame);

					if (rtpPackets != null)
					{
						// Reordering happens before sending, so the drop decisions below apply to
						// the reordered array.
						if (getRandomizePacketOrder())
						{
							super.randomizePackets(rtpPackets);
						}
						// At 0 the drop check is skipped entirely. Above 0, each packet is checked
						// separately with the clamped percentage.
						if (getDropPacketProbability() > 0)
						{
							for (RTPPacket rtpPacket : rtpPackets)
							{
								if (!super.shouldDropPacket(getDropPacketProbability()))
								{
									getLink().sendRTP(getStream(), getFormat(), rtpPacket);
								}
							}
						}
						else
						{
							for (RTPPacket rtpPacket : rtpPackets)
							{
								getLink().sendRTP(getStream(), getFormat(), rtpPacket);
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Errors are logged and the frame is abandoned, and the caller gets no failure signal.
			Log.error("Could not render remote video frame.", ex);
		}
	}

	@Override
	public void destroy()
	{
		if (_packetizer != null)
		{
			Log.infoFormat("Destroying video packetizer: {0}", new String[] { _packetizer.getKey() });
			try
			{
				_packetizer.destroyInternal();
			}
			catch (Exception ex)
			{
				Log.error(StringExtensions.format("Could not destroy video packetizer: {0}", _packetizer.getKey()), ex);
			}
		}
	}
}
