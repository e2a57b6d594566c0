// Stand-in for the missing fm library class NetworkTimeProtocol: written from its callers in this repo (NTP seconds, counted from 1900, of SDP times).
package fm.icelink;

import java.util.Date;

public class NetworkTimeProtocol
{
	// Seconds from 1900-01-01 to 1970-01-01.
	private static final long _offset = 2208988800L;

	public static Date ntpToDateTime(long p0)
	{
		return new Date((p0 - _offset) * 1000L);
	}

	public static long dateTimeToNTP(Object p0)
	{
		return ((Date)p0).getTime() / 1000L + _offset;
	}
}
