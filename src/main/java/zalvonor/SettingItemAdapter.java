/*
 * Feeds SettingItem rows to a list. getView reuses the convert view when it is a SettingItemView,
 * otherwise makes a new one, and then binds the item at that position.
 */
package zalvonor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.settings.views.SettingItemView;

import java.util.ArrayList;

/**
 * The rows of one settings section, each shown by a SettingItemView.
 */
public class SettingItemAdapter extends BaseAdapter {

    ArrayList<SettingItem> infos = new ArrayList<>();

    public void setInfos(ArrayList<SettingItem> infos) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.infos = infos != null ? infos : new ArrayList<SettingItem>();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public SettingItem getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id moves to another item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItemView view = convertView instanceof SettingItemView
                ? (SettingItemView) convertView : new SettingItemView(parent.getContext());
        view.bind(getItem(position));
        return view;
    }
}
