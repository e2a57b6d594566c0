/*
 * Turns incoming RTP and RTCP from a link into data-channel work for a set of remote codecs. The
 * constructor builds a map from payload-type text to codec and creates the two handler objects
 * once. start attaches those handlers to the link, and stop detaches the same instances. For
 * application streams, an RTP packet whose payload type maps to a codec is depacketized, decoded
 * and raised as a frame. RTCP goes to every codec and is also queued on the render provider, which
 * drains it on its next render. Errors in either handler are logged and swallowed.
 */
package fm.icelink.webrtc;

import fm.ByteExtensions;
import fm.HashMapExtensions;
import fm.Holder;
import fm.IntegerExtensions;
import fm.Log;
import fm.SingleAction;
import fm.StringExtensions;
import fm.icelink.Link;
import fm.icelink.LinkReceiveRTCPArgs;
import fm.icelink.LinkReceiveRTPArgs;
import fm.icelink.StreamType;

import java.util.HashMap;

class RemoteDataChannelCaptureProvider extends DataChannelCaptureProvider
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

	private RemoteDataChannelRenderProvider _renderProvider;
	public RemoteDataChannelRenderProvider getRenderProvider()
	{
		return _renderProvider;
	}
	private void setRenderProvider(RemoteDataChannelRenderProvider value)
	{
		_renderProvider = value;
	}

	private DataChannelCodec[] _codecs;
	public DataChannelCodec[] getCodecs()
	{
		return _codecs;
	}
	private void setCodecs(DataChannelCodec[] value)
	{
		_codecs = value;
	}

	/**
	 * Joins the codec encoding names: two codecs named a and b give "Remote Data Channel Capture
	 * (a, b)".
	 */
	@Override
	public String getLabel()
	{
		java.util.ArrayList codecNames = new java.util.ArrayList();
		for (DataChannelCodec codec : getCodecs())
		{
			codecNames.add(codec.getEncodingName());
		}
		return StringExtensions.format("Remote Data Channel Capture ({0})", StringExtensions.join(", ", (String[])codecNames.toArray(new String[] { })));
	}

	/**
	 * Keys are payload types written as text. The key built in the constructor from the codec's
	 * integer type and the key built from the packet's byte type must produce the same string, or
	 * the lookup misses.
	 */
	private HashMap _codecHash;
	private SingleAction _onLinkReceiveRTPEvent;
	private SingleAction _onLinkReceiveRTCPEvent;

	/**
	 * A packet is dropped without raising a frame if it belongs to another stream type, has an
	 * unmapped payload type, or depacketizes or decodes to null.
	 */
	final void onLinkReceiveRTP(LinkReceiveRTPArgs e)
	{
		try
		{
			if (StreamType.Application.equals(e.getStream().getType()))
			{
				Holder<DataChannelCodec> codecHolder = new Holder<DataChannelCodec>(null);
				boolean codecFound = HashMapExtensions.tryGetValue(_codecHash, ByteExtensions.toString(e.getPacket().getPayloadType()), codecHolder);
				DataChannelCodec codec = codecHolder.getValue();
				if (codecFound)
				{
					byte[] encodedData = codec.depacketize(e.getPacket());
					if (encodedData != null)
					{
						DataChannelBuffer frame = codec.decodeInternal(encodedData, e.getPacket());
						if (frame != null)
						{
							super.raiseFrame(frame);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.error("Could not capture remote data channel frame.", ex);
		}
	}

	final void onLinkReceiveRTCP(LinkReceiveRTCPArgs e)
	{
		try
		{
			if (StreamType.Application.equals(e.getStream().getType()))
			{
				// Every codec sees each RTCP batch, not only the codec matching a payload type.
				for (DataChannelCodec codec : getCodecs())
				{
					codec.processRTCP(e.getPackets());
				}
				// When no render provider was given, RTCP reaches only the codecs.
				if (getRenderProvider() != null)
				{
					getRenderProvider().enqueueRtcpPackets(e.getPackets());
				}
			}
		}
		catch (Exception ex)
		{
			Log.error("Could not capture remote data channel RTCP frame.", ex);
		}
	}

	public RemoteDataChannelCaptureProvider(Link link, DataChannelCodec[] remoteCodecs, RemoteDataChannelRenderProvider renderProvider)
	{
		_codecHash = new HashMap();
		// The handlers are kept in fields so that stop removes the exact instances that start
		// added to the link.
		_onLinkReceiveRTPEvent = new SingleAction<LinkReceiveRTPArgs>(this)
		{
			public void invoke(LinkReceiveRTPArgs e)
			{
				onLinkReceiveRTP(e);
			}
		};
		_onLinkReceiveRTCPEvent = new SingleAction<LinkReceiveRTCPArgs>(this)
		{
			public void invoke(LinkReceiveRTCPArgs e)
			{
				onLinkReceiveRTCP(e);
			}
		};

		setLink(link);
		setCodecs(remoteCodecs);
		setRenderProvider(renderProvider);

		// A later codec with the same payload type replaces an earlier one in the map, but
		// getCodecs still returns both.
		for (DataChannelCodec codec : remoteCodecs)
		{
			HashMapExtensions.getItem(_codecHash).put(IntegerExtensions.toString(codec.getPayloadType()), codec);
		}
	}

	@Override
	public void initialize(DataChannelCaptureInitializeArgs e)
	{
	}

	@Override
	public void start()
	{
		getLink().addOnReceiveRTP(_onLinkReceiveRTPEvent);
		getLink().addOnReceiveRTCP(_onLinkReceiveRTCPEvent);
	}

	@Override
	public void stop()
	{
		getLink().removeOnReceiveRTP(_onLinkReceiveRTPEvent);
		getLink().removeOnReceiveRTCP(_onLinkReceiveRTCPEvent);
	}

	@Override
	public void destroy()
	{
		// Each codec is destroyed inside its own try block, so one failure does not keep the
		// others from being destroyed.
		for (DataChannelCodec codec : getCodecs())
		{
			Log.infoFormat("Destroying data-channel decoder: {0}", new String[] { codec.getKey() });
			try
			{
				codec.destroyInternal();
			}
			catch (Exception ex)
			{
				Log.error(StringExtensions.format("Could not destroy data-channel decoder: {0}", codec.getKey()), ex);
			}
		}
	}
}
