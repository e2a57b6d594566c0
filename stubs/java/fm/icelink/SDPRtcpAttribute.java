// Stand-in for the missing fm library class SDPRtcpAttribute: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class SDPRtcpAttribute
{
	public SDPRtcpAttribute(int p0, String p1)
	{
	}
}
