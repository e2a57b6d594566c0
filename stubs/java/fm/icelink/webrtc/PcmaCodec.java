// Stand-in for the missing fm library class PcmaCodec: written from its callers in this repo (G.711 A-law, 16-bit little-endian PCM).
package fm.icelink.webrtc;

import fm.icelink.RTCPPacket;
import fm.icelink.RTPPacket;

public class PcmaCodec extends AudioCodec
{
	private BasicAudioPadep _padep = new BasicAudioPadep();

	public PcmaCodec()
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

	static byte encodeSample(short sample)
	{
		int pcm = sample;
		int sign = 0x80;
		if (pcm < 0)
		{
			pcm = -pcm - 1;
			sign = 0;
		}
		pcm = Math.min(pcm, 32767) >> 3;
		int encoded;
		if (pcm < 32)
		{
			encoded = pcm >> 1;
		}
		else
		{
			int exponent = 1;
			while (pcm >= 64 && exponent < 7)
			{
				pcm >>= 1;
				exponent++;
			}
			encoded = (exponent << 4) | ((pcm >> 1) & 0x0f);
		}
		return (byte) ((sign | encoded) ^ 0x55);
	}

	static short decodeSample(byte encoded)
	{
		int value = (encoded ^ 0x55) & 0xff;
		int exponent = (value >> 4) & 0x07;
		int mantissa = value & 0x0f;
		int pcm = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
		return (short) ((value & 0x80) != 0 ? pcm : -pcm);
	}
}
