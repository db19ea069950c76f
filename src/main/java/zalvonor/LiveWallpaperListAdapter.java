/*
 * Builds the list once, in the constructor. It queries the services that answer the wallpaper
 * service interface, loads each one's label and icon, and sorts them by label ignoring case.
 * getView fills a recycled or new row from that fixed list. Each item's onClick tells the activity
 * and then launches the system preview for its component.
 */
package zalvonor;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.talrolor.stores.wallpaper.activities.LiveWallpaperActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The live wallpapers the device offers (the services answering WallpaperService.SERVICE_INTERFACE),
 * sorted by name, one row each with its icon and name.
 */
public class LiveWallpaperListAdapter extends BaseAdapter {

    private final List<LiveWallpaperItem> mItems = new ArrayList<>();

    public LiveWallpaperListAdapter(Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_META_DATA loads each service's meta-data with its ResolveInfo. The order of the
        // query result is replaced by the sort below.
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        for (ResolveInfo info : services) {
            mItems.add(new LiveWallpaperItem(info, info.loadLabel(pm), info.loadIcon(pm)));
        }
        Collections.sort(mItems, new Comparator<LiveWallpaperItem>() {
            @Override
            public int compare(LiveWallpaperItem a, LiveWallpaperItem b) {
                // Labels compare as plain strings without case, so "aurora" sorts before
                // "Bubbles".
                return a.mLabel.toString().compareToIgnoreCase(b.mLabel.toString());
            }
        });
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public LiveWallpaperItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions. The list never changes after construction, so a position names the
        // same item for the adapter's whole life.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused and only a missing one is inflated. Both get their icon and
        // name set below, so stale content from reuse is overwritten.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.store_item_live_wallpaper, null);
        }
        LiveWallpaperItem item = mItems.get(position);
        ((ImageView) view.findViewById(R.id.thumb)).setImageDrawable(item.mIcon);
        ((TextView) view.findViewById(R.id.name)).setText(item.mLabel);
        return view;
    }

    /**
     * One live wallpaper. A click hands it to the system's live wallpaper preview, whose answer
     * comes back to the activity under LiveWallpaperActivity.PICK_LIVE_WALLPAPER.
     */
    public static class LiveWallpaperItem {
        private final ResolveInfo mInfo;
        private final CharSequence mLabel;
        private final Drawable mIcon;

        LiveWallpaperItem(ResolveInfo info, CharSequence label, Drawable icon) {
            mInfo = info;
            mLabel = label;
            mIcon = icon;
        }

        public ComponentName getComponent() {
            // The preview is addressed by the service's package and class name.
            return new ComponentName(mInfo.serviceInfo.packageName, mInfo.serviceInfo.name);
        }

        public void onClick(LiveWallpaperActivity activity) {
            Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            preview.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, getComponent());
            // Called before the launch, so the activity hears that the picker is opening before
            // the preview can return under PICK_LIVE_WALLPAPER.
            activity.onLiveWallpaperPickerLaunch();
            WallpaperUtils2.startActivityForResultSafely(activity, preview, LiveWallpaperActivity.PICK_LIVE_WALLPAPER);
        }
    }
}
