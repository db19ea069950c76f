/*
 * Drives an ad WebView: when a page finishes, the listener is told the ad started after a
 * half-second delay, and each link the page tries to load is intercepted. With click forwarding
 * on, links go to the controller's in-app browser; otherwise any companion tracking URLs are fired
 * and the link is either passed on as an mraid command or launched outside the app by handleUri.
 * handleUri turns sms, tel, ordinary and intent links into ACTION_VIEW intents and tells the
 * controller before the app is left.
 */
package zalvonor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient
{
	/**
	 * Gets onStart once a page has finished loading and onFinish before a non-mraid link is
	 * handled.
	 */
	private AdBase.StateListener listener;
	private com.dorvero.android.ads.api.WebAdController adCallback;
	/**
	 * When true, links go to openInAppBrowser and finished pages do not trigger onPageLoaded.
	 */
	private boolean forwardClicks = false;

	public AdWebViewClient(boolean forwardClicks, AdBase.StateListener listener)
	{
		super();
		this.forwardClicks = forwardClicks;
		this.listener = listener;
	}

	private void handleUri(WebView view, Uri uri)
	{
		// Any failure, such as a missing activity or an unparseable intent URI, is swallowed by
		// the catch below, so a broken link just does nothing.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);

			// An sms link containing ';' is split: the text from 'sms:' up to the first ';'
			// becomes the data URI, and the text after ';body=' is decoded into the sms_body
			// extra; for example sms:123;body=hi%20there gives data sms:123 and the body 'hi
			// there'.
			if ("sms".equals(uri.getScheme()))
			{
				if (uri.toString().contains(";"))
				{
					intent.setData(Uri.parse((uri.toString()).substring((uri.toString()).indexOf("sms:"), (uri.toString()).indexOf(";"))));
					intent.putExtra("sms_body", Uri.decode((uri.toString()).substring((uri.toString()).indexOf(";body=") + 6)));
				}
				else
				{
					intent.setData(Uri.parse(uri.toString()));
				}

				// The intent starts only when the device reports an SMS handler; otherwise the
				// link is dropped without notice.
				if (IntentUtils.isSmsAvailable(view.getContext()))
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if(adCallback!=null)
					{
						adCallback.onLeavingApp();
					}
					view.getContext().startActivity(intent);
				}
			}
			else if ("tel".equals(uri.getScheme()))
			{
				if (IntentUtils.isTelAvailable(view.getContext()))
				{
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if(adCallback!=null)
					{
						adCallback.onLeavingApp();
					}
					view.getContext().startActivity(intent);
				}
			}
			else
			{
				// An ordinary link that some activity can open is tracked as a click and reported
				// as leaving the app, and then it is launched.
				boolean isIntentAvailable = IntentUtils.canOpenUrl(view.getContext(), uri.toString());
				String scheme = uri.getScheme();
				Log.d("vmax", "isIntentAvailable=" + isIntentAvailable);
				if (isIntentAvailable)
				{
					if(adCallback!=null)
					{
						adCallback.trackClick(uri.toString());
					}	
					
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					if(adCallback!=null)
					{
						adCallback.onLeavingApp();
					}
					
					view.getContext().startActivity(intent);
				}
				else
				{
					// An intent: URI that nothing opens directly is parsed into an Intent limited
					// to browsable activities, and its component and selector are cleared, so
					// implicit resolution alone chooses the handler.
					if ("intent".equals(scheme))
					{
						String url = uri.toString();
						// The click and the leaving-app report are both sent before it is known
						// whether the intent or its fallback can actually be launched.
						if(adCallback!=null)
						{
							adCallback.trackClick(url);
						}	

						if(adCallback!=null)
						{
							adCallback.onLeavingApp();
						}
						
						Intent parsedIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
						parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						parsedIntent.setComponent(null);
						parsedIntent.setSelector(null);

						// check if deeplink has furtherFallbackUrl
						String fallbackUrl = null;
						boolean deviceCanHandleIntent = IntentUtils.canHandleIntent(view.getContext(), parsedIntent);
						Log.d("vmax", "Deeplink deviceCanHandleIntent=" + deviceCanHandleIntent);
						if (deviceCanHandleIntent)
						{
							view.getContext().startActivity(parsedIntent);
						}
						else
						{
							// When no handler exists, the intent's browser_fallback_url extra is
							// launched if a browser can open it; otherwise nothing opens.
							fallbackUrl = parsedIntent.getStringExtra("browser_fallback_url");
							Log.d("vmax", "Deeplink fallbackUrl=" + fallbackUrl);
							// try to open fallbackUrl in browser
							if (IntentUtils.canOpenUrl(view.getContext(), fallbackUrl))
							{
								intent.setData(Uri.parse(fallbackUrl));
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								view.getContext().startActivity(intent);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The argument must be a com.dorvero.android.ads.api.WebAdController, or the cast throws.
	 */
	public void setAdCallback(AdBase adCallback)
	{
		this.adCallback = (com.dorvero.android.ads.api.WebAdController) adCallback;
	}

	public void setForwardClicks(boolean forwardClicks)
	{
		this.forwardClicks = forwardClicks;
		// Turning forwarding off reports the page as loaded straight away, the same hook
		// onPageFinished fires after its delay.
		if (!forwardClicks)
		{
			if (adCallback != null)
			{
				adCallback.onPageLoaded();
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		try
		{
			super.onPageFinished(view, url);
			// new Handler() binds to the current thread's looper, the UI thread for WebViewClient
			// callbacks, so the delayed task runs there 500 ms later.
			Handler h1 = new Handler();
			h1.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// This try is needed because the outer try has already returned by the time
					// the task runs; errors here are swallowed and the start report is lost.
					try
					{
						Log.i("vmax", "onPageFinished: ");
						listener.onStart();
						if (!forwardClicks)
						{
							adCallback.onPageLoaded();
						}
					}
					catch (Exception e)
					{
					}
				}
			}, 500);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		Log.i("vmax", "onPageStarted");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		Log.i("vmax", "onReceivedError");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// True tells the WebView not to load the link itself; it turns false only when an
		// exception escapes, and then the WebView loads the URL.
		boolean returnResult = true;
		try
		{
			Log.d("vmax", "vsev  web view client url: " + url);
			if (!forwardClicks)
			{

				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				// Each intercepted link fires the controller's companion tracking URLs, if there
				// are any; a tracking failure is ignored so the link is still routed.
				if (adCallback != null && adCallback.getCompanionTrackingUrls() != null && adCallback.getCompanionTrackingUrls().size() > 0)
				{
					AdRequestManager rm = new AdRequestManager();
					try
					{
						rm.fireCompanionTrackEvent(adCallback.getCompanionTrackingUrls());
					}
					catch (Exception e)
					{

					}
				}
	
				// mraid links go to the controller's command handler; every other scheme first
				// reports onFinish and is then launched by handleUri.
				if ("mraid".equals(scheme))
				{
					adCallback.onMraidUrl(url);

				}
				else
				{
					listener.onFinish();
					handleUri(view, uri);
				}
			}
			else
			{
				if (adCallback != null)
				{
					adCallback.openInAppBrowser(url);
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			returnResult = false;
		}
		return returnResult;
	}
}
