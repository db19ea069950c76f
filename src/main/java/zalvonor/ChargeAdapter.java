/*
 * Adapts a list of charge entries for a list view, drawing each entry either as a selectable row
 * with a name and checkbox or, when its id is empty, as a footer with a title, a suggestion and an
 * action button. getItemViewType picks the layout, and getView inflates it or reuses a recycled
 * view whose holder sits in the view tag. Each holder keeps the entry it last showed, and its
 * click handler passes that entry to the listener set through setIChooseChargeItemListener. A
 * row's checkbox is ticked from the entry's own flag or from an id stored in launcher preferences.
 */
package zalvonor;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import java.util.List;

public class ChargeAdapter extends BaseAdapter {

    private ChooseChargeItemListener mListener;
    private Context mContext;
    private List<MenuItem2> mChargeInfos;
    /**
     * Matched exactly and case-sensitively against three operator names to choose the footer's
     * suggestion and action texts.
     */
    private String mOperator;
    private int mSlot;
    /**
     * Suffix of the preference key read in getView to find the stored selected id for this list.
     */
    private String mKey;

    public ChargeAdapter(Context mContext, List<MenuItem2> mChargeInfos, int mSlot, String mKey, String operator) {
        this.mContext = mContext;
        this.mChargeInfos = mChargeInfos;
        this.mSlot = mSlot;
        this.mKey = mKey;
        this.mOperator = operator;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no other method is called.
        return mChargeInfos != null ? mChargeInfos.size() : 0;
    }

    @Override
    public MenuItem2 getItem(int i) {
        return mChargeInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuse is safe only because getViewTypeCount reports two types, so the list view hands
        // back recycled views of the same type and the tag casts below match.
        if (getItemViewType(i) == 1) {
            FooterHolder holder;
            if (view == null) {
                view = View.inflate(mContext, R.layout.pay_change_charge_footer, null);
                holder = new FooterHolder(view);
                view.setTag(holder);
            } else {
                holder = (FooterHolder) view.getTag();
            }
            MenuItem2 menuItem = getItem(i);
            // The holder is rebound on every call because recycled views keep the entry they
            // showed before.
            if (menuItem != null && holder != null) {
                holder.setChargeInfo(menuItem);
                // Type 1 gets the prepaid texts and any other type the postpaid ones; an operator
                // matching none of the three names leaves the suggestion and action with whatever
                // text the view already had.
                if (menuItem.getType() == 1) {
                    holder.mTitle.setText(R.string.check_prepay_package_using);
                    if(mOperator.equals("Viettel")) {
                        holder.mSuggest.setText(R.string.suggest_viettel_prepay_check_pack_using);
                        holder.mAction.setText(R.string.sms);
                    } else if(mOperator.equals("Vinaphone")) {
                        holder.mSuggest.setText(R.string.suggest_vinaphone_prepay_check_pack_using);
                        holder.mAction.setText(R.string.call);
                    } else if(mOperator.equals("MobiFone")) {
                        holder.mSuggest.setText(R.string.suggest_mobifone_prepay_check_pack_using);
                        holder.mAction.setText(R.string.call);
                    }
                } else {
                    holder.mTitle.setText(R.string.check_postpaid_package_using);
                    if(mOperator.equals("Viettel")) {
                        holder.mSuggest.setText(R.string.suggest_viettel_postpaid_check_pack_using);
                        holder.mAction.setText(R.string.call);
                    } else if(mOperator.equals("Vinaphone")) {
                        holder.mSuggest.setText(R.string.suggest_vinaphone_postpaid_check_pack_using);
                        holder.mAction.setText(R.string.call);
                    } else if(mOperator.equals("MobiFone")) {
                        holder.mSuggest.setText(R.string.suggest_mobifone_postpaid_check_pack_using);
                        holder.mAction.setText(R.string.call);
                    }
                }
            }
        } else {
            ChargeItemHolder holder;
            if (view == null) {
                view = View.inflate(mContext, R.layout.pay_charge_item, null);
                holder = new ChargeItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (ChargeItemHolder) view.getTag();
            }

            MenuItem2 menuItem = getItem(i);
            if (menuItem != null && holder != null) {
                holder.setChargeInfo(menuItem);
                holder.mChargeName.setText(menuItem.mName);
                // The box is ticked if the entry is flagged or its id equals the string stored
                // under the key built from mKey, so a choice saved earlier shows as selected even
                // when no entry carries the flag.
                holder.mCheckBox.setChecked(menuItem.mChecked || menuItem.mId.equals(LauncherPrefs.getString("cyber://charge_sim:" + mKey)));
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the footer and charge layouts separate recycle pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose id is null or "" becomes a footer (type 1); any other id, such as "5", is
        // a charge row (type 0).
        return TextUtils.isEmpty(getItem(position).mId) ? 1 : 0;
    }

    public void setIChooseChargeItemListener(ChooseChargeItemListener listener) {
        this.mListener = listener;
    }

    public interface ChooseChargeItemListener {
        void onChoose(MenuItem2 item);
    }

    public class FooterHolder {
        private TextView mTitle;
        private TextView mSuggest;
        private TextView mAction;
        private MenuItem2 mChargeInfo;

        public FooterHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.title);
            mSuggest = (TextView) view.findViewById(R.id.suggest);
            mAction = (TextView) view.findViewById(R.id.action);
            // Reports the entry last bound through setChargeInfo, not the one present when the
            // holder was made.
            mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onChoose(mChargeInfo);
                    }
                }
            });
        }

        public void setChargeInfo(MenuItem2 chargeInfo) {
            this.mChargeInfo = chargeInfo;
        }
    }

    public class ChargeItemHolder {
        private TextView mChargeName;
        private AppCompatCheckBox mCheckBox;
        private MenuItem2 mChargeInfo;

        public ChargeItemHolder(View view) {
            mChargeName = (TextView) view.findViewById(R.id.charge_name);
            mCheckBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            // The whole row takes the click, not only the checkbox.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row whose box is already ticked does nothing, so the listener
                    // hears only about a change of choice; with no listener set the click is
                    // ignored.
                    if (!mCheckBox.isChecked() && mListener != null) {
                        mListener.onChoose(mChargeInfo);
                    }
                }
            });
        }

        public void setChargeInfo(MenuItem2 chargeInfo) {
            this.mChargeInfo = chargeInfo;
        }
    }
}
