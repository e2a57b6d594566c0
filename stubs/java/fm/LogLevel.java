// Stand-in for the missing fm library class LogLevel: written from its callers in this repo.
package fm;

public enum LogLevel
{
	Debug, Info, Warn, Error, Fatal;
}
