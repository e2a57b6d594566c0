// Stand-in for the missing fm library class TimeSpan: written from its callers in this repo.
package fm;

public class TimeSpan
{
	private final int _totalSeconds;

	public TimeSpan(int hours, int minutes, int seconds)
	{
		_totalSeconds = hours * 3600 + minutes * 60 + seconds;
	}

	public int getTotalSeconds()
	{
		return _totalSeconds;
	}
}
