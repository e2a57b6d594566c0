// Stand-in for the missing fm library class RTCPByePacket: written from its callers in this repo.
package fm.icelink;

public class RTCPByePacket extends RTCPPacket
{
	private String _reasonForLeaving;
	long[] _ssrcs;

	public RTCPByePacket(long[] p0)
	{
		_ssrcs = p0;
	}

	public String getReasonForLeaving()
	{
		return _reasonForLeaving;
	}

	public void setReasonForLeaving(String p0)
	{
		_reasonForLeaving = p0;
	}
}
