package zalvonor;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.talrolor.news.widgets.VideoEnabledWebView;

/**
 * Chrome client that plays a page's video full screen: when the page asks for it, the page layout
 * is hidden and the video view is put into the video layout; when the video leaves full screen,
 * both are put back. The listener hears of each switch.
 */
public class VideoWebChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private FullscreenListener listener;
    private View videoView;
    private CustomViewCallback videoCallback;

    public VideoWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(FullscreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one video is shown is refused, as the WebView expects.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        CustomViewCallback callback = videoCallback;
        videoView = null;
        videoCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
        if (listener != null) {
            listener.toggledFullscreen(false);
        }
    }

    /**
     * Shown by the WebView while a video loads.
     */
    @Override
    public View getVideoLoadingProgressView() {
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }
}
