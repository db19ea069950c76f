/*
 * Shows a grid of downloaded themes, each cell holding a thumbnail, a title and an applied marker.
 * The constructor sizes the thumbnail once from the screen width and the column count. It also
 * reads the applied theme id and directory from preferences, and every view holder shares these
 * values. Each bind loads the item's thumbnail with Glide, sets its title and compares the item
 * with the stored values to decide whether to show the applied marker. Clicks go to the base
 * adapter's _callback with the item and its current position.
 */
package zalvonor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.models.IModel;
import com.talrolor.stores.theme.models.ThemeDown;
import com.we.base.info.DeviceInfo;

import java.io.File;

public class DownThemeAdapter extends BaseItemAdapter {

    /**
     * One layout params object, sized in the constructor, is shared by every thumbnail this
     * adapter creates.
     */
    private RelativeLayout.LayoutParams _params;
    private String _theme, _dir;

    public DownThemeAdapter(){
        Preferences preferences = App.getPreferences();
        // Read only once, here, so a theme applied after the adapter is built is not reflected
        // until a new adapter is made; both values default to empty strings.
        _theme = (String) preferences.getPreference("THEM_APPLY_ID", "").get();
        _dir = (String) preferences.getPreference("THEM_APPLY_DIR", "").get();

        int width = DeviceInfo.getInstance().getWidthScreen();
        int colum = App.getContext().getResources().getInteger(R.integer.gird_config_theme_column);
        // The gaps between columns are subtracted before dividing. With a 1080 px screen, 3
        // columns and dip2px(2) returning 6, sub is 2 * 6 * 8 = 96, so each cell is (1080 - 96) /
        // 3 = 328 px wide and 328 * 5 / 3 = 546 px tall.
        int sub = (colum - 1) * DensityUtils.dip2px(2) * 8;

        width = (width - sub) / colum;
        int height = (width * 5) / 3;

        _params = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied.
        return new DownThemeViewHolder(View.inflate(viewGroup.getContext(), R.layout.store_item_theme, null));
    }

    public class DownThemeViewHolder extends ModelViewHolder {

        private ImageView _thumb;
        private TextView _title;
        private TextView _countView;
        private ImageView _state;
        private LinearLayout _root;
        private ImageView _applied;

        public DownThemeViewHolder(View itemView) {
            super(itemView);

            _thumb = (ImageView) itemView.findViewById(R.id.thumb);
            _title = (TextView) itemView.findViewById(R.id.name);
            _countView = (TextView) itemView.findViewById(R.id.count_down);
            _state = (ImageView) itemView.findViewById(R.id.state);
            _applied = (ImageView) itemView.findViewById(R.id.applied);
            _root = (LinearLayout) itemView.findViewById(R.id.content);
            _root.setPadding(
                    DensityUtils.dip2px(4),
                    DensityUtils.dip2px(4),
                    DensityUtils.dip2px(4),
                    DensityUtils.dip2px(4));

            _thumb.setLayoutParams(_params);
        }

        @Override
        public void bind(IModel iModel, BaseItemAdapter.ItemClickListener callback) {
            if(iModel != null && (iModel instanceof ThemeDown)){
                final ThemeDown down = (ThemeDown) iModel;
                Glide.with(App.getContext())
                        .load(ApiHelper.url(down.thumb))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(_thumb);

                _title.setText(down.title);
                // INVISIBLE rather than GONE keeps the space of the count and state views, so the
                // cell layout matches the hot themes grid, which uses the same item layout.
                _countView.setVisibility(View.INVISIBLE);

                _state.setVisibility(View.INVISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read when the click happens, so the reported
                        // position stays current after items move.
                        if(_callback != null){
                            _callback.onClick(down, getAdapterPosition());
                        }
                    }
                });

                // Reset first because holders are reused, so a marker left from an earlier item
                // cannot stay visible.
                _applied.setVisibility(View.GONE);

                // When neither an applied id nor an applied directory is stored, the item with id
                // 0 is the one marked as applied.
                if(TextUtils.isEmpty(_dir) && TextUtils.isEmpty(_theme) && down.id == 0)
                    _applied.setVisibility(View.VISIBLE);
                else {
                    // Types 2 and 3 match by directory, ignoring case, and only when that
                    // directory still exists on disk; type 1 below matches the app id against the
                    // stored theme id.
                    if(down.type == 3 || down.type == 2){
                        if(new File(down.dir).exists()) {
                            if(down.dir.equalsIgnoreCase(_dir)){
                                _applied.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    if(down.type == 1){
                        if(down.appId.equalsIgnoreCase(_theme)){
                            _applied.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
