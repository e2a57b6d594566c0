// Stand-in for the missing fm library class PcmaCodec: written from its callers in this repo (G.711 A-law, 16-bit little-endian PCM).
package fm.icelink.webrtc;

// Frames, packets and RTCP as the mu-law codec; only the coding of a sample differs.
public class PcmaCodec extends PcmuCodec
{
	@Override
	byte encodeSample(short sample)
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

	@Override
	short decodeSample(byte encoded)
	{
		int value = (encoded ^ 0x55) & 0xff;
		int exponent = (value >> 4) & 0x07;
		int mantissa = value & 0x0f;
		int pcm = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
		return (short) ((value & 0x80) != 0 ? pcm : -pcm);
	}
}
