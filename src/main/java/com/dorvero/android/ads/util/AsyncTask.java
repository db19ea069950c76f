package com.dorvero.android.ads.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background task of the ad library. doInBackground(Params...) runs on a worker thread of a shared pool; its
 * result goes to onPostExecute(Result) on the main thread, unless the task was cancelled meanwhile.
 */
public abstract class AsyncTask<Params, Progress, Result>
{
	private static final AtomicInteger threadCount = new AtomicInteger();

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, "vmax task " + threadCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private static Handler mainHandler;

	private final AtomicBoolean cancelled = new AtomicBoolean();
	private Future<?> future;

	/**
	 * The work, on a worker thread.
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * The result, on the main thread. Does nothing unless overridden.
	 */
	protected void onPostExecute(Result result)
	{
	}

	/**
	 * True once cancelTask was called; long-running work polls this to stop.
	 */
	public final boolean isCancelled()
	{
		return cancelled.get();
	}

	private static synchronized Handler getMainHandler()
	{
		if (mainHandler == null)
		{
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Starts the task; may be called from any thread.
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> process(final Params... params)
	{
		future = executor.submit(new Runnable()
		{
			@Override
			public void run()
			{
				final Result result = doInBackground(params);
				if (!isCancelled())
				{
					getMainHandler().post(new Runnable()
					{
						@Override
						public void run()
						{
							if (!isCancelled())
							{
								onPostExecute(result);
							}
						}
					});
				}
			}
		});
		return this;
	}

	/**
	 * Marks the task cancelled so no result is delivered; with mayInterrupt the worker thread is
	 * interrupted too.
	 */
	public final boolean cancelTask(boolean mayInterrupt)
	{
		cancelled.set(true);
		return future == null || future.cancel(mayInterrupt);
	}
}
