package zalvonor;

import android.support.v7.widget.RecyclerView;

import com.talrolor.models.IModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * RecyclerView adapter over a list of IModel rows. Subclasses make the holders; binding hands each
 * holder its row and the click callback.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter<ModelViewHolder> {

    /**
     * Called by a holder when its row is tapped, with the row and its position.
     */
    public interface ItemClickListener {
        void onClick(IModel model, int position);
    }

    protected ArrayList<IModel> items = new ArrayList<>();
    protected ItemClickListener _callback;

    public void setClickCallback(ItemClickListener callback) {
        _callback = callback;
    }

    public ArrayList<IModel> getItems() {
        return items;
    }

    /**
     * add, addAll and clear change only the list; the caller notifies the view once it is done.
     */
    public void add(IModel item) {
        items.add(item);
    }

    public void addAll(Collection<? extends IModel> models) {
        items.addAll(models);
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public IModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindViewHolder(ModelViewHolder holder, int position) {
        holder.bind(getItem(position), _callback);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
