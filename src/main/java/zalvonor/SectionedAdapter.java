/*
 * Flattens an ordered set of named sections into one list. Each section contributes a header row
 * followed by its child adapter's rows. All headers are drawn by one shared header adapter,
 * indexed by section order. getItem, getItemViewType and getView each walk the sections in
 * insertion order, subtracting each section's size until the position falls inside one.
 * setHeaderAdapter must be called before any header position or notifyDataSetChanged is used.
 */
package zalvonor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedAdapter extends BaseAdapter {
    protected static final int TYPE_SECTION_HEADER = 0;
    protected BaseAdapter headerAdapter;
    /**
     * LinkedHashMap keeps insertion order, which fixes both the row order and each section's
     * header index. Adding a name that already exists replaces its adapter but keeps its place.
     */
    protected final Map<String, BaseAdapter> mSections = new LinkedHashMap<String, BaseAdapter>();

    public SectionedAdapter() {
        super();
    }


    public void setHeaderAdapter(BaseAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    public void addSection(String section, BaseAdapter adapter) {
        mSections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        int index = 0;
        for (Object section : mSections.keySet()) {
            BaseAdapter adapter = mSections.get(section);
            // The size includes the header, so a section with 3 children spans 4 positions. With
            // sections A(3) and B(2), position 5 drops to 1 after A and maps to B's child 0.
            int size = adapter.getCount() + 1;

            if (position == 0) {
                return headerAdapter.getItem(index);
            }
            if (position < size) return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
            index++;
        }
        // Positions at or beyond getCount fall through every section and return null.
        return null;
    }


    @Override
    public void notifyDataSetChanged() {
        headerAdapter.notifyDataSetChanged();
        for (Object section : mSections.keySet()) {
            BaseAdapter adapter = mSections.get(section);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (BaseAdapter adapter : mSections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        for (BaseAdapter adapter : mSections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types start at 1 because 0 is reserved for headers, and each section's types are
        // shifted past all earlier sections' types. If A has 2 types and B has 1, B's type 0 is
        // reported as 3.
        int type = 1;
        for (Object section : mSections.keySet()) {
            BaseAdapter adapter = mSections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) return TYPE_SECTION_HEADER;
            if (position < size) return type + adapter.getItemViewType(position - 1);

            // otherwise jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionIndex = 0;
        for (Object section : mSections.keySet()) {
            BaseAdapter adapter = mSections.get(section);
            int size = adapter.getCount() + 1;

            // convertView is passed through unchanged. A list hands back only views of the same
            // view type, so a recycled header view reaches only the header adapter, and a child
            // view reaches only its own adapter.
            if (position == 0) return headerAdapter.getView(sectionIndex, convertView, parent);
            if (position < size) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionIndex++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever a section is added or resized.
        return position;
    }

    public void clear() {
        mSections.clear();
        notifyDataSetChanged();
    }

}
