/*
 * Fills a grid with app icons. Each ShortcutInfo in the list set through setInfos becomes a
 * RecyclingImageView showing its icon bitmap, wrapped in an IconDrawable with fixed square bounds.
 */
package zalvonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.we.base.widget.RecyclingImageView;

import java.util.ArrayList;

public class InfoAdapter extends BaseAdapter {

    Context context = App.getContext();

    ArrayList<ShortcutInfo> infos;

    public void setInfos(ArrayList<ShortcutInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return infos != null ? infos.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with the parent but attachToRoot false gives the item the grid's layout
            // parameters without adding it. The layout's root must be a RecyclingImageView,
            // because of the cast below.
            view = LayoutInflater.from(context).inflate(R.layout.effect_grid_item, viewGroup, false);
        }
        RecyclingImageView imageView = (RecyclingImageView) view;
        Object item = getItem(i);
        // When the item is null, a recycled view keeps showing whatever icon it last had.
        if (item != null && item instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) item;
            Bitmap iconBitmap = info.iconBitmap;
            Drawable d =  new IconDrawable(iconBitmap);
            d.setBounds(0, 0, DensityUtils.dip2px(24.0F), DensityUtils.dip2px(24.0F));
            imageView.setImageDrawable(d);
        }
        return view;
    }
}
