/*
 * Shows SimInfo entries as ChooseSimLayout rows. The adapter owns its own list, so setSimInfos
 * copies entries in, and later changes to the caller's list do not show.
 */
package zalvonor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.App;
import com.we.settings.widgets.ChooseSimLayout;

import java.util.ArrayList;

public class SimAdapter extends BaseAdapter {

    private final ArrayList<SimInfo> mSimInfos = new ArrayList<>();

    protected Context mContext = App.getContext();

    public SimAdapter() {
    }

    public void setSimInfos(ArrayList<SimInfo> simInfos) {
        // Clearing first makes repeated calls replace the contents rather than append. A null
        // argument makes addAll throw NullPointerException.
        mSimInfos.clear();
        mSimInfos.addAll(simInfos);
    }

    /**
     * Neither this nor setSimInfos calls notifyDataSetChanged, so the caller must do so for a
     * visible list to update.
     */
    public void addSimInfo(SimInfo simInfo) {
        mSimInfos.add(simInfo);
    }

    @Override
    public int getCount() {
        return mSimInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mSimInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ChooseSimLayout(mContext);
        }
        ChooseSimLayout preftermView = (ChooseSimLayout) convertView;
        SimInfo info = (SimInfo) getItem(position);

        preftermView.bind(info);
        return preftermView;
    }
}
