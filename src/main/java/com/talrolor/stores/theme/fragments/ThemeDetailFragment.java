/*
 * Shows one theme's previews and a single action button whose label and behaviour follow the
 * theme's state field. setInfo must be called after the view exists, since it fills the pager,
 * title and button. It also reattaches to a download already running for the theme's appId and
 * installs the click handler. A click first ensures storage permissions, then either starts a
 * download or applies the theme. On completion, download records the file path, saves a ThemeDown
 * record and reports the download to the server through requestDownloaded.
 */
package com.talrolor.stores.theme.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.AResponse;
import com.talrolor.stores.retrofit.Api;
import com.talrolor.stores.theme.models.Theme;
import com.talrolor.stores.theme.models.ThemeDown;
import com.talrolor.stores.theme.models.ThemeHot;
import com.talrolor.widgets.MultiViewPager;

import io.reactivex.functions.Action;
import zalvonor.AnalyticsTracker;
import zalvonor.BaseFragment;
import io.reactivex.functions.Consumer;
import zalvonor.RxDownloader;
import zalvonor.ApiHelper;
import io.reactivex.Observable;
import zalvonor.Preferences;
import zalvonor.PermissionManager;
import zalvonor.ThemePagerAdapter;
import zalvonor.WallpaperUtils2;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeDetailFragment extends BaseFragment {
    /**
     * The theme passed to setInfo. download and requestDownloaded both read and update it, so
     * neither may run before setInfo.
     */
    private Theme _info;
    private MultiViewPager mViewPager;
    private TextView mTitle;
    private TextView mState;
    private TextView mCost;
    private Toolbar mToolbar;
    private View mLoadingView;
    private FrameLayout mRootView;
    private CardView mCardView;
    /**
     * The id and directory of the currently applied theme, read in onCreate and handed to
     * WallpaperUtils2.getStateTheme.
     */
    private String _theme;
    private String _dir;
    /**
     * Assigned on the executor thread each time requestDownloaded runs.
     */
    private Api _api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_theme_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewPager = (MultiViewPager) view.findViewById(R.id.viewpager);
        mTitle = (TextView) view.findViewById(R.id.title);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mCardView = (CardView) view.findViewById(R.id.install);
        mState = (TextView) view.findViewById(R.id.install_title);
        mRootView = (FrameLayout) view.findViewById(R.id.root);
        mLoadingView = view.findViewById(R.id.loading_view);
        setToolbar(mToolbar);
    }

    /**
     * Runs before the view is created, so both preference values are ready when setInfo runs. A
     * missing key falls back to the given default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preferences p = App.getPreferences();
        _theme = (String) p.getPreference("THEM_APPLY_ID", "").get();
        _dir = (String) p.getPreference("THEM_APPLY_DIR", "").get();
    }

    public void setInfo(final Theme m) {
        _info = m;
        ThemePagerAdapter pr = new ThemePagerAdapter(getFragmentManager(), m);
        mViewPager.setAdapter(pr);

        // The applied theme's directory and id go to getStateTheme before m.state is inspected
        // below.
        WallpaperUtils2.getStateTheme(m, _dir, _theme);

        mTitle.setText(m.title);
        // States 0, 1, 2 and 3 select the download, apply, install and applied labels. Any other
        // value leaves the label from the layout.
        if (m.state == 0) {
            mState.setText(R.string.theme_download);
        } else if (m.state == 1) {
            mState.setText(R.string.theme_apply);
        } else if (m.state == 3) {
            mState.setText(R.string.theme_applied);
        } else if (m.state == 2) {
            mState.setText(R.string.theme_install);
        }

        // download() hands this same appId to RxDownloader as its URL.
        String fileName = m.appId;
        if (RxDownloader.getInstance(App.getContext()).isDownloading(fileName)) {

            // Subscribing to the running task lets this screen follow a download started earlier.
            // Each emitted path is stored on m, and completion moves the state to 1 and shows the
            // apply label.
            Observable<String> task = RxDownloader.getInstance(App.getContext()).getDownloading(fileName);
            if (task != null) {
                task.subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String internalDownloadUri) throws Exception {
                        URI myUri = new URI(internalDownloadUri);
                        m.dir = new File(myUri).getAbsolutePath();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        File f = new File(m.dir);
                        if (f != null) {
                            f.deleteOnExit();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        m.state = 1;
                        mState.setText(R.string.theme_apply);
                    }
                });
            }
            // State 4 matches neither click branch, so taps do nothing until the download
            // completes.
            m.state = 4;
            mState.setText(R.string.theme_downloading);
        }
            // The permission result decides whether a click acts at all. The analytics event
            // records 1 when permission is granted and 0 when it is refused.
            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionManager mChecker = PermissionManager.getInstance(App.getContext());
                    Observable.just(true).compose(mChecker.ensure(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            AnalyticsTracker.analytics(AnalyticsTracker.STORE, String.format(AnalyticsTracker.STORE_PERMISSION, aBoolean ? 1 : 0));

                            if (aBoolean) {
                                // State 0 starts a download. State 1 applies the theme, passing
                                // the appId for T_PLAY_THEME and the downloaded directory for any
                                // other type.
                                if (m.state == 0) {
                                    downloadFromCyber();
                                    m.state = Theme.S_DOWNLOADING;
                                    mState.setText(R.string.theme_downloading);
                                    AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_DOWNLOAD_THEME);
                                } else if (m.state == 1) {
                                    App.getApp().apply(m.type, m.type == Theme.T_PLAY_THEME ? m.appId : m.dir);
                                    mState.setText(R.string.theme_applying);
                                    mLoadingView.setVisibility(View.VISIBLE);
                                    // State 5 is the value onBackPressed checks to keep the screen
                                    // open while the theme is applied.
                                    m.state = 5;
                                    AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_APPLY_THEME);
                                }
                            }
                        }
                    });
                }
            });
    }

    private void downloadError() {
        Snackbar.make(mRootView, R.string.error_download, Snackbar.LENGTH_LONG).show();
    }

    private void permissionError() {
        Snackbar.make(mRootView, R.string.error_download, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Downloads the URL held in appId to a file named from the title, with spaces replaced by
     * underscores and .cybertheme appended. Example: the title "Neon Blue" gives
     * Neon_Blue.cybertheme, the same name the error handler builds to find the file.
     */
    private void download(Context mContext) {

        String cybermapiurl = _info.appId;
        // A value not starting with http is rejected with a snackbar before any download begins.
        if (!cybermapiurl.startsWith("http")) {
            downloadError();
            return;
        }

        RxDownloader.getInstance(mContext).download(cybermapiurl, _info.title.replace(" ", "_") + ".cybertheme", "*/*").
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String internalDownloadUri) throws Exception {
                        // The emitted string is parsed as a URI and turned into an absolute path.
                        // The apply branch in setInfo uses that path for non-play themes.
                        try {
                            URI myUri = new URI(internalDownloadUri);
                            _info.dir = new File(myUri).getAbsolutePath();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On failure the state is reset to Theme.S_DOWNLOAD and the download label is
                    // restored. The file named as in the download call is marked for deletion when
                    // the VM exits.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        _info.state = Theme.S_DOWNLOAD;
                        mState.setText(R.string.theme_download);
                        File f = new File(WallpaperUtils2.getFileDowloaded(_info.title.replace(" ", "_") + ".cybertheme"));
                        f.deleteOnExit();
                        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_DOWNLOAD_FAIL);
                    }
                }, new Action() {
                    // Completion sets state 1 so the next click applies the theme, saves a
                    // ThemeDown record through LiteOrm and notifies the server.
                    @Override
                    public void run() throws Exception {
                        _info.state = 1;
                        ThemeDown themeDown = new ThemeDown(_info);
                        App.getLiteOrm().save(themeDown);
                        mState.setText(R.string.theme_apply);
                        requestDownloaded();

                        AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_DOWNLOADED);
                    }
                });
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE before downloading. If the permission is not already granted,
     * PermissionManager is asked, and a refusal shows the error snackbar instead.
     */
    private void downloadFromCyber() {
        final Context mContext = App.getContext();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            download(mContext);
        } else {
            PermissionManager mChecker = PermissionManager.getInstance(mContext);
            Observable.just(true).compose(mChecker.ensure(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        download(mContext);
                    } else {
                        permissionError();
                    }
                }
            });
        }
    }

    // Reports the finished download to the store server; the response is ignored.
    private void requestDownloaded() {
        // The request is built on the dispatcher's executor thread, and both subscribeOn and
        // observeOn use the io scheduler, so none of this work runs on the UI thread.
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                _api = ApiHelper.getRetrofit(Api.MAPI_V1).create(Api.class);
                Map<String, Object> params = new HashMap<>();
                params.put("method", "download");
                params.put("themeid", String.valueOf(_info.id));
                _api.getThemeV2(ApiHelper.makeParams(params))
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(new Consumer<AResponse<List<ThemeHot>>>() {
                            @Override
                            public void accept(final AResponse<List<ThemeHot>> themeHotAResponse) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a theme is being applied (state 5) back presses are swallowed, keeping the loading
        // view up. In every other state the host activity finishes.
        if (_info.state != 5) {
            getActivity().finish();
        }
    }
}
