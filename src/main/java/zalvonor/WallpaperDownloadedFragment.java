/*
 * Shows the locally saved wallpapers in a two-column grid, preceded by three fixed entries, and
 * routes taps from the adapter through _callback. Those taps open the live wallpaper screen, pick
 * an image from another app, or open the detail screen with the downloaded list. A picked image
 * returns through onActivityResult under request code 2 and is passed to a chooser for setting it
 * as the wallpaper.
 */
package zalvonor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.IModel;
import com.talrolor.stores.wallpaper.activities.LiveWallpaperActivity;
import com.talrolor.stores.wallpaper.activities.WallpaperDetailActivity;
import com.talrolor.stores.wallpaper.models.WallpaperDown;
import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WallpaperDownloadedFragment extends BaseFragment {

    /**
     * Implemented by _callback, which onViewCreated hands to the adapter.
     */
    public static interface WallpaperCallback {
        public void onLiveWallpaper();

        public void onGalleryWallpaper();

        public void onWallpaper(int pos);
    }

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    private GridLayoutManager _manager;
    private DownloadedWallpaperAdapter _adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_wallpaper_downloaded, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        // Pull-to-refresh is switched off; the list is loaded once per created view.
        mRefreshLayout.setEnabled(false);


        _adapter = new DownloadedWallpaperAdapter();
        _adapter.setCallback(_callback);
        _manager = new GridLayoutManager(App.getContext(), 2);
        mRecyclerView.setLayoutManager(_manager);
        mRecyclerView.setAdapter(_adapter);

        final LiteOrm liteOrm = App.getLiteOrm();

        // The query and the placeholder insertion run on the io thread; entries are added one by
        // one on the main thread, and the grid is refreshed once at completion.
        Observable.defer(new Callable<ObservableSource<WallpaperDown>>() {
            @Override
            public ObservableSource<WallpaperDown> call() throws Exception {
                ArrayList<WallpaperDown> ret = liteOrm.query(WallpaperDown.class);
                // Placeholder entries for the fixed cells shown before the downloaded wallpapers
                WallpaperDown downloadItem = new WallpaperDown();
                downloadItem.id = "-2";
                // Inserted at 0, 1 and 2, so the entries with ids -2, -1 and 0 come before every
                // stored row, in that order.
                ret.add(0, downloadItem);
                downloadItem = new WallpaperDown();
                downloadItem.id = "-1";
                ret.add(1, downloadItem);
                downloadItem = new WallpaperDown();
                downloadItem.id = "0";
                ret.add(2, downloadItem);
                return Observable.fromIterable(ret);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WallpaperDown>() {
                    @Override
                    public void accept(WallpaperDown value) throws Exception {
                        _adapter.add(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        _adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Catches the failure when no app handles the intent or launching it is refused, and shows a
     * short toast instead of letting the exception escape.
     */
    public static void startActivityForResultSafely(BaseFragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(fragment.getActivity(), R.string.activity_not_found,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Its methods call getActivity and startActivity on the enclosing fragment, so taps must
     * arrive while the fragment is attached.
     */
    private WallpaperCallback _callback = new WallpaperCallback() {
        @Override
        public void onLiveWallpaper() {
            AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_LIVE_WALLPAPER);
            Intent intent = new Intent(getActivity(), LiveWallpaperActivity.class);
            startActivity(intent);
        }

        @Override
        public void onGalleryWallpaper() {
            AnalyticsTracker.analytics(AnalyticsTracker.STORE, AnalyticsTracker.STORE_GALERRY);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            WallpaperDownloadedFragment.startActivityForResultSafely(WallpaperDownloadedFragment.this, intent, 2);

        }

        @Override
        public void onWallpaper(int pos) {
            Intent intent = new Intent(getActivity(), WallpaperDetailActivity.class);
            ArrayList<WallpaperDown> items = new ArrayList<>();
            // Starts at adapter index 2, so the first two entries are left out, and copies only
            // WallpaperDown items; pos is passed on unchanged.
            for (int i = 2; i < _adapter.getItems().size(); i++) {
                IModel model = _adapter.getItem(i);
                if (model instanceof WallpaperDown) {
                    items.add((WallpaperDown) model);
                }
            }
            intent.putParcelableArrayListExtra("ARG_WALLPAPER", items);
            intent.putExtra("ARG_POSITION", pos);
            startActivity(intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Cancelled picks, or results without a data URI, do nothing.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    break;
                }

                Uri image = data.getData();
                Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                setWallpaper.setType("image/*");
                // The MIME type comes from the png extension, whatever the picked file's format.
                String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
                setWallpaper.setDataAndType(image, contentType);
                setWallpaper.putExtra("mimeType", contentType);
                // Grants the receiving app read access to the picked content URI.
                setWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser, titled with set_wallpaper, lets the user pick which app applies the
                // image.
                Intent chooseWallpaper = Intent.createChooser(setWallpaper, getString(R.string.set_wallpaper));
                startActivity(chooseWallpaper);
                break;
            default:
                break;
        }
    }
}
