/*
 * Lists every category with a non-negative priority, highest priority first, as a checklist for
 * switching categories on and off. A tap flips the category's status in memory, logs the change
 * and tells the callback. Nothing reaches the database until update writes the whole list back.
 * The drawer lists status 1 categories, so a saved change shows there once its setup runs again.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.fragments.CategoryFragment.CategoryChangeCallback;
import com.talrolor.news.models.Category;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

public class NewsCategoryAdapter extends BaseItemAdapter {

    /**
     * May be null; taps then change status and logging only.
     */
    private CategoryChangeCallback _callback;

    public void setCallback(CategoryChangeCallback callback) {
        _callback = callback;
    }

    public NewsCategoryAdapter() {
        setup();
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.news_item_category_list, parent, false));
    }

    public void setup() {
        LiteOrm mLiteOrm = App.getLiteOrm();
        // Cleared first so setup can reload from the database without duplicating rows.
        items.clear();
        items.addAll(mLiteOrm.query(new QueryBuilder<Category>(Category.class)
                .where("priority >= ?", new Object[]{0})
                .appendOrderDescBy("priority")));
    }

    public void update() {
        LiteOrm mLiteOrm = App.getLiteOrm();
        // Writes back every listed category, including untouched ones, in one update.
        mLiteOrm.update(items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class CategoryViewHolder extends ModelViewHolder {

        private TextView _title;
        private ImageView _check;

        public CategoryViewHolder(View view) {
            super(view);
            _title = (TextView) view.findViewById(R.id.title);
            _check = (ImageView) view.findViewById(R.id.check);
        }

        @Override
        public void bind(IModel model, ItemClickListener clickListener) {
            if (model instanceof Category) {
                final Category category = (Category) model;
                updateStatus(category.status);
                _title.setText(category.title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only statuses 0 and 1 toggle; any other value stays as it is, yet the
                        // callback still fires.
                        if (category.status == 1) {
                            category.status = 0;
                            // The logged value is the new status, 0 for off and 1 for on.
                            AnalyticsTracker.analytics(AnalyticsTracker.NEWS,
                                    String.format(AnalyticsTracker.NEWS_ENABLE_CATEGORY_NEWS, category.title, 0));
                        } else if (category.status == 0) {
                            category.status = 1;
                            AnalyticsTracker.analytics(AnalyticsTracker.NEWS,
                                    String.format(AnalyticsTracker.NEWS_ENABLE_CATEGORY_NEWS, category.title, 1));
                        }
                        updateStatus(category.status);
                        if (_callback != null) {
                            _callback.onChange(true);
                        }
                    }
                });
            }
        }

        /**
         * Other status values leave the checkbox image from the row's previous binding.
         */
        private void updateStatus(int status) {
            if (status == 1) {
                _check.setImageResource(R.drawable.ic_news_checkbox_checked);
            } else if (status == 0) {
                _check.setImageResource(R.drawable.ic_news_checkbox_unchecked);
            }
        }
    }
}
