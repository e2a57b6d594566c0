// Stand-in for the missing fm library class RTCPSrPacket: written from its callers in this repo.
package fm.icelink;

import java.util.Date;

public class RTCPSrPacket extends RTCPPacket
{
	long _ssrc;
	Date _ntpTimestamp;
	long _rtpTimestamp;
	int _packetCount;
	int _octetCount;

	// The sender's SSRC, wall clock and RTP timestamp, and its packet and octet counts.
	public RTCPSrPacket(long p0, Date p1, long p2, int p3, int p4)
	{
		_ssrc = p0;
		_ntpTimestamp = p1;
		_rtpTimestamp = p2;
		_packetCount = p3;
		_octetCount = p4;
	}
}
