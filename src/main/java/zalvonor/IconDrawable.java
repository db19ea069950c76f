package zalvonor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talrolor.App;

/**
 * An app icon bitmap drawn scaled into the drawable's bounds, at the app's display density.
 */
public class IconDrawable extends BitmapDrawable {

    public IconDrawable(Bitmap icon) {
        super(App.getContext().getResources(), icon);
        setFilterBitmap(true);
    }
}
