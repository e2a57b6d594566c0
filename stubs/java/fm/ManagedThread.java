// Stand-in for the missing fm library class ManagedThread: written from its callers in this repo.
package fm;

import fm.icelink.ManagedThreadStart;

public class ManagedThread
{
	private final Thread _thread;

	// start is the ManagedThreadStart that runs on the thread and receives this instance.
	public ManagedThread(Object start)
	{
		final ManagedThreadStart threadStart = (ManagedThreadStart)start;
		_thread = new Thread(new Runnable()
		{
			public void run()
			{
				threadStart.invoke(ManagedThread.this);
			}
		});
	}

	public void setIsBackground(boolean isBackground)
	{
		_thread.setDaemon(isBackground);
	}

	public void start()
	{
		_thread.start();
	}

	// Marks the start and end of one loop pass; nothing to do on a plain JVM thread.
	public void loopBegin()
	{
	}

	public void loopEnd()
	{
	}

	public static void sleep(int milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
}
