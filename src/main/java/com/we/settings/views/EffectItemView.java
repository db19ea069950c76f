package com.we.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import zalvonor.EffectItem;

/**
 * Card for one effect: title over thumbnail, centred vertically with equal padding on all sides.
 */
public class EffectItemView extends LinearLayout {

    TextView title;

    ImageView thumb;


    public EffectItemView(Context context) {
        this(context, null);

    }

    public EffectItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Adds the layout's children during construction, then sets the view up as onFinishInflate
     * does: built in code (EffectAdapter), the view gets no onFinishInflate call of its own.
     */
    private void initView() {
        View.inflate(getContext(),R.layout.effect_setting_item,this);
        onFinishInflate();
    }

    /**
     * Lays the card out and looks up title and thumb.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        setPadding(padding,padding,padding,padding);
        setGravity(Gravity.CENTER);
        title = (TextView) findViewById(R.id.title_tv);
        thumb = (ImageView) findViewById(R.id.thumb_img);
    }


    /**
     * The thumbnail is tinted opaque green (alpha FF) when the effect is in use; a reused view
     * loses the tint of the effect it showed before.
     */
    public void bind(EffectItem data) {
        title.setText(data.title);
        thumb.setImageResource(data.res);
        if (data.using) {
            thumb.setColorFilter(0xFF14C35A);
        } else {
            thumb.clearColorFilter();
        }
    }

}
