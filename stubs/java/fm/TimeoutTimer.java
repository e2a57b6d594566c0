// Stand-in for the missing fm library class TimeoutTimer: written from its callers in this repo.
package fm;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

// Invokes the callback with the state once the timeout elapses, unless stopped first.
public class TimeoutTimer
{
	private static final ScheduledExecutorService _scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "fm-timeout");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final SingleAction _callback;
	private final Object _state;
	private ScheduledFuture<?> _future;

	public TimeoutTimer(SingleAction callback, Object state)
	{
		_callback = callback;
		_state = state;
	}

	public synchronized void start(int timeout)
	{
		if (_future != null)
		{
			_future.cancel(false);
		}
		_future = _scheduler.schedule(new Runnable()
		{
			public void run()
			{
				_callback.invoke(_state);
			}
		}, timeout, TimeUnit.MILLISECONDS);
	}

	// Returns true when the timer was stopped before the callback ran.
	public synchronized boolean stop()
	{
		if (_future == null)
		{
			return false;
		}
		boolean stopped = _future.cancel(false);
		_future = null;
		return stopped;
	}
}
