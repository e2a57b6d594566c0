// Stand-in for the missing fm library class NetworkTimeProtocol: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

import java.util.Date;

public class NetworkTimeProtocol
{
	public static Date ntpToDateTime(long p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public static long dateTimeToNTP(Object p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
