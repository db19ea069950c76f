package zalvonor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provides a simple implementation of a timer. Derive from this
 * abstract class and override onTimeout() to get callbacks when the timer
 * times out.
 */

public abstract class PeriodicTimer
{
	private Timer timer;
	// Flag indicating whether the timer is running or not...
	private volatile boolean running = false;
	private long tickPeriodMs = 1000;
	private long timeoutMs;
	private long elapsedMs;

	// Define a subclass that implements this to get callbacks...
	protected abstract void onTimeout();

	// Define a subclass that implements this to get callbacks...
	protected abstract void onTick();

	public PeriodicTimer(long millis)
	{
		timeoutMs = millis;
		elapsedMs = 0;
	}

	public void setTimeoutMs(int millis)
	{
		timeoutMs = millis;

	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Ticks every second on a new Timer; a call while running does nothing. The timer cancels
	 * itself at timeout.
	 */
	public void startTimer()
	{
		try
		{
			if (!running)
			{
				running = true;
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask()
				{
					// Timer callback implementation...
					public void run()
					{
						try
						{

							onTick();

							// Elapsed time counts ticks, not the wall clock, and a timeoutMs of
							// zero or less never times out. Example: 30000 ms fires on the 30th
							// tick.
							elapsedMs += tickPeriodMs;
							if ((timeoutMs > 0) && (elapsedMs >= timeoutMs))
							{
								onTimeout();
								// onTimeout runs first, so isRunning() still reports true inside
								// it.
								running = false;
								elapsedMs = 0;
								timer.cancel();
							}
						}
						catch (Exception e)
						{
						}
					}
				}, tickPeriodMs, tickPeriodMs);
			}
		}
		catch (Exception e)
		{
		}
	}

	public void cancelTimer()
	{
		try
		{
			if (running)
			{
				if (timer != null)
				{
					timer.cancel();

				}
				running = false;
			}
		}
		catch (Exception e)
		{
		}
	}

	public void restart()
	{
		startTimer();
	}

	public void stopAndReset()
	{
		cancelTimer();
		elapsedMs = 0;
	}
}
