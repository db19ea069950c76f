/*
 * Shows celebrities in a list, each row an avatar image and a name. The holder casts every model
 * it binds to Celebrity, so the items list must hold only that type. getRealCount reports the raw
 * number of items held.
 */
package zalvonor;

import com.bumptech.glide.Glide;
import com.talrolor.apps.launcher.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.models.Celebrity;

public class CelebrityAdapter extends BaseItemAdapter {
    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout attributes on the row's XML root are not applied
        // as list layout params.
        return new CelebrityViewHolder(View.inflate(App.getContext(), R.layout.news_item_celebrity, null));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public IModel getItem(int position) {
        return super.getItem(position);
    }

    public int getRealCount() {
        // Reads the shared items list directly, with no filtering.
        return items.size();
    }

    class CelebrityViewHolder extends ModelViewHolder {

        private ImageView _avatar;
        private TextView _userName;
        private ImageView _new;

        public CelebrityViewHolder(View view) {
            super(view);
            _avatar = (ImageView) view.findViewById(R.id.avatar);
            _userName = (TextView) view.findViewById(R.id.userName);
            _new = (ImageView) view.findViewById(R.id.isNew);
        }

        @Override
        public void bind(IModel model, ItemClickListener clickListener) {
            // Unchecked cast: binding any other model type throws ClassCastException.
            Celebrity celebrity = (Celebrity) model;
            // Glide loads the icon asynchronously into the avatar view.
            Glide.with(App.getContext()).load(ApiHelper.url(celebrity.icon)).into(_avatar);
            _userName.setText(celebrity.name);
            _new.setVisibility(View.GONE);
            _new.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

}
