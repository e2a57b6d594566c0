// Stand-in for the missing fm library class DateExtensions: written from its callers in this repo.
package fm;

import java.util.Date;

public class DateExtensions
{
	// Ticks are 100 ns units counted from 0001-01-01, as the callers divide by 10000 for ms.
	private static final long TICKS_AT_EPOCH = 621355968000000000L;

	public static long getTicks(Object date)
	{
		return ((Date)date).getTime() * 10000L + TICKS_AT_EPOCH;
	}

	public static Date getUtcNow()
	{
		return new Date();
	}

	public static Date addSeconds(Date date, int seconds)
	{
		return new Date(date.getTime() + seconds * 1000L);
	}
}
