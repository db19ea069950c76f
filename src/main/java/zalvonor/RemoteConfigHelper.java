package zalvonor;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.talrolor.App;

import java.util.ArrayList;

/**
 * Keeps the native ads the news pages place between their rows, loaded in batches, and makes the
 * native ad managers of other screens.
 */
public class RemoteConfigHelper {
    private static final String NEWS_NATIVE_PLACEMENT_ID = "news_native";
    /**
     * A news page places at most five ads (after rows 3, 8, 13, 18 and 23).
     */
    private static final int NEWS_ADS_PER_LOAD = 5;
    private static RemoteConfigHelper sInstance;

    private final NativeAdsManager mNewsAds;
    private final ArrayList<NativeAdsManager.Listener> mListeners = new ArrayList<>();

    public static synchronized RemoteConfigHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteConfigHelper();
        }
        return sInstance;
    }

    private RemoteConfigHelper() {
        mNewsAds = new NativeAdsManager(App.getContext(), NEWS_NATIVE_PLACEMENT_ID, NEWS_ADS_PER_LOAD);
        // Each waiting listener hears of one load and is then let go.
        mNewsAds.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                for (NativeAdsManager.Listener listener : takeListeners()) {
                    listener.onAdsLoaded();
                }
            }

            @Override
            public void onAdError(AdError error) {
                for (NativeAdsManager.Listener listener : takeListeners()) {
                    listener.onAdError(error);
                }
            }
        });
        mNewsAds.loadAds();
    }

    private synchronized ArrayList<NativeAdsManager.Listener> takeListeners() {
        ArrayList<NativeAdsManager.Listener> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        return listeners;
    }

    public boolean isAval() {
        return mNewsAds.isLoaded();
    }

    public synchronized void addListenerAd(NativeAdsManager.Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * The next news ad in turn, or null while none has loaded.
     */
    public NativeAd getNativeAd() {
        return mNewsAds.nextNativeAd();
    }

    public void nextLoadAd() {
        mNewsAds.loadAds();
    }

    /**
     * A manager for another screen's placement, already loading.
     */
    public NativeAdsManager createAd(String placementId) {
        NativeAdsManager manager = new NativeAdsManager(App.getContext(), placementId, 1);
        manager.loadAds();
        return manager;
    }
}
