/*
 * Holds a parsed VAST response and chooses the media URL to play from the first linear creative of
 * the first ad. getUrl returns a stored non-empty url at once; otherwise, with no bitrate on the
 * first file it uses that file's URL, and with bitrates it picks the highest-bitrate video or
 * audio file on Wi-Fi and an alternate file on other connections. A chosen string that
 * java.net.URL rejects gets an http prefix.
 */
package zalvonor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class VastDocument
{
	public String title = "";
	public String adId;
	public String version;
	public String adTagUrl;
	public List<VastAdEntry> ads;
	private String url;

	/**
	 * Starts from the given file and keeps whichever media file has the highest bitrate, skipping
	 * files with no bitrate; bitrates 300, 800 and 500 give the 800 file.
	 */
	private MediaFile findMediaFile(MediaFile mainMediaFile)
	{
		// Pick highest bitrate from the entries list
		Iterator<MediaFile> iter1 = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.iterator();
		while (iter1.hasNext())
		{
			MediaFile temp = iter1.next();
			if (temp.bitrate == null || TextUtils.isEmpty(temp.bitrate))
			{
				continue;
			}
			if (Integer.parseInt(mainMediaFile.bitrate) < Integer.parseInt(temp.bitrate))
			{
				mainMediaFile = temp;
			}
		}

		/*
		 * There is some issue with the media file that we just selected. Lets
		 * create a new media file with empty url and return it.
		 */
		if (!mainMediaFile.type.contains("video") && !mainMediaFile.type.contains("Video")
				&& !mainMediaFile.type.contains("audio") && !mainMediaFile.type.contains("Audio"))
		{
			// A winner whose type mentions neither video nor audio, lowercase or capitalised, is
			// replaced by a blank file with an empty URL.
			mainMediaFile = new MediaFile();
			mainMediaFile.url = "";
		}
		return mainMediaFile;
	}

	/**
	 * Starts with the first media file and moves to any later file whose bitrate is above the
	 * current pick and not equal to the best file's; bitrates 300, 800 and 500 with a best of 800
	 * give 500. An empty list gives null.
	 */
	private MediaFile findAlternateMediaFile(MediaFile bestFile)
	{
		int i = 0;
		int count = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.size();
		MediaFile alternateSTuff = null;
		if (count > 0)
		{
			alternateSTuff = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.get(0);
			for (i = 1; i < count; i++)
			{
				MediaFile temp = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.get(i);
				if (temp.bitrate == null || TextUtils.isEmpty(temp.bitrate))
				{
					continue;
				}
				if (Integer.parseInt(alternateSTuff.bitrate) < Integer.parseInt(temp.bitrate))
				{
					if (Integer.parseInt(bestFile.bitrate) != Integer.parseInt(temp.bitrate))
					{
						alternateSTuff = temp;
					}
				}
			}

		}
		return alternateSTuff;
	}

	public String getUrl(Context context)
	{
		String url = null;
		try
		{

			// A non-empty stored URL skips all selection.
			if (this.url != null && !TextUtils.isEmpty(this.url))
			{
				return this.url;
			}

			// A null link anywhere in the chain yields and stores an empty string; an empty ads,
			// creatives or mediaFiles list instead throws from get(0), and the catch also returns
			// empty.
			if (ads == null || ads.get(0) == null || ads.get(0).inLine == null
					|| ads.get(0).inLine.creatives == null || ads.get(0).inLine.creatives.get(0) == null
					|| ads.get(0).inLine.creatives.get(0).linear == null
					|| ads.get(0).inLine.creatives.get(0).linear.mediaFiles == null)
			{
				return this.url = "";
			}

			MediaFile mainMediaFile = ads.get(0).inLine.creatives.get(0).linear.mediaFiles.get(0);

			if (mainMediaFile.bitrate == null || TextUtils.isEmpty(mainMediaFile.bitrate))
			{
				url = mainMediaFile.url;
				try
				{
					@SuppressWarnings("unused")
					URL waste = new URL(url);
				}
				catch (MalformedURLException e)
				{
					if (url.startsWith("//"))
					{
						url = "http:" + url;
					}
					else
					{
						url = "http://" + url;
					}
					this.url = url;
				}
				return url;
			}
			else
			{
				mainMediaFile = findMediaFile(mainMediaFile);
				MediaFile alternateSTuff = findAlternateMediaFile(mainMediaFile);

				Log.e("vmax", "FIRST:" + mainMediaFile.bitrate + " Second:" + alternateSTuff.bitrate);

				// The flag is parsed as an integer below, and a non-numeric value throws so getUrl
				// returns an empty string.
				String connection = AdUtils.getWifiConnectionFlag(context);

				// Wifi plays the highest bitrate file, other connections the alternate one
				if (Integer.parseInt(connection) == 1)
				{
					Log.e("vmax", "Connection:" + ((Integer.parseInt(connection) == 1) ? "Wifi" : "2G") + " URL:"
							+ mainMediaFile.url);
					url = mainMediaFile.url;
				}
				else
				{
					Log.e("vmax", "Connection:" + ((Integer.parseInt(connection) == 1) ? "Wifi" : "2G") + " URL:"
							+ alternateSTuff.url);
					url = alternateSTuff.url;
				}
				try
				{
					@SuppressWarnings("unused")
					URL waste = new URL(url);
				}
				catch (MalformedURLException e)
				{
					if (url.startsWith("//"))
					{
						url = "http:" + url;
					}
					else if (!TextUtils.isEmpty(url))
					{
						url = "http://" + url;
					}
				}
				return this.url = url;
			}
		}
		catch (Exception e)
		{
			// Any failure, such as an unparseable bitrate, stores and returns an empty string.
			e.printStackTrace();
			this.url = "";
			url = "";
		}
		return url;
	}
}
