/*
 * Shows place predictions as list rows. onCreateViewHolder inflates the suggest-city row, and each
 * PredictionViewHolder writes the prediction's description into its name view. On a tap, the
 * holder passes the bound model and its current adapter position to the click listener. bind sets
 * a fresh click listener each time, so a reused row reports the model it was last bound to.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.apps.weather.models.search.Prediction;
import com.talrolor.models.IModel;

/**
 * The place predictions of the weather search screens, one row per prediction with its
 * description. Tapping a row hands its prediction and position to the click callback.
 */
public class PredictionAdapter extends BaseItemAdapter {

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: parent only supplies the layout params, and the row is not added
        // to it here.
        return new PredictionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_suggest_city_item, parent, false));
    }

    public class PredictionViewHolder extends ModelViewHolder {

        private TextView _nameView;

        public PredictionViewHolder(View view) {
            super(view);
            _nameView = (TextView) view.findViewById(R.id.name_tv);
        }

        @Override
        public void bind(final IModel model, final ItemClickListener clickListener) {
            // The cast expects every model given to this adapter to be a Prediction; any other
            // type throws ClassCastException.
            Prediction prediction = (Prediction) model;
            _nameView.setText(prediction.description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read at tap time rather than bind time, so it follows
                        // items that moved after binding.
                        clickListener.onClick(model, getAdapterPosition());
                    }
                }
            });
        }
    }
}
