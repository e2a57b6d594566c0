// Stand-in for the missing fm library class Log: written from its callers in this repo.
package fm;

import java.util.logging.Level;
import java.util.logging.Logger;

// Writes through java.util.logging (logcat on Android).
public class Log
{
	private static final Logger _logger = Logger.getLogger("fm");

	public static boolean getIsDebugEnabled()
	{
		return _logger.isLoggable(Level.FINE);
	}

	public static boolean getIsInfoEnabled()
	{
		return _logger.isLoggable(Level.INFO);
	}

	public static boolean getIsWarnEnabled()
	{
		return _logger.isLoggable(Level.WARNING);
	}

	public static boolean getIsErrorEnabled()
	{
		return _logger.isLoggable(Level.SEVERE);
	}

	public static void debug(String message)
	{
		_logger.log(Level.FINE, message);
	}

	public static void debug(String message, Exception ex)
	{
		_logger.log(Level.FINE, message, ex);
	}

	public static void debugFormat(String format, String[] args)
	{
		debug(StringExtensions.format(format, (Object[])args));
	}

	public static void info(String message)
	{
		_logger.log(Level.INFO, message);
	}

	public static void infoFormat(String format, String[] args)
	{
		info(StringExtensions.format(format, (Object[])args));
	}

	public static void warn(String message)
	{
		_logger.log(Level.WARNING, message);
	}

	public static void warn(String message, Exception ex)
	{
		_logger.log(Level.WARNING, message, ex);
	}

	public static void warnFormat(String format, String[] args)
	{
		warn(StringExtensions.format(format, (Object[])args));
	}

	public static void error(String message)
	{
		_logger.log(Level.SEVERE, message);
	}

	public static void error(String message, Exception ex)
	{
		_logger.log(Level.SEVERE, message, ex);
	}

	public static void errorFormat(String format, String[] args)
	{
		error(StringExtensions.format(format, (Object[])args));
	}

	public static void fatal(String message, Exception ex)
	{
		_logger.log(Level.SEVERE, "FATAL " + message, ex);
	}
}
