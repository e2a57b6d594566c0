// Stand-in for the missing fm library class VideoPlane: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoPlane
{
	private byte[] _data;

	public VideoPlane(byte[] p0, int p1)
	{
		_data = p0;
	}

	public VideoPlane(byte[] p0)
	{
		_data = p0;
	}

	public byte[] getData()
	{
		return _data;
	}
}
