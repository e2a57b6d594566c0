// Stand-in for the missing fm library class Resampler: written from its callers in this repo (linear interpolation of 16-bit PCM; callers convert to mono first where the codec is mono).
package fm.icelink.webrtc;

public class Resampler
{
	private int _inputRate;
	private int _outputRate;

	public Resampler(int p0, int p1)
	{
		_inputRate = p0;
		_outputRate = p1;
	}

	public boolean resample(AudioBuffer p0, boolean p1)
	{
		if (!p1 || _inputRate == _outputRate)
		{
			return true;
		}
		if (_inputRate <= 0 || _outputRate <= 0 || p0.getLength() % 2 != 0)
		{
			return false;
		}
		byte[] data = p0.getData();
		int index = p0.getIndex();
		int inputCount = p0.getLength() / 2;
		int outputCount = (int) ((long) inputCount * _outputRate / _inputRate);
		byte[] output = new byte[outputCount * 2];
		for (int i = 0; i < outputCount; i++)
		{
			double position = (double) i * _inputRate / _outputRate;
			int left = (int) position;
			int right = Math.min(left + 1, inputCount - 1);
			double fraction = position - left;
			short a = SoundUtility.readPcmShort(data, index + left * 2);
			short b = SoundUtility.readPcmShort(data, index + right * 2);
			SoundUtility.writePcmShort((short) Math.round(a + (b - a) * fraction), output, i * 2);
		}
		p0.setData(output);
		p0.setIndex(0);
		p0.setLength(output.length);
		return true;
	}
}
