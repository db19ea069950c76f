/*
 * Produces one HeaderItemView per title string set through setHeaders. A recycled view is cast
 * back to HeaderItemView and its category text is replaced.
 */
package zalvonor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.App;
import com.we.settings.views.HeaderItemView;

import java.util.List;

public class HeaderAdapter extends BaseAdapter {

    Context context = App.getContext();
    List<String> headers;

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    @Override
    public int getCount() {
        return headers != null ? headers.size() : 0;
    }

    @Override
    public String getItem(int i) {
        // Precondition: headers must be set and i must be below getCount. Unlike getCount, this
        // method has no null check.
        return headers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HeaderItemView headerItem;
        if (view == null) {
            headerItem = new HeaderItemView(context);
        } else {
            headerItem = (HeaderItemView) view;
        }
        String title = getItem(i);
        headerItem.setCategory(title);
        return headerItem;
    }
}
