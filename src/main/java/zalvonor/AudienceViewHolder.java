/*
 * Binds an Audience row in the news list. A row with no native ad shrinks to a one-pixel-high
 * placeholder; otherwise it takes its natural size and shows the ad in the current night-mode
 * style.
 */
package zalvonor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.App;
import com.talrolor.ad.widgets.AudienceLayout;
import com.talrolor.models.IModel;
import com.talrolor.news.models.Audience;
import zalvonor.BaseItemAdapter.ItemClickListener;

public class AudienceViewHolder extends ModelViewHolder {
    AudienceLayout adView;
    RecyclerView.LayoutParams _params;

    public AudienceViewHolder(View itemView, RecyclerView.LayoutParams layoutParams) {
        super(itemView);
        adView = (AudienceLayout) itemView;
    }

    @Override
    public void bind(IModel model, ItemClickListener callback) {
        Logger2.d("AudienceHolder", "bind: " + model);
        // Models of any other type leave the view untouched, so it keeps whatever layout and
        // content an earlier bind gave it.
        if (model instanceof Audience) {
            Audience audience = (Audience) model;
            if (audience.getNativeAd() == null) {
                // A height of 1 keeps the row in the adapter while making it almost invisible
                // until it has an ad.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, 1);
                adView.setLayoutParams(params);
            } else {
                final int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                final int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(w, h);
                adView.setLayoutParams(params);

                boolean isNightMode = App.getPreferences().getPreference("android:cyber/news.night_mode", false).get();
                adView.apply(audience.getNativeAd(), isNightMode, true);
            }
        }
    }
}
