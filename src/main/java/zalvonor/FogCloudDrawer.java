/*
 * Draws a foggy sky. The background gradient follows the inherited isNight flag. Three translucent
 * CloudLayer.Cloud layers are built once a size is known, then each drawWeather call passes them,
 * in list order, the canvas, one shared anti-aliased Paint and the current gameTime.
 */
package zalvonor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.talrolor.apps.weather.dynamicweather.BaseDrawer;

import java.util.ArrayList;

public class FogCloudDrawer extends BaseDrawer {
  private Paint paint;
  final ArrayList<CloudLayer.Cloud> holders = new ArrayList<>();

  public FogCloudDrawer(Context context, boolean isNight) {
    super(context, isNight);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  }

  @Override
  protected void setSize(int maxWidth, int maxHeight) {
    super.setSize(maxWidth, maxHeight);

    // Clouds are created only while the list is empty, so later size changes keep layers scaled
    // from the first maxWidth. Every length is a fraction of maxWidth: with maxWidth 1000 the
    // first cloud gets 200, 300, -60, 22 and 560. Each colour is picked by isNight.
    if (holders.size() == 0) {
      holders.add(new CloudLayer.Cloud(maxWidth * 0.2f, maxWidth * 0.3f, maxWidth * -0.06f, maxWidth * 0.022f,
          maxWidth * 0.56f, 0.0015f, isNight ? 0x44374D5C : 0x4495A2AB));

      holders.add(new CloudLayer.Cloud(maxWidth * 0.59f, maxWidth * 0.45f, maxWidth * 0.12f, maxWidth * 0.032f,
          maxWidth * 0.5f, 0.00125f, isNight ? 0x55374D5C : 0x33627D90));

      holders.add(new CloudLayer.Cloud(maxWidth * 1.1f, maxWidth * 0.25f, maxWidth * -0.08f, maxWidth * -0.015f,
          maxWidth * 0.42f, 0.0025f, isNight ? 0x5A374D5C : 0x556F8A8D));
    }
  }

  @Override
  protected int[] getSkyBackgroundGradient() {
    if (isNight) {
      return BaseDrawer.SkyBackground.FOG_N;
    } else {
      return BaseDrawer.SkyBackground.FOG_D;
    }
  }

  @Override
  public boolean drawWeather(Canvas mainCanvas, float gameTime) {
    for (CloudLayer.Cloud mHolder : holders) {
      mHolder.updateAndDraw(mainCanvas, paint, gameTime);
    }

    return true;
  }
}
