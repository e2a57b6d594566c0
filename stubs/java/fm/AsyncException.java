// Stand-in for the missing fm library class AsyncException: written from its callers in this repo.
package fm;

public class AsyncException extends Exception
{
	public AsyncException(String message, Exception inner)
	{
		super(message, inner);
	}

	// Reports an exception raised inside an asynchronous callback without stopping the caller.
	public static void asyncThrow(Exception exception, String source)
	{
		Log.error("Unhandled exception in " + source + ".", exception);
	}
}
