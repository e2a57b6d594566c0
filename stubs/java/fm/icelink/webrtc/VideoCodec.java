// Stand-in for the missing fm library class VideoCodec: written from its callers in this repo (the video twin of AudioCodec).
// The base has no picture coding of its own: encode/decode are what a subclass supplies (JpegCodec does).
package fm.icelink.webrtc;

import fm.IntegerExtensions;
import fm.StringExtensions;
import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;

public class VideoCodec extends Codec
{
	public static String createKey(String encodingName, int clockRate)
	{
		return StringExtensions.format("{0}:{1}", StringExtensions.toUpper(encodingName), IntegerExtensions.toString(clockRate));
	}

	public String getKey()
	{
		return createKey(getEncodingName(), getClockRate());
	}

	boolean initialize(String peerId, Object peerState, String encodingName, int clockRate)
	{
		return initializeBase(peerId, peerState, encodingName, clockRate);
	}

	public byte[] encode(VideoBuffer frame)
	{
		throw new UnsupportedOperationException("No " + getEncodingName() + " video encoder is available.");
	}

	public VideoBuffer decode(byte[] data)
	{
		throw new UnsupportedOperationException("No " + getEncodingName() + " video decoder is available.");
	}

	public RTPPacket[] packetize(byte[] p0)
	{
		throw new UnsupportedOperationException("No " + getEncodingName() + " video packetizer is available.");
	}

	public byte[] depacketize(RTPPacket packet)
	{
		throw new UnsupportedOperationException("No " + getEncodingName() + " video depacketizer is available.");
	}

	public byte[] encodeInternal(VideoBuffer p0)
	{
		__encoding = true;
		try
		{
			return __destroying ? null : encode(p0);
		}
		finally
		{
			__encoding = false;
		}
	}

	VideoBuffer decodeInternal(byte[] data)
	{
		__decoding = true;
		try
		{
			return __destroying ? null : decode(data);
		}
		finally
		{
			__decoding = false;
		}
	}

	public void processRTCP(RTCPPacket[] p0)
	{
	}

	public void destroy()
	{
	}
}
