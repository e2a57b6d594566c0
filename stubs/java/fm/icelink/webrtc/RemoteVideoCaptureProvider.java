// Stand-in for the missing fm library class RemoteVideoCaptureProvider: written from its callers in this repo (turns the RTP a
// peer sends on one link into decoded video frames of the remote track).
package fm.icelink.webrtc;

import fm.Log;
import fm.SingleAction;
import fm.icelink.Link;
import fm.icelink.RTPPacket;
import fm.icelink.Stream;
import fm.icelink.StreamLinkReceiveRTPArgs;

public class RemoteVideoCaptureProvider extends VideoCaptureProvider
{
	private Link _link;
	private VideoStream _stream;
	private VideoCodec[] _codecs;
	private SingleAction<StreamLinkReceiveRTPArgs> _onReceiveRTP = new SingleAction<StreamLinkReceiveRTPArgs>()
	{
		public void invoke(StreamLinkReceiveRTPArgs args)
		{
			if (args.getLink() == _link)
			{
				receive(args.getPacket());
			}
		}
	};

	public RemoteVideoCaptureProvider(Link p0, Stream p1, VideoStream p2, VideoCodec[] p3, RemoteVideoRenderProvider p4)
	{
		_link = p0;
		_stream = p2;
		_codecs = p3;
	}

	private void receive(RTPPacket packet)
	{
		for (VideoCodec codec : _codecs)
		{
			if (codec.getPayloadType() == (packet.getPayloadType() & 0xff))
			{
				try
				{
					byte[] frame = codec.depacketize(packet);
					if (frame != null)
					{
						VideoBuffer buffer = codec.decodeInternal(frame);
						if (buffer != null)
						{
							raiseFrame(buffer);
						}
					}
				}
				catch (Exception ex)
				{
					Log.error("Could not decode remote video frame.", ex);
				}
				return;
			}
		}
	}

	public void initialize(VideoCaptureInitializeArgs p0)
	{
	}

	public boolean start()
	{
		_stream.addOnLinkReceiveRTP(_onReceiveRTP);
		return true;
	}

	public void stop()
	{
		_stream.removeOnLinkReceiveRTP(_onReceiveRTP);
	}

	public void destroy()
	{
		for (VideoCodec codec : _codecs)
		{
			codec.destroyInternal();
		}
	}

	public String[] getDeviceNames()
	{
		return new String[] { getLabel() };
	}

	public String getLabel()
	{
		return "Remote Video (" + _link.getPeerId() + ")";
	}

	public Object getPreviewControl()
	{
		return null;
	}

	public int getFrontDeviceNumber()
	{
		return 0;
	}

	public int getRearDeviceNumber()
	{
		return 0;
	}
}
