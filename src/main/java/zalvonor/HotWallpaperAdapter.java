/*
 * Builds the store's wallpaper grid cells. Each holder gets a thumbnail sized for two columns at
 * the screen's aspect ratio, loaded by Glide from the URL that ApiHelper builds, with the name
 * view hidden. A tap copies every adapter item into a list of Wallpaper and opens
 * WallpaperDetailActivity with that list and the tapped position.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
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
import com.talrolor.stores.wallpaper.activities.WallpaperDetailActivity;
import com.talrolor.stores.wallpaper.models.Wallpaper;
import com.we.base.info.DeviceInfo;

import java.util.ArrayList;

/**
 * Grid cells of the store's wallpapers, two per row. A tap opens the detail screen on the tapped
 * wallpaper, paging through every wallpaper of the grid.
 */
public class HotWallpaperAdapter extends BaseItemAdapter {

    /**
     * A single layout params object, computed once and shared by every cell's thumbnail.
     */
    private FrameLayout.LayoutParams _params;

    public HotWallpaperAdapter() {
        // Two columns with an 8 dp gap between them; the cell is a screen-shaped thumbnail.
        int width = (DeviceInfo.getInstance().getWidthScreen() - DensityUtils.dip2px(8)) / 2;
        // Integer arithmetic throughout. For example, a 1080 x 1920 screen where 8 dp is 24 px
        // gives width (1080 - 24) / 2 = 528 and height 528 * 1920 / 1080 = 938.
        int height = width * DeviceInfo.getInstance().getHeightScreen() / DeviceInfo.getInstance().getWidthScreen();
        _params = new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HotWallpaperViewHolder(View.inflate(viewGroup.getContext(), R.layout.store_item_wallpaper, null));
    }

    private void openDetail(Context context, int position) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        // Every item is cast to Wallpaper, so the adapter must hold only wallpapers. The list
        // keeps item order, so the adapter position indexes the same wallpaper in the detail
        // screen.
        for (IModel model : items) {
            wallpapers.add((Wallpaper) model);
        }
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        intent.putParcelableArrayListExtra("ARG_WALLPAPER", wallpapers);
        intent.putExtra("ARG_POSITION", position);
        context.startActivity(intent);
    }

    public class HotWallpaperViewHolder extends ModelViewHolder {

        private ImageView _thumb;
        private TextView _name;

        public HotWallpaperViewHolder(View itemView) {
            super(itemView);
            _thumb = (ImageView) itemView.findViewById(R.id.thumb);
            _name = (TextView) itemView.findViewById(R.id.name);
            _thumb.setLayoutParams(_params);
        }

        @Override
        public void bind(IModel iModel, BaseItemAdapter.ItemClickListener callback) {
            if (iModel instanceof Wallpaper) {
                final Wallpaper wallpaper = (Wallpaper) iModel;
                Glide.with(App.getContext())
                        .load(ApiHelper.url(wallpaper.thumb))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(_thumb);
                // The layout's name view is hidden, so wallpaper cells show only the image.
                _name.setVisibility(View.GONE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not bind time, so it stays correct
                        // after items move.
                        openDetail(v.getContext(), getAdapterPosition());
                    }
                });
            }
        }
    }
}
