/*
 * Shows one choosable SIM as an icon plus a title. Every constructor inflates the item layout and
 * keeps its icon and title views. bind then picks the SIM 1 or SIM 2 icon and title string from
 * the SIM's slot, and adds the operator name in brackets.
 */
package com.we.settings.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import zalvonor.SimInfo;

public class ChooseSimLayout extends RelativeLayout {

    ImageView mIcon;

    TextView mTitle;

    /**
     * The untyped overload casts its argument, so anything that is not a SimInfo throws
     * ClassCastException.
     */
    public void bind(Object o) {
        bind((SimInfo) o);
    }

    public ChooseSimLayout(Context context) {
        this(context, null);
    }

    public ChooseSimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ChooseSimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The icon and title ids come from the app's R; the layout must define them.
        View view = View.inflate(getContext(),R.layout.pay_choose_sim_item,this);
        mIcon = (ImageView) view.findViewById(R.id.icon);
        mTitle = (TextView) view.findViewById(R.id.title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * This constructor does not chain to the others, so it calls initView itself.
     */
    public ChooseSimLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    public void bind(SimInfo simInfo) {
        // Slot 0 gets the SIM 1 icon and title, and every other slot value gets SIM 2. For
        // example, slot 1 with operator "Net" shows the sim2_title text followed by " (Net)". A
        // null operator name is concatenated as "null".
        if (simInfo.getSlot() == 0) {
            mIcon.setImageResource(R.drawable.ic_sim1);
            String title = getContext().getString(R.string.sim1_title);
            title += " (" + simInfo.getOperatorName() +")";
            mTitle.setText(title);
        } else {
            mIcon.setImageResource(R.drawable.ic_sim2);
            String title = getContext().getString(R.string.sim2_title);
            title += " (" + simInfo.getOperatorName() +")";
            mTitle.setText(title);
        }
    }
}
