/*
 * Polls a ProgressProvider on a background task and fires VAST tracking URLs as playback passes
 * start, the quartiles and an optional companion offset. URL lists that have been fired are
 * removed from the VastAdController, and impression plus creativeView URLs go out with start or,
 * when deferred, after two seconds have played. The loop ends when it is cancelled or after the
 * third quartile.
 */
package zalvonor;

import android.util.Log;

import com.dorvero.android.ads.util.AsyncTask;

import java.util.List;

public class VastTrackingTask extends AsyncTask
{
	ProgressProvider timer;
	VastAdController player;

	/**
	 * Each flag lets its milestone fire at most once per task.
	 */
	boolean firstQuartileSent = false;
	boolean midpointSent = false;
	boolean thirdQuartileSent = false;
	boolean startSent = false;
	boolean skipSent = false;
	boolean impressionSent = false;
	/**
	 * When true, impressions wait for fireImpression at two seconds instead of going out with the
	 * start event.
	 */
	boolean deferCreativeView = false;

	public VastTrackingTask(ProgressProvider timer, boolean deferCreativeView)
	{
		super();
		this.timer = timer;
		this.deferCreativeView = deferCreativeView;
	}

	/**
	 * Sends every URL the controller holds for the event and then removes them; when impressions
	 * are not deferred, start also appends creativeView URLs to the impression list, sends that
	 * list and clears it.
	 */
	private void fireEvent(String event)
	{
		AdRequestManager rm = new AdRequestManager();

		List<String> list = player.getCreativeValues(event);

		for (int i = 0; i < list.size(); i++)
		{
			Log.d("vmax", "Firing VAST Event: "+event + " VAST url=" + list.get(i));
		}

		rm.fireVastTrackEvent(list);
		/* removing fired creative */
		player.removeCreatives(event);
		if(!deferCreativeView) 
		{
			if (event.equals("start"))
			{
				List<String> creativeViewList = player.getCreativeValues("creativeView");
				if (creativeViewList != null && creativeViewList.size() > 0)
				{
					// Appends to the list getImpressions returns; the clear below empties that
					// same list after it is sent.
					player.getImpressions().addAll(creativeViewList);
				}
				for (int i = 0; i < player.getImpressions().size(); i++)
				{
					Log.d("vmax", "Firing VAST Event: event= Impression VAST url=" + player.getImpressions().get(i));
				}
				rm.fireVastImpression(player.getImpressions());
				player.getImpressions().clear();
				player.removeCreatives("creativeView");
			}
		}

	}
	/**
	 * Deferred path: the same impression send as the start branch of fireEvent, followed by muting
	 * the ad.
	 */
	private void fireImpression()
	{
		AdRequestManager rm = new AdRequestManager();
		
		List<String> creativeViewList = player.getCreativeValues("creativeView");
		if (creativeViewList != null && creativeViewList.size() > 0)
		{
			player.getImpressions().addAll(creativeViewList);
		}
		for (int i = 0; i < player.getImpressions().size(); i++)
		{
			Log.d("vmax", "Firing VAST Event: Impression VAST url=" + player.getImpressions().get(i));
		}
		rm.fireVastImpression(player.getImpressions());
		player.getImpressions().clear();
		player.removeCreatives("creativeView");

		if (player != null)
		{
			player.muteAd();
		}
	}

	/**
	 * Starts polling; takes the VastAdController and the companion offset in seconds.
	 */
	public void startTracking(Object... params)
	{
		process(params);
	}

	/**
	 * Ends the polling loop at its next check.
	 */
	public void stopTracking(boolean mayInterrupt)
	{
		cancelTask(mayInterrupt);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return trackProgress(params);
	}

	protected String trackProgress(Object... params)
	{
		// params[0] must be the controller and params[1] the companion offset in whole seconds, or
		// -1 for none.
		player = (VastAdController) params[0];
		int offset = Integer.parseInt(params[1].toString());
		// Duration is read once, in seconds; with a duration of zero the percentage below becomes
		// 0 or a huge value, so no quartile fires.
		float duration = timer.getDuration() / 1000.0F;

		// Each pass reads the position again, with no pause between passes.
		while (true)
		{
			/*
			 * this statement will check if the calling task asks to kill the
			 * polling loop
			 */
			if (isCancelled())
			{
				break;
			}

			float elapsed = (float) (timer.getPosition() / 1000.0);

			// 7.5 s played out of 30 s gives 25, which fires firstQuartile.
			int elapsedPercent = (int) ((elapsed / (float) duration) * 100);

			// start fires once a whole second has played; the cast truncates, so 0.9 s does not
			// count.
			if ((int) elapsed >= 1 && !startSent)
			{
				startSent = true;
				fireEvent("start");
			}
			if (deferCreativeView && (int) elapsed >= 2 && !impressionSent)
			{
				impressionSent = true;
				fireImpression();
			}
			// The companion is shown once playback reaches the offset; an offset of 5 triggers at
			// 5.0 s, and -1 turns it off.
			if (elapsed >= offset && (offset != -1) && !skipSent && player != null)
			{
				skipSent = true;
				player.showCompanion();
			}
			// A pass matches only the first range that holds the percentage, because continue
			// skips the rest, so midpoint fires only for 51 to 75 and thirdQuartile only for 76 to
			// 100; a jump past a range never fires its event.
			if (elapsedPercent >= 25 && elapsedPercent <= 50)
			{
				if (!firstQuartileSent)
				{
					Log.d("vmax", "Firing VAST Event: event= FirstQuartile ");
					fireEvent("firstQuartile");
					firstQuartileSent = true;
					Log.d("vmax", "ELAPSED QUATER NOTIFIED " + elapsedPercent);
				}

				continue;
			}

			if (elapsedPercent >= 50 && elapsedPercent <= 75)
			{
				if (!midpointSent)
				{
					Log.d("vmax", "Firing VAST Event: event= MidQuartile ");
					fireEvent("midpoint");
					midpointSent = true;
					Log.d("vmax", "ELAPSED MID POINT NOTIFIED " + elapsedPercent);

				}
				continue;
			}

			if (elapsedPercent >= 75 && elapsedPercent <= 100)
			{
				if (!thirdQuartileSent)
				{
					Log.d("vmax", "Firing VAST Event: event= ThirdQuartile ");
					fireEvent("thirdQuartile");
					thirdQuartileSent = true;
					Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED " + elapsedPercent);
					// Breaking here ends the task, so nothing fires after the third quartile,
					// including the companion if its offset has not yet been reached.
					break;
				}
			}

		}
		return null;
	}
	

}
