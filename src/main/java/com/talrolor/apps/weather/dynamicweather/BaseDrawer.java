package com.talrolor.apps.weather.dynamicweather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An animated weather scene: the subclass gives its sky gradient and draws its weather (clouds,
 * rain...); it learns the canvas size through setSize.
 */
public abstract class BaseDrawer {

    /**
     * The kind of scene a weather page shows, each in a day (_D) and a night (_N) form.
     */
    public enum Type {
        DEFAULT,
        UNKNOWN_D, UNKNOWN_N,
        CLEAR_D, CLEAR_N,
        RAIN_D, RAIN_N,
        SNOW_D, SNOW_N,
        CLOUDY_D, CLOUDY_N,
        OVERCAST_D, OVERCAST_N,
        THUNDERSTORMS_D, THUNDERSTORMS_N,
        HAZE_D, HAZE_N,
        SAND_D, SAND_N,
        WIND_D, WIND_N,
        RAIN_SNOW_D, RAIN_SNOW_N
    }

    /**
     * Sky gradients, each from the top colour to the bottom colour.
     */
    public static final class SkyBackground {
        public static final int[] BLACK = {0xFF000000, 0xFF000000};
        public static final int[] FOG_D = {0xFF688597, 0xFF8FA4AE};
        public static final int[] FOG_N = {0xFF2F3C47, 0xFF4A5863};
        public static final int[] OVERCAST_D = {0xFF33425F, 0xFF617688};
        public static final int[] OVERCAST_N = {0xFF262921, 0xFF23293E};

        private SkyBackground() {
        }
    }

    /**
     * Drifting clouds for the cloud scenes.
     */
    public static final class CloudLayer {

        private CloudLayer() {
        }

        /**
         * A round cloud swinging back and forth around its centre (cx, cy), by up to (dx, dy).
         * speed is in radians of swing per millisecond.
         */
        public static class Cloud {
            private final float cx;
            private final float cy;
            private final float dx;
            private final float dy;
            private final float radius;
            private final float speed;
            private final int color;
            private float phase;

            public Cloud(float cx, float cy, float dx, float dy, float radius, float speed, int color) {
                this.cx = cx;
                this.cy = cy;
                this.dx = dx;
                this.dy = dy;
                this.radius = radius;
                this.speed = speed;
                this.color = color;
            }

            /**
             * Moves the cloud on by gameTime milliseconds and draws it.
             */
            public void updateAndDraw(Canvas canvas, Paint paint, float gameTime) {
                phase = (float) ((phase + speed * gameTime) % (2 * Math.PI));
                float swing = (float) Math.sin(phase);
                paint.setColor(color);
                canvas.drawCircle(cx + dx * swing, cy + dy * swing, radius, paint);
            }
        }
    }

    protected final boolean isNight;

    public BaseDrawer(Context context, boolean isNight) {
        this.isNight = isNight;
    }

    protected void setSize(int maxWidth, int maxHeight) {
    }

    /**
     * Draws the weather over the sky. Returns whether it moves, so further frames are needed.
     */
    public abstract boolean drawWeather(Canvas canvas, float gameTime);

    protected abstract int[] getSkyBackgroundGradient();
}
