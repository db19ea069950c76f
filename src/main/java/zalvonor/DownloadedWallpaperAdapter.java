/*
 * Binds Wallpaper rows to thumbnail cells: every cell gets the same thumbnail size, worked out
 * once from the screen, and bind picks the label, image source and tap action by the wallpaper's
 * id. The holders read this adapter's shared layout params and its WallpaperCallback, which is
 * looked up at tap time, so a callback set after binding still takes effect.
 */
package zalvonor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.IModel;
import com.talrolor.stores.wallpaper.models.Wallpaper;
import com.we.base.info.DeviceInfo;

/**
 * Grid cells of the downloaded wallpapers, two per row. The first cells are the fixed ones whose
 * ids are Wallpaper.PICK_WALLPAPER (pick from the gallery), Wallpaper.LIVE_WALLPAPER (the live
 * wallpapers) and Wallpaper.DEFAULT_WALLPAPER (the launcher's own); a tap on them, or on a
 * downloaded wallpaper, goes to the WallpaperCallback.
 */
public class DownloadedWallpaperAdapter extends BaseItemAdapter {

    private WallpaperDownloadedFragment.WallpaperCallback _wallpaperCallback;
    /**
     * One instance set on every holder's thumbnail, so all cells are the same size.
     */
    private FrameLayout.LayoutParams _params;

    public DownloadedWallpaperAdapter() {
        // Two cells share the screen width less 8dp, and the height keeps the screen's aspect
        // ratio; e.g. a 1080 x 1920 screen at density 3 gives (1080 - 24) / 2 = 528 wide and 528 *
        // 1920 / 1080 = 938 high, the division truncating.
        int width = (DeviceInfo.getInstance().getWidthScreen() - DensityUtils.dip2px(8)) / 2;
        int height = width * DeviceInfo.getInstance().getHeightScreen() / DeviceInfo.getInstance().getWidthScreen();
        _params = new FrameLayout.LayoutParams(width, height);
    }

    public void setCallback(WallpaperDownloadedFragment.WallpaperCallback callback) {
        _wallpaperCallback = callback;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DownloadedWallpaperViewHolder(View.inflate(viewGroup.getContext(), R.layout.store_item_wallpaper, null));
    }

    public class DownloadedWallpaperViewHolder extends ModelViewHolder {

        private ImageView _thumb;
        private TextView _name;

        public DownloadedWallpaperViewHolder(View itemView) {
            super(itemView);
            _thumb = (ImageView) itemView.findViewById(R.id.thumb);
            _name = (TextView) itemView.findViewById(R.id.name);
            _thumb.setLayoutParams(_params);
        }

        @Override
        public void bind(IModel iModel, BaseItemAdapter.ItemClickListener callback) {
            // Rows of any other model keep whatever the holder last showed.
            if (!(iModel instanceof Wallpaper)) {
                return;
            }
            final Wallpaper wallpaper = (Wallpaper) iModel;
            // Holders are reused, so visibility is reset here before the downloaded case hides the
            // name again.
            _name.setVisibility(View.VISIBLE);
            if (Wallpaper.PICK_WALLPAPER.equals(wallpaper.id)) {
                _name.setText(R.string.store_wallpaper_gallery);
                // Gallery and live cells load their pictures from the server's static resources,
                // cached on disk; the default cell uses a drawable in the app.
                Glide.with(App.getContext())
                        .load(ApiHelper.url(WallpaperUtils2.STATIC_RESOURCE + WallpaperUtils2.GALLERY_WALLPAPER))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(_thumb);
            } else if (Wallpaper.LIVE_WALLPAPER.equals(wallpaper.id)) {
                _name.setText(R.string.store_wallpaper_live);
                Glide.with(App.getContext())
                        .load(ApiHelper.url(WallpaperUtils2.STATIC_RESOURCE + WallpaperUtils2.LIVE_WALLPAPER))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(_thumb);
            } else if (Wallpaper.DEFAULT_WALLPAPER.equals(wallpaper.id)) {
                _name.setText(R.string.store_wallpaper_default);
                Glide.with(App.getContext())
                        .load(R.drawable.cyber_wallpaper)
                        .into(_thumb);
            } else {
                // Downloaded wallpapers show only their thumbnail, loaded from the server path in
                // wallpaper.thumb.
                _name.setVisibility(View.GONE);
                Glide.with(App.getContext())
                        .load(ApiHelper.url(wallpaper.thumb))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(_thumb);
            }

            // The listener is replaced on every bind, so a reused holder acts on its current
            // wallpaper.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setCallback has given a callback.
                    if (_wallpaperCallback == null) {
                        return;
                    }
                    if (Wallpaper.PICK_WALLPAPER.equals(wallpaper.id)) {
                        _wallpaperCallback.onGalleryWallpaper();
                    } else if (Wallpaper.LIVE_WALLPAPER.equals(wallpaper.id)) {
                        _wallpaperCallback.onLiveWallpaper();
                    } else {
                        // The fragment lists the wallpapers from the default one (position 2) on.
                        _wallpaperCallback.onWallpaper(getAdapterPosition() - 2);
                    }
                }
            });
        }
    }
}
