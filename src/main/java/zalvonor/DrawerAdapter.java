/*
 * Builds the drawer's rows: a favorites header, the enabled categories from the local database, a
 * settings header, then three fixed settings rows. onCreateViewHolder picks a holder by view type,
 * and each holder binds only models of its own class, ignoring others. Taps on category, settings
 * and personal rows go to _callback with the row's adapter position. Switch-style settings write
 * straight to app preferences instead.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.models.IModel;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.Header;
import com.talrolor.news.models.Personal;
import com.talrolor.news.models.Settings;
import com.talrolor.news.widgets.SmoothSwitch;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.we.base.info.DeviceInfo;

import java.util.ArrayList;

public class DrawerAdapter extends BaseItemAdapter {

    public DrawerAdapter() {
        // Filled at construction, so the drawer has rows before any later refresh.
        setup();
    }

    public void setup() {
        LiteOrm mLiteOrm = App.getLiteOrm();
        // Cleared first so setup can be called again to refresh the drawer without duplicating
        // rows.
        items.clear();
        items.add(new Header(App.getContext().getString(R.string.news_drawer_header_favorites)));
        // Only categories with status 1 are listed, lowest priority value first;
        // NewsCategoryAdapter flips status between 0 and 1 when a category is switched on or off.
        ArrayList<Category> categories = mLiteOrm.query(new QueryBuilder<Category>(Category.class)
                .where("status = ?", new Object[]{1})
                .appendOrderAscBy("priority"));
        items.addAll(categories);
        items.add(new Header(App.getContext().getString(R.string.news_drawer_header_settings)));

        // These rows use ids 1, 4 and 5 with actions 0 and 3, so none takes the switch branch in
        // SettingsViewHolder, which only handles action 2.
        Settings setting2 = new Settings();
        setting2.id = 1;
        setting2.title = App.getContext().getString(R.string.news_manager);
        setting2.drawable = R.drawable.ic_news_manager;
        setting2.action = 0;
        items.add(setting2);

        Settings setting5 = new Settings();
        setting5.id = 4;
        setting5.title = App.getContext().getString(R.string.feedback);
        setting5.drawable = R.drawable.ic_news_feedback;
        setting5.action = 3;
        items.add(setting5);

        Settings setting6 = new Settings();
        setting6.id = 5;
        // The version text is read once here, when setup runs.
        setting6.title = App.getContext().getString(R.string.news_version) + " " + DeviceInfo.getInstance().versionName;
        setting6.drawable = R.drawable.ic_news_version;
        setting6.action = 0;
        items.add(setting6);
    }


    // View types: 3 header, 201 settings, 202 personal, anything else a favorite category.
    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed falls back to the favorite row layout. Inflating with the
        // parent but attachToRoot false applies the XML's list layout params without adding the
        // view.
        return viewType == 3 ? new HeaderViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.news_item_drawer_header, parent, false))
                : viewType == 201 ? new SettingsViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.news_item_drawer_settings, parent, false))
                : viewType == 202 ? new PersonalViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.news_item_drawer_personal, parent, false))
                : new FavoriteViewHolder(LayoutInflater.from(App.getContext()).inflate(R.layout.news_item_drawer_favorites, parent, false));
    }

    public class HeaderViewHolder extends ModelViewHolder {

        private TextView _title;

        public HeaderViewHolder(View view) {
            super(view);
            _title = (TextView) view.findViewById(R.id.title);
        }

        @Override
        public void bind(final IModel model, ItemClickListener clickListener) {
            // Models of other types leave the row's previous title in place.
            if (model instanceof Header) {
                final Header category = (Header) model;
                _title.setText(category.title);
            }
        }
    }

    public class FavoriteViewHolder extends ModelViewHolder {

        private TextView _title;
        private ImageView _icon;
        private ImageView _isNew;

        public FavoriteViewHolder(View view) {
            super(view);
            _title = (TextView) view.findViewById(R.id.title);
            _icon = (ImageView) view.findViewById(R.id.icon);
            _isNew = (ImageView) view.findViewById(R.id.isNew);
        }

        @Override
        public void bind(final IModel model, ItemClickListener clickListener) {
            if (model instanceof Category) {
                final Category category = (Category) model;
                // The icon is chosen from the category's _id, not from a field on the model.
                int icon = Category.getIconDrawableById(category._id);
                _icon.setImageResource(icon);
                _title.setText(category.title);
                _isNew.setImageResource(R.drawable.ic_news_menu_notification);
                // The badge image is set, but the badge stays hidden for every category.
                _isNew.setVisibility(View.GONE);
                // A new listener replaces the old one on each bind, so a recycled row never
                // reports the category it showed before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_callback != null) {
                            // The position is read at tap time, so it reflects any moves since the
                            // row was bound.
                            _callback.onClick(category, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    public class SettingsViewHolder extends ModelViewHolder {

        private TextView _title;
        private ImageView _icon;
        private SmoothSwitch _enable;

        public SettingsViewHolder(View view) {
            super(view);
            _title = (TextView) view.findViewById(R.id.title);
            _icon = (ImageView) view.findViewById(R.id.icon);
            _enable = (SmoothSwitch) view.findViewById(R.id.enableSwitch);
        }

        @Override
        public void bind(final IModel model, ItemClickListener clickListener) {
            if (model instanceof Settings) {
                final Settings setting = (Settings) model;
                _icon.setImageResource(setting.drawable);
                // Action 2 is shown as an on/off switch
                if (setting.action == 2) {
                    _enable.setVisibility(View.VISIBLE);
                    _title.setVisibility(View.GONE);
                    _enable.setText(setting.title);
                    // The switch starts from the model's enable field; toggling it writes only to
                    // preferences, never back to the model.
                    _enable.setChecked(setting.enable);
                    _enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only setting ids 2 and 3 are persisted, each to its own boolean
                            // preference; a switch with any other id changes nothing.
                            if (setting.id == 2) {
                                App.getPreferences().getPreference("android:cyber/news.night_mode", false).set(isChecked);
                            } else if (setting.id == 3) {
                                App.getPreferences().getPreference("android:cyber/news.load.picture.mobile_network", false).set(isChecked);
                            }
                        }
                    });
                } else {
                    // Non-switch rows hide the switch and show the plain title, resetting a
                    // recycled row that last showed a switch.
                    _enable.setVisibility(View.GONE);
                    _title.setVisibility(View.VISIBLE);
                    _title.setText(setting.title);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (_callback != null) {
                                _callback.onClick(setting, getAdapterPosition());
                            }
                        }
                    });
                }
            }
        }
    }

    public class PersonalViewHolder extends ModelViewHolder {

        private TextView _title;
        private ImageView _icon;

        public PersonalViewHolder(View view) {
            super(view);
            _title = (TextView) view.findViewById(R.id.title);
            _icon = (ImageView) view.findViewById(R.id.icon);
        }

        @Override
        public void bind(final IModel model, ItemClickListener clickListener) {
            // setup adds no Personal model, so rows of this kind appear only if items receives one
            // elsewhere.
            if (model instanceof Personal) {
                final Personal personal = (Personal) model;
                _icon.setImageResource(personal.drawable);
                _title.setText(personal.title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_callback != null) {
                            _callback.onClick(personal, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
