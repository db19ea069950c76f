/*
 * Base RecyclerView holder; each subclass fills its item view from an IModel, and bind also
 * receives the item click listener.
 */
package zalvonor;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.models.IModel;

public abstract class ModelViewHolder extends RecyclerView.ViewHolder {

	public ModelViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void bind(IModel data, BaseItemAdapter.ItemClickListener listener);

}
