/*
 * Measures the brightness of bitmaps and colors. A bitmap is averaged to one RGB triple over its
 * non-zero pixels, and that triple becomes a 0-255 brightness by a weighting the calculator's mode
 * selects. A brightness above 170 counts as bright. getInstance() returns one shared calculator,
 * and setup() returns a new one with its own mode.
 */
package zalvonor;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BrightnessHelper {

    public static BrightnessCalculator getInstance() {
        return sInstance;
    }

    public static BrightnessCalculator setup(final int config) {
        return new BrightnessCalculator(config);
    }

    /**
     * Sums the channels in longs and skips pixels whose ARGB value is exactly 0, dropping them
     * from the count; if every pixel is 0 it returns {0, 0, 0}. Example: a 2x1 bitmap with one 0
     * pixel and one opaque red pixel gives pixelCount 1 and {255, 0, 0}.
     */
    public static int[] getAverageColorRGB(Bitmap bitmap) {
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pixelCount = w * h;

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = bitmap.getPixel(i, j);
                if (color == 0) {
                    pixelCount--;
                    continue;
                }
                redBucket += Color.red(color);
                greenBucket += Color.green(color);
                blueBucket += Color.blue(color);
            }
        }
        final int[] rgb = new int[3];
        if (pixelCount == 0) {
            return rgb;
        }
        rgb[0] = (int) (redBucket / pixelCount);
        rgb[1] = (int) (greenBucket / pixelCount);
        rgb[2] = (int) (blueBucket / pixelCount);

        return rgb;
    }

    private BrightnessHelper() {
        // No instance
    }

    public static final class BrightnessCalculator {
        private int mConfig;

        private BrightnessCalculator() {
            this(2);
        }

        private BrightnessCalculator(final int config) {
            mConfig = config;
        }

        /**
         * Sets the brightness formula used by this calculator.
         */
        public BrightnessCalculator config(final int config) {
            mConfig = config;
            return this;
        }

        public boolean isBright(final Bitmap bitmap) {
            return isBright(brightness(bitmap));
        }

        public boolean isBright(final int[] rgb) {
            return isBright(brightness(rgb));
        }

        public boolean isBright(final int r, final int g, final int b) {
            return isBright(brightness(r, g, b));
        }

        public int brightness(final Bitmap bitmap) {
            return brightness(BrightnessHelper.getAverageColorRGB(bitmap));
        }

        public int brightness(final int color) {
            // Unpacks a packed color int: bits 16-23 are red, 8-15 green and 0-7 blue, and the
            // alpha byte is dropped.
            return brightness(
                    (color >> 16) & 0xFF,
                    (color >> 8) & 0xFF,
                    color & 0xFF
            );
        }

        public int brightness(final int[] rgb) {
            return brightness(rgb[0], rgb[1], rgb[2]);
        }

        public int brightness(final int r, final int g, final int b) {
            int brightness;
            // Mode 5 weights 3r+4g+b over 8, mode 3 weights 2r+3g+b over 6, mode 2 uses Rec. 709
            // luma weights and any other value uses Rec. 601 weights. For (255, 0, 0), mode 5
            // gives 95, mode 3 gives 85 and mode 2 gives 54.
            switch (mConfig) {
                case 5:
                    brightness = ((r + r + r + b + g + g + g + g) >> 3);
                    break;
                case 3:
                    brightness = ((r + r + b + g + g + g) / 6);
                    break;
                case 2:
                    brightness = Math.round(0.2126f * r + 0.7152f * g + 0.0722f * b);
                    break;
                default:
                    brightness = Math.round(0.299f * r + 0.587f * g + 0.114f * b);
            }
            return brightness;
        }

        /**
         * Takes a brightness, not a packed color. For example (200, 200, 200) under mode 2 gives
         * 200, which is above 170 and so bright.
         */
        public boolean isBright(final int hsv) {
            return hsv > 170;
        }
    }

    /**
     * Shared calculator behind getInstance(), set to mode 2; calling config() on it changes the
     * mode for every caller of getInstance().
     */
    private static final BrightnessCalculator sInstance = new BrightnessCalculator();

}
