package zalvonor;

import android.graphics.drawable.Drawable;

/**
 * The icon mask and icon background of the applied file theme, read from its archive when the
 * theme's icons are loaded; null while the theme has none.
 */
public class IconStyle {
    public static Drawable sIconmask;
    public static Drawable sIconback;
}
