// Stand-in for the missing fm library class RTCPSrPacket: written from its callers in this repo.
package fm.icelink;

import java.util.Date;

public class RTCPSrPacket extends RTCPPacket
{
	public RTCPSrPacket(long p0, Date p1, long p2, int p3, int p4)
	{
	}
}
