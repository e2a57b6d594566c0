// Stand-in for the missing fm library class RemoteAudioCaptureProvider: written from its callers in this repo (turns the RTP a
// peer sends on one link into decoded audio frames of the remote track).
package fm.icelink.webrtc;

import fm.Log;
import fm.SingleAction;
import fm.icelink.Link;
import fm.icelink.RTPPacket;
import fm.icelink.Stream;
import fm.icelink.StreamLinkReceiveRTPArgs;

public class RemoteAudioCaptureProvider extends AudioCaptureProvider
{
	private Link _link;
	private AudioStream _stream;
	private AudioCodec[] _codecs;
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

	public RemoteAudioCaptureProvider(Link p0, Stream p1, AudioStream p2, AudioCodec[] p3, RemoteAudioRenderProvider p4)
	{
		_link = p0;
		_stream = p2;
		_codecs = p3;
	}

	private void receive(RTPPacket packet)
	{
		for (AudioCodec codec : _codecs)
		{
			if (codec.getPayloadType() == (packet.getPayloadType() & 0xff))
			{
				try
				{
					byte[] frame = codec.depacketize(packet);
					if (frame != null)
					{
						raiseFrame(codec.decode(frame));
					}
				}
				catch (Exception ex)
				{
					Log.error("Could not decode remote audio frame.", ex);
				}
				return;
			}
		}
	}

	public String getLabel()
	{
		return "Remote Audio (" + _link.getPeerId() + ")";
	}

	public void initialize(AudioCaptureInitializeArgs args)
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
		for (AudioCodec codec : _codecs)
		{
			codec.destroyInternal();
		}
	}

	public String[] getDeviceNames()
	{
		return new String[] { getLabel() };
	}
}
