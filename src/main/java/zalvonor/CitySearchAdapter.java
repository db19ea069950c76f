/*
 * Shows a list of Area suggestions in an adapter-backed list view, with one inflated row per entry
 * displaying its city name. Entries are only appended through addData, which skips duplicates and
 * triggers a redraw. getView reuses rows through a ViewHolder stored in each row's tag.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.apps.weather.models.Area;

import java.util.ArrayList;

public class CitySearchAdapter extends BaseAdapter {

    /**
     * Keeps insertion order, and the positions passed to getItem and getView index straight into
     * this list.
     */
    private final ArrayList<Area> items = new ArrayList<>();

    Context context;

    public CitySearchAdapter(Context context) {
        this.context = context;
    }

    public void addData(Area item) {
        // Duplicates are judged by Area.equals, so adding an equal area a second time leaves the
        // count unchanged and sends no change notification.
        if (!items.contains(item)) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weather_suggest_city_item, null);
            viewHolder = new ViewHolder();
            viewHolder._nameView = (TextView) convertView.findViewById(R.id.name_tv);
            // Storing the holder in the tag lets a recycled row skip findViewById on later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Area item = (Area) getItem(position);
        viewHolder._nameView.setText(item.cityName);
        return convertView;

    }

    public class ViewHolder {
        public TextView _nameView;

    }
}
