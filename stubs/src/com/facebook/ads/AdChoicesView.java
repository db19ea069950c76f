/*
 * Stand-in for Audience Network's AdChoicesView (the SDK is not served on Maven): the small label
 * that marks a native ad as an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
