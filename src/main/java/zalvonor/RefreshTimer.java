/*
 * Uses PeriodicTimer as an ad refresh clock: start sets the timeout to the refresh rate, and when
 * that time has passed the listener's onRefresh runs unless refresh is suppressed. pause and
 * resume cancel and restart the same timer, while disabling or stop cancels it and resets the
 * elapsed time.
 */
package zalvonor;

import android.util.Log;

/**
 * Timer that notifies its listener once the refresh interval has elapsed.
 */
public class RefreshTimer extends PeriodicTimer
{

	private int refreshRateMs = 30000; // Default 30 seconds
	private RefreshListener listener;
	private boolean enabled = true;
	private boolean paused = false;
	private boolean suppressed = false;

	public RefreshTimer(RefreshListener listener)
	{
		super(30000); // Default 30 seconds
		this.listener = listener;
	}

	public void start()
	{
		try
		{
			if (enabled)
			{
				super.setTimeoutMs(refreshRateMs);
				startTimer();
			}
			else
			{
				stopAndReset();
			}
		}
		catch (Exception e)
		{
		}
	}

	public void setRefreshRateMs(int refreshRateMs)
	{
		Log.d("vmax", "Refresh Rate set for " + refreshRateMs + " seconds");
		// The input is in seconds, and values below 30 are ignored so the previous rate is kept;
		// 45 gives 45000 ms, but 10 leaves the default 30000.
		if (refreshRateMs >= 30)
		{
			this.refreshRateMs = refreshRateMs * 1000;
		}
		super.setTimeoutMs(this.refreshRateMs);
	}

	public interface RefreshListener
	{
		public void onRefresh();
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (!this.enabled)
		{
			stopAndReset();
		}
	}

	public void stop()
	{
		stopAndReset();
	}

	public void setSuppressed(boolean suppressed)
	{
		this.suppressed = suppressed;
	}

	public void pause()
	{
		if (isRunning())
		{
			// Only a running timer is marked paused, so resume after pausing an idle timer does
			// nothing.
			paused = true;
			// cancelTimer keeps the elapsed count, so resume carries on toward the same timeout
			// instead of starting over, losing only the partial tick.
			cancelTimer();
		}
	}

	public void resume()
	{
		if (paused)
		{
			paused = false;
			restart();
		}
	}

	@Override
	protected void onTimeout()
	{
		if (!suppressed)
		{
			listener.onRefresh();
		}
	}

	@Override
	protected void onTick()
	{

	}

	@Override
	public boolean isRunning()
	{
		return super.isRunning();
	}
}
