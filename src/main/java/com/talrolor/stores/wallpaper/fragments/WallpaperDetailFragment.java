/*
 * Pages through a list of wallpapers and, when the set button is tapped, applies the current page
 * as the system wallpaper. setInfos fills the pager, so it must run after onViewCreated has bound
 * the views. A wallpaper with id "0" is decoded from a bundled drawable on the main thread. Any
 * other wallpaper is read from a cached JPEG, or downloaded and cached first, on an io thread.
 * apply scales and crops the image to the screen, saves a download record, sets the wallpaper and
 * stores the source size in preferences. The _applying flag ignores taps until the work ends.
 */
package com.talrolor.stores.wallpaper.fragments;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.wallpaper.models.Wallpaper;
import com.talrolor.stores.wallpaper.models.WallpaperDown;
import com.we.base.info.DeviceInfo;

import zalvonor.AnalyticsTracker;
import zalvonor.ApiHelper;
import zalvonor.BaseFragment;
import io.reactivex.functions.Action;
import com.bumptech.glide.Glide;
import io.reactivex.ObservableSource;
import zalvonor.Preferences;
import io.reactivex.functions.Consumer;
import zalvonor.WallpaperPagerAdapter;
import zalvonor.WallpaperUtils2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class WallpaperDetailFragment extends BaseFragment {

    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private TextView mSetWallpaper;
    private View mLoadingView;

    /**
     * Set on tap and cleared by apply and by every subscriber callback; while true, further taps
     * do nothing.
     */
    private boolean _applying = false;

    /**
     * Created in setInfos; the click handler reads it.
     */
    private WallpaperPagerAdapter _adapter;

    /**
     * Builds a new adapter on each call; position picks the opening page, for example 3 opens the
     * fourth wallpaper.
     */
    public void setInfos(ArrayList<Wallpaper> infos, int position) {
        _adapter = new WallpaperPagerAdapter(getFragmentManager(), infos);
        mViewPager.setAdapter(_adapter);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_wallpaper_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setInfos uses mViewPager, so it needs this binding to have run first.
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mSetWallpaper = (TextView) view.findViewById(R.id.set_as);
        mLoadingView = (View) view.findViewById(R.id.loading_view);
        setToolbar(mToolbar);

        mSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!_applying) {
                    _applying = true;
                    AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_APPLY_WALLPAPER);
                    // Maps the pager's current index to the Wallpaper it shows.
                    final Wallpaper wallpaper = _adapter.getItemPosition(mViewPager.getCurrentItem());
                    if (wallpaper != null) {
                        final Context context = App.getContext();
                        mLoadingView.setVisibility(View.VISIBLE);
                        // Bundled wallpaper: applied at once on the main thread with fake set to
                        // true, so no download record is saved.
                        if (wallpaper.id.equals("0")) {
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cyber_wallpaper);
                            apply(wallpaper, bitmap, true);
                        } else {
                            final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                            // Cache path built from the id and lowercased format name, for example
                            // id 42 gives cacheDir/wallpaper/42.jpeg.
                            final File file = new File(context.getCacheDir() + File.separator + "wallpaper" + File.separator
                                    + wallpaper.id + "." + format.name().toLowerCase());
                            // defer runs the callable at subscription, so the file check and
                            // Glide's blocking get happen on the io scheduler rather than the main
                            // thread.
                            Observable
                                    .defer(new Callable<ObservableSource<Boolean>>() {
                                        @Override
                                        public ObservableSource<Boolean> call() throws Exception {
                                            Observable<Boolean> result;
                                            // use the cached copy if present, otherwise download and cache it
                                            if (file.exists()) {
                                                // get blocks until Glide has decoded the cached file
                                                // into a bitmap.
                                                Bitmap bitmap = (Bitmap) Glide.with(context)
                                                        .load(file)
                                                        .asBitmap()
                                                        .into(-1, -1)
                                                        .get();
                                                apply(wallpaper, bitmap, false);
                                                result = Observable.fromArray(true);

                                            } else {
                                                Bitmap bitmap = (Bitmap) Glide.with(context)
                                                        .load(ApiHelper.url(wallpaper.full))
                                                        .asBitmap()
                                                        .into(-1, -1)
                                                        .get();
                                                // Creates the wallpaper cache folder on first use,
                                                // so FileOutputStream can open the file.
                                                file.getParentFile().mkdirs();
                                                FileOutputStream fos = new FileOutputStream(file);
                                                // The stream is closed even if compress or flush
                                                // throws; that exception then goes to the error
                                                // consumer.
                                                try {
                                                    bitmap.compress(format, 100, fos);
                                                    fos.flush();
                                                } finally {
                                                    fos.close();
                                                }
                                                apply(wallpaper, bitmap, false);
                                                result = Observable.fromArray(true);
                                            }
                                            return result;
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            // Only clears the flag; the loading view is hidden by
                                            // apply's posted runnable and by onComplete.
                                            _applying = false;
                                        }
                                    }, new Consumer<Throwable>() {
                                        // Runs when loading, downloading or writing the cache file
                                        // fails: hides the spinner and re-enables the button, with
                                        // no toast.
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            mLoadingView.setVisibility(View.GONE);
                                            _applying = false;
                                        }
                                    }, new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            mLoadingView.setVisibility(View.GONE);
                                            _applying = false;
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * With fake set to true, the WallpaperDown record is skipped. It may run on the main thread or
     * an io thread, so UI work is posted to mLoadingView.
     */
    private void apply(Wallpaper wallpaper, Bitmap bitmap, boolean fake) {
        try {
            if (!fake) {
                WallpaperDown down = new WallpaperDown(wallpaper);
                App.getLiteOrm().save(down);
            }

            WallpaperManager wpManager = (WallpaperManager) App.getContext().getSystemService(Context.WALLPAPER_SERVICE);
            // Source size, used to choose the target width and saved to preferences.
            int w0 = bitmap.getWidth();
            int h0 = bitmap.getHeight();
            // Example on a 1080x1920 screen: a 1920x1080 image targets 2160x1920, while a
            // 1080x1920 portrait image keeps 1080x1920; equal sides count as landscape.
            int w = DeviceInfo.getInstance().getWidthScreen();
            int h = DeviceInfo.getInstance().getHeightScreen();
            // landscape images span two screen widths
            if (w0 >= h0)
                w = w * 2;
            Preferences preferences = App.getPreferences();
            // Replaces the reference with the bitmap fitted to w by h; the original is not
            // recycled here.
            bitmap = WallpaperUtils2.imageScaleAndCrop(bitmap, w, h);
            try {
                // If setBitmap throws IOException, the preferences are not updated, but the
                // success toast is still posted below.
                wpManager.setBitmap(bitmap);
                wpManager.suggestDesiredDimensions(w, h);
                bitmap.recycle();
                // Records the original image size, not the cropped size.
                preferences.getPreference("wallpaper.width").set(w0);
                preferences.getPreference("wallpaper.height").set(h0);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // post moves the hide and the toast onto the UI thread, since apply may be running on
            // an io thread.
            mLoadingView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.apply_wallpaper_success_content), Toast.LENGTH_SHORT).show();
                }
            });

            // An exception above skips the toast and this line; it is printed and swallowed, so
            // the Rx chain still emits true.
            _applying = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Asks for a collection after handling large bitmaps, whether or not an exception
            // occurred.
            System.gc();
        }
    }

    /**
     * Back from the fragment also finishes its host activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getActivity().finish();
    }
}
