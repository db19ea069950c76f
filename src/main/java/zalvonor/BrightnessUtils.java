/*
 * Estimates how bright a bitmap or colour is. getAverageColorRGB averages a bitmap's channels, and
 * a BrightnessCalculator turns an RGB triple into a 0–255 value using the weighting its config
 * selects, then compares that value with a fixed threshold. getInstance returns one shared
 * calculator, while setup builds a separate one.
 */
package zalvonor;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BrightnessUtils {
    /**
     * Every getInstance caller shares this calculator, so calling config() on it changes the
     * weighting for all of them.
     */
    private static final BrightnessCalculator sInstance = new BrightnessCalculator();

    private BrightnessUtils() {
    }

    public static BrightnessCalculator getInstance() {
        return sInstance;
    }

    public static BrightnessCalculator setup(final int config) {
        return new BrightnessCalculator(config);
    }

    public static int[] getAverageColorRGB(Bitmap bmp) {
        // The sums are long so that adding channel values over a large bitmap cannot overflow an
        // int.
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        // transparent pixels are left out of the average
        int pixelCount = bmp.getWidth() * bmp.getHeight();

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int c = bmp.getPixel(x, y);

                if (c == 0)
                    pixelCount -= 1;
                else {
                    redBucket += Color.red(c);
                    greenBucket += Color.green(c);
                    blueBucket += Color.blue(c);
                }
            }
        }

        // An empty bitmap, or one where every pixel was skipped, gives {0, 0, 0} instead of
        // dividing by zero.
        if (pixelCount == 0)
            return new int[3];
        return new int[] { (int) (redBucket / pixelCount), (int) (greenBucket / pixelCount), (int) (blueBucket / pixelCount) };
    }

    public static final class BrightnessCalculator {

        private int mConfig;

        private BrightnessCalculator() {
            this(2);
        }

        private BrightnessCalculator(final int cfg) {
            this.mConfig = cfg;
        }

        // current configuration
        public BrightnessCalculator config(final int config) {
            this.mConfig = config;
            return BrightnessCalculator.this;
        }

        public boolean isBright(final int brightness) {
            // The threshold is exclusive: 170 counts as dark and 171 as bright.
            return brightness > 170;
        }

        public boolean isBright(final Bitmap bmp) {
            return isBright(brightness(bmp));
        }

        public boolean isBright(final int[] avgRGB) {
            return isBright(brightness(avgRGB));
        }

        public boolean isBright(int R, int G, int B) {
            return isBright(brightness(R, G, B));
        }

        public int brightness(final Bitmap bmp) {
            return brightness(getAverageColorRGB(bmp));
        }

        public int brightness(final int color) {
            // Unpacks an ARGB int and ignores alpha. For example, 0xFF336699 gives R=51, G=102,
            // B=153, which yields 95 under config 2, the default.
            return brightness((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        }

        public int brightness(final int[] avgRGB) {
            return brightness(avgRGB[0], avgRGB[1], avgRGB[2]);
        }

        public int brightness(int R, final int G, final int B) {
            final int brightness;
            // Config 2 uses the Rec. 709 luma weights. Configs 3 and 5 are integer approximations:
            // (2R+3G+B)/6 and (3R+4G+B)/8. Any other value uses the Rec. 601 weights. For R=51,
            // G=102, B=153 these give 95, 93, 89 and 93.
            switch (mConfig) {
                case 2:
                    brightness = Math.round(0.2126f * R + 0.7152f * G + 0.0722f * B);
                    break;
                case 3:
                    brightness = (R + R + B + G + G + G) / 6;
                    break;
                case 5:
                    brightness = (R + R + R + B + G + G + G + G) >> 3;
                    break;
                default:
                    brightness = Math.round(0.299f * R + 0.587f * G + 0.114f * B);
            }
            return brightness;
        }

    }
}
