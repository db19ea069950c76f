/*
 * Reads the URL and orientation from the intent extras, builds a full-size WebView with a centred
 * ProgressBar over it, and loads the page. The WebViewClient keeps http and https links in the
 * view, sends other schemes to an app that can open them, and records load errors. onDestroy
 * destroys the WebView and, when the activity is really finishing, reports !loadFailed to the
 * static MraidAdController callback.
 */
package com.dorvero.android.ads.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dorvero.android.ads.api.MraidAdController;

import zalvonor.ApiHelper;
import zalvonor.IntentUtils;

/**
 * Opens an ad's landing page full screen, inside the app. Extras: "url", "screen_orientation" (0
 * landscape, 1 portrait, -1 free) and, for a Unity host, "unityOrientation" (an ActivityInfo
 * constant). Links that are not web pages (market, tel, sms, intent) go to their apps. When it
 * closes, MraidAdController.fullscreenCallback hears whether the page loaded.
 */
public class WebViewFullscreenActivity extends Activity {

	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Never cleared, so an error on any page during the visit makes the final report false.
	 */
	private boolean loadFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String url = extras != null ? extras.getString("url") : null;
		// A unityOrientation of -1 counts as absent and falls through to screen_orientation; any
		// other value goes straight to setRequestedOrientation.
		if (extras != null && extras.containsKey("unityOrientation") && extras.getInt("unityOrientation", -1) != -1) {
			setRequestedOrientation(extras.getInt("unityOrientation"));
		} else if (extras != null) {
			// Values other than 0 and 1, including the default -1, leave the orientation
			// unchanged.
			int orientation = extras.getInt("screen_orientation", -1);
			if (orientation == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else if (orientation == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		FrameLayout root = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				Uri uri = Uri.parse(link);
				String scheme = uri.getScheme();
				if ("http".equals(scheme) || "https".equals(scheme)) {
					// false lets the WebView load web pages itself.
					return false;
				}
				if (IntentUtils.canHandleUrl(WebViewFullscreenActivity.this, link)) {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
					finish();
				}
				// true keeps the WebView from loading a non-web scheme; if no app can handle the
				// link, it is dropped and the page stays open.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				progressBar.setVisibility(ProgressBar.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				loadFailed = true;
				progressBar.setVisibility(ProgressBar.GONE);
			}
		});
		root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the WebView so that it draws on top of it.
		progressBar = new ProgressBar(this);
		root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		setContentView(root);

		if (url == null || url.length() == 0) {
			// The failure flag is set before finish(), so onDestroy reports a failed load.
			loadFailed = true;
			finish();
			return;
		}
		webView.loadUrl(ApiHelper.url(url));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history before closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		// isFinishing is false when the system destroys the activity only to recreate it, so no
		// result is reported then.
		if (isFinishing() && MraidAdController.fullscreenCallback != null) {
			MraidAdController.fullscreenCallback.onCompleted(!loadFailed);
		}
		super.onDestroy();
	}
}
