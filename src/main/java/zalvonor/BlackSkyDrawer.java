/*
 * Sky drawer with no weather effects: it always uses the black background gradient, and
 * drawWeather draws nothing and returns false.
 */
package zalvonor;

import android.content.Context;
import android.graphics.Canvas;

import com.talrolor.apps.weather.dynamicweather.BaseDrawer;

public class BlackSkyDrawer extends BaseDrawer {

  public BlackSkyDrawer(Context context) {
    super(context, true);
  }

  @Override
  public boolean drawWeather(Canvas mainCanvas, float gameTime) {
    return false;
  }

  @Override
  protected int[] getSkyBackgroundGradient() {
    return BaseDrawer.SkyBackground.BLACK;
  }
}
