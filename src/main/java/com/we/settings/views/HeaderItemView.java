/*
 * Shows a settings section heading. The constructor inflates a layout with one text view into this
 * LinearLayout and keeps that view, and setCategory writes the heading text into it.
 */
package com.we.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

public class HeaderItemView extends LinearLayout{

    TextView category;

    public HeaderItemView(Context context) {
        this(context, null);
    }

    public HeaderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(),R.layout.settings_header_view,this);
        category = (TextView) view.findViewById(R.id.setting_category);
    }

    /**
     * The framework calls this only when the view itself is inflated from XML. A HeaderItemView
     * built in code gets neither the translucent grey background (alpha 0x22) nor the top padding.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(0x22444444);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.padding_element_store);
        setPadding(0,paddingTop,0,0);
    }


    public void setCategory(String title) {
        category.setText(title);
    }
}
