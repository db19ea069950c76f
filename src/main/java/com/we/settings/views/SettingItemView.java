/*
 * Shows one settings row with a title, an optional subtitle and an icon. The constructor inflates
 * the row layout into this LinearLayout and keeps the three child views. bind copies a
 * SettingItem's title, subtitle and icon resource into them, and it can be called again on the
 * same view.
 */
package com.we.settings.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import zalvonor.SettingItem;

public class SettingItemView extends LinearLayout {

    TextView title;

    TextView subtitle;

    ImageView icon;


    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this view passed as root, inflate attaches the layout's children and returns this
        // view, so the lookups below search the new children.
        View view = View.inflate(getContext(),R.layout.settings_item_view,this);
        // The title and icon ids come from the app's R, so the inflated layout must use those ids.
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        icon = (ImageView) view.findViewById(R.id.icon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The alpha byte is 00, so the colour is fully transparent. This runs only when the view
        // is inflated from XML, not when it is built in code.
        setBackgroundColor(0x00000FFF);
    }


    public void bind(SettingItem data) {
        title.setText(data.title);

        // A null or empty subtitle hides the line with GONE, so it takes no space. The VISIBLE
        // branch is needed because an earlier bind call on this view may have hidden it.
        if (TextUtils.isEmpty(data.subtitle)) {
            subtitle.setVisibility(GONE);
        } else {
            subtitle.setVisibility(VISIBLE);
            subtitle.setText(data.subtitle);
        }

        icon.setImageResource(data.icon);
    }
}
