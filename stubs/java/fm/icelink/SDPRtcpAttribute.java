// Stand-in for the missing fm library class SDPRtcpAttribute: written from its callers in this repo.
package fm.icelink;

public class SDPRtcpAttribute
{
	public SDPRtcpAttribute(int p0, String p1)
	{
	}
}
