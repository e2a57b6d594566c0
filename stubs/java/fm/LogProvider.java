// Stand-in for the missing fm library class LogProvider: written from its callers in this repo.
package fm;

public abstract class LogProvider
{
	private LogLevel _level = LogLevel.Warn;

	public LogProvider()
	{
	}

	public void setLevel(LogLevel level)
	{
		_level = level;
	}

	public abstract void writeLine(String line);

	protected void log(LogLevel level, String message)
	{
		writeLine(getPrefix(level, true) + " " + message);
	}

	protected void log(LogLevel level, String message, Exception ex)
	{
		log(level, message + "\n" + ex);
	}

	public String getPrefix(LogLevel level, boolean includeTimestamp)
	{
		String prefix = "[" + level.name().toUpperCase() + "]";
		return includeTimestamp ? new java.text.SimpleDateFormat("HH:mm:ss.SSS").format(new java.util.Date()) + " " + prefix : prefix;
	}
}
