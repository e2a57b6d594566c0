// Stand-in for the missing fm library class PcmuCodec: written from its callers in this repo (G.711 mu-law, 16-bit little-endian PCM).
package fm.icelink.webrtc;

import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;

public class PcmuCodec extends AudioCodec
{
	private BasicAudioPadep _padep = new BasicAudioPadep();

	public PcmuCodec()
	{
		super(20);
	}

	public byte[] encode(AudioBuffer data)
	{
		byte[] encoded = new byte[data.getLength() / 2];
		for (int i = 0; i < encoded.length; i++)
		{
			encoded[i] = encodeSample(SoundUtility.readPcmShort(data.getData(), data.getIndex() + i * 2));
		}
		return encoded;
	}

	public AudioBuffer decode(byte[] data)
	{
		byte[] decoded = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			SoundUtility.writePcmShort(decodeSample(data[i]), decoded, i * 2);
		}
		return new AudioBuffer(decoded);
	}

	public RTPPacket[] packetize(byte[] frame)
	{
		return _padep.packetize(frame, getClockRate());
	}

	public byte[] depacketize(RTPPacket packet)
	{
		return _padep.depacketize(packet);
	}

	public void destroy()
	{
	}

	public void processRTCP(RTCPPacket[] packets)
	{
	}

	byte encodeSample(short sample)
	{
		int pcm = sample;
		int sign = (pcm >> 8) & 0x80;
		if (sign != 0)
		{
			pcm = -pcm;
		}
		pcm = Math.min(pcm, 32635) + 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1)
		{
			exponent--;
		}
		int mantissa = (pcm >> (exponent + 3)) & 0x0f;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}

	short decodeSample(byte encoded)
	{
		int value = ~encoded & 0xff;
		int sign = value & 0x80;
		int exponent = (value >> 4) & 0x07;
		int mantissa = value & 0x0f;
		int pcm = (((mantissa << 3) + 0x84) << exponent) - 0x84;
		return (short) (sign != 0 ? -pcm : pcm);
	}
}
