/*
 * Shows a grid of popular themes in the same cell layout as the downloaded list, adding a download
 * count and a state icon to each cell. The constructor reads the applied theme id and directory
 * from preferences and computes one thumbnail size that every holder shares. Each bind loads the
 * thumbnail with Glide and formats the count. It picks the state icon from the item's type and
 * from whether the theme is on disk or installed. It shows the applied marker when the item
 * matches the stored directory or id.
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
import com.talrolor.stores.theme.models.ThemeHot;
import com.we.base.info.DeviceInfo;

import java.io.File;
import java.text.DecimalFormat;

public class HotThemeAdapter extends BaseItemAdapter {

    private RelativeLayout.LayoutParams _params;
    private String _theme, _dir;
    /**
     * Groups digits, for example 1234567 becomes 1,234,567 where the default locale groups with
     * commas.
     */
    private DecimalFormat _formatter;

    public HotThemeAdapter(){
        Preferences preferences = App.getPreferences();
        _theme = (String) preferences.getPreference("THEM_APPLY_ID", "").get();
        _dir = (String) preferences.getPreference("THEM_APPLY_DIR", "").get();
        _formatter = new DecimalFormat("#,###,###");

        int width = DeviceInfo.getInstance().getWidthScreen();
        int colum = App.getContext().getResources().getInteger(R.integer.gird_config_theme_column);
        // Same sizing as the downloaded grid. With a 1080 px screen, 3 columns and dip2px(2)
        // returning 6, the gaps total 96 px and each thumbnail is 328 x 546 px.
        int sub = (colum - 1) * DensityUtils.dip2px(2) * 8;

        width = (width - sub) / colum;
        int height = (width * 5) / 3;

        _params = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HotThemeViewHolder(View.inflate(viewGroup.getContext(), R.layout.store_item_theme, null));
    }

    public class HotThemeViewHolder extends ModelViewHolder {

        private ImageView _thumb;
        private TextView _title;
        private TextView _countView;
        private ImageView _state;
        private LinearLayout _root;
        private ImageView _applied;

        public HotThemeViewHolder(View itemView) {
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

            // Every holder points at the single shared _params object, so all thumbnails get the
            // same size.
            _thumb.setLayoutParams(_params);
        }

        @Override
        public void bind(IModel iModel, BaseItemAdapter.ItemClickListener callback) {
            if(iModel != null && (iModel instanceof ThemeHot)){
                final ThemeHot hot = (ThemeHot) iModel;

                Glide.with(App.getContext())
                        .load(ApiHelper.url(hot.thumb))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(_thumb);

                _title.setText(hot.title);
                final String n = _formatter.format(hot.countDownloaded);
                _countView.setText(n);

                // The state icon is always shown here, unlike in the downloaded list, which hides
                // it.
                _state.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(_callback != null){
                            // The position is read when the click happens, not when the item is
                            // bound.
                            _callback.onClick(hot, getAdapterPosition());
                        }
                    }
                });

                // Reset on every bind because holders are reused between items.
                _applied.setVisibility(View.GONE);

                // Types 2 and 3 start with the download icon and switch to the downloaded icon
                // only when dir is non-empty and exists. Only in that case is dir compared,
                // ignoring case, with the applied directory.
                if(hot.type == 3 || hot.type == 2){
                    _state.setImageResource(R.drawable.ic_store_theme_download);
                    if(!TextUtils.isEmpty(hot.dir) && new File(hot.dir).exists()) {
                        _state.setImageResource(R.drawable.ic_store_theme_downloaded);
                        if(hot.dir.equalsIgnoreCase(_dir)){
                            _applied.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Type 1 starts with the Google Play icon and switches to the downloaded icon when
                // the package named by appId is installed. The applied marker then also needs
                // appId to equal the stored theme id, ignoring case.
                if(hot.type == 1){
                    _state.setImageResource(R.drawable.ic_store_theme_google_play);
                    if(PackageUtils.isPackageInstalled(hot.appId)) {
                        _state.setImageResource(R.drawable.ic_store_theme_downloaded);
                        if(hot.appId.equalsIgnoreCase(_theme)){
                            _applied.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
