/*
 * Extends ImageView so drawables are unhooked from the view: on detach the image and background
 * lose their callbacks and are cleared, and setImageDrawable passes the new and previous drawables
 * through notifyDrawable.
 */
package com.we.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
    	// Nulling the callback, which points back at this view, stops the old drawable from
    	// invalidating the detached view.
    	Drawable oldDrawable = getDrawable();
		if (oldDrawable != null) {
			oldDrawable.setCallback(null);
		}
		// Goes through the setImageDrawable override, so the old image also reaches notifyDrawable
		// as the previous drawable.
		setImageDrawable(null);

		Drawable oldBackground = getBackground();
		if (oldBackground != null) {
			oldBackground.setCallback(null);
		}
		setBackground(null);

		super.onDetachedFromWindow();
    }

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Taken before super replaces it; afterwards getDrawable returns the new one.
		Drawable previousDrawable = getDrawable();

		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}

    /**
     * Walks the layers of a {@link LayerDrawable} recursively.
     */
    private static void notifyDrawable(Drawable drawable, final boolean copyDrawable) {
    	if (drawable != null) {
    		if (drawable instanceof LayerDrawable) {
    			LayerDrawable layerDrawable = (LayerDrawable) drawable;
    			int length = layerDrawable.getNumberOfLayers();
    			for (int i = 0; i < length; i++) {
    				notifyDrawable(layerDrawable.getDrawable(i), copyDrawable);
    			}
    		}
    	}
    }
}
