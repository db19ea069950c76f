/*
 * Builds one EffectItemView per EffectItem from a list handed in through setEffects, and reports
 * zero rows until that list is set.
 */
package zalvonor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.App;
import com.we.settings.views.EffectItemView;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    Context context = App.getContext();
    ArrayList<EffectItem> effects;

    public void setEffects(ArrayList<EffectItem> effects) {
        this.effects = effects;
    }

    @Override
    public int getCount() {
        return effects != null ? effects.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return effects != null ? effects.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is, and a new one is built only when the list passes
        // none. Either way the view is cast to EffectItemView before binding, so any recycled view
        // must be of that type.
        if (view == null) {
            view = new EffectItemView(context);
        }
        EffectItem effectItem = (EffectItem) getItem(i);
        if (effectItem != null) {
            ((EffectItemView) view).bind(effectItem);
        }
        return view;
    }
}
