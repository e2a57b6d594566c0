package fm.icelink.webrtc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fm.Log;

/**
 * Methods for obtaining default Android capture and render providers.
 */
public class DefaultAndroidProviders
{

	/**
	 * Process-wide and shared by all callers; the video provider getters below log and return null
	 * while it is unset.
	 */
	private static Context _applicationContext = null;

	/**
	 * @deprecated Use setAndroidContext instead.
	 */
	@Deprecated
	public static void setAndroidActivity(Activity androidActivity)
	{
		setAndroidContext(androidActivity);
	}

	/**
	 * Sets the Android application context for the default capture and render providers.
	 */
	public static void setAndroidContext(Context context)
	{
		// Only the application context is kept, so an Activity passed in is not held by this
		// static field after it finishes. A null context throws here.
		_applicationContext = context.getApplicationContext();
	}

	/**
	 * Gets the Android application context set previously by setAndroidContext.
	 */
	public static Context getAndroidContext()
	{
		return _applicationContext;
	}

	public static void runOnUIThread(final Runnable runOnUIThreadRunnable)
	{
		DefaultAndroidProviders.runOnUIThread(false, runOnUIThreadRunnable);
	}

	/**
	 * With emitExceptions false, a call from another thread returns right after posting, and an
	 * exception from the runnable is not rethrown. On the UI thread the runnable always runs
	 * inline and its exception is rethrown.
	 */
	public static void runOnUIThread(final boolean emitExceptions, final Runnable runOnUIThreadRunnable)
	{
		final Object uiThreadLock = new Object();
		final boolean[] done = new boolean[1];
		RunnableWithException runnableWithException = new RunnableWithException()
		{
			@Override
			public void run()
			{
				try
				{
					runOnUIThreadRunnable.run();
				}
				catch (Exception ex)
				{
					setException(ex);
				}

				// wake up the caller waiting for completion
				if (emitExceptions)
				{
					synchronized (uiThreadLock)
					{
						done[0] = true;
						uiThreadLock.notify();
					}
				}
			}
		};

		Looper looper = Looper.getMainLooper();
		// just call it if we're on the UI thread
		boolean completed = false;
		// Runs inline on the main thread because posting to our own looper and then waiting on it
		// would never return.
		if (looper.getThread() == Thread.currentThread())
		{
			runnableWithException.run();
			completed = true;
		}
		else
		{
			synchronized (uiThreadLock)
			{
				// Posting while holding the lock means the runnable cannot notify until wait has
				// released it, so the wake-up is not missed.
				new Handler(looper).post(runnableWithException);
				if (emitExceptions)
				{
					boolean interrupted = false;
					while (!done[0])
					{
						try
						{
							uiThreadLock.wait();
						}
						catch (InterruptedException ex)
						{
							interrupted = true;
						}
					}
					if (interrupted)
					{
						Thread.currentThread().interrupt();
					}
				}
			}
		}

		// The runnable is known to have finished only here; otherwise its exception slot may still
		// be unset.
		if (emitExceptions || completed)
		{
			Exception exception = runnableWithException.getException();
			if (exception != null)
			{
				// The throw keyword tells the compiler this path ends; sneakyThrow itself never
				// returns.
				throw DefaultAndroidProviders.<RuntimeException>sneakyThrow(exception);
			}
		}
	}


	/**
	 * Gets an Android audio capture provider.
	 */
	public static AudioCaptureProvider getAudioCaptureProvider()
	{
		return new AndroidAudioCaptureProvider();
	}

	/**
	 * Gets an Android video capture provider.
	 */
	public static VideoCaptureProvider getVideoCaptureProvider(LayoutScale scale)
	{
		VideoCaptureProvider videoCaptureProvider = null;

		if (_applicationContext == null)
		{
			Log.error("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		}
		else
		{
			videoCaptureProvider = new AndroidVideoCaptureProvider(_applicationContext, scale);
		}

		return videoCaptureProvider;
	}

	/**
	 * Gets an Android audio render provider.
	 */
	public static AudioRenderProvider getAudioRenderProvider()
	{
		return new AndroidAudioRenderProvider();
	}

	/**
	 * Gets an Android OpenGL ES video render provider.
	 */
	public static VideoRenderProvider getVideoRenderProvider(LayoutScale scale)
	{
		VideoRenderProvider videoRenderProvider = null;

		if (_applicationContext == null)
		{
			Log.error("Could not create default video capture provider. An Android context must first be supplied by calling DefaultProviders.setAndroidContext(...).");
		}
		else
		{
			videoRenderProvider = new OpenGLVideoRenderProvider(_applicationContext, scale);
		}

		return videoRenderProvider;
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so a checked exception passes out
		// undeclared. The cast is erased and checks nothing.
		throw (T) thrown;
	}

	/**
	 * A runnable that keeps the exception raised while running.
	 */
	abstract static class RunnableWithException implements Runnable
	{
		private Exception _exception;

		public Exception getException()
		{
			return _exception;
		}

		public void setException(Exception exception)
		{
			_exception = exception;
		}
	}

}
