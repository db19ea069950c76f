package zalvonor;

import com.talrolor.App;

/**
 * Converts density-independent pixels to pixels with the application's display density, rounded
 * to the nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(float dp) {
        float density = App.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
