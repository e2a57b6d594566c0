// Stand-in for the missing fm library class Resampler: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.webrtc;

public class Resampler
{
	public Resampler(int p0, int p1)
	{
	}

	public boolean resample(AudioBuffer p0, boolean p1)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
