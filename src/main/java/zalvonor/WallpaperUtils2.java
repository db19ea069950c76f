/*
 * Gathers helpers for the theme store: download URLs and file paths, a theme's display state, and
 * setting the device wallpaper. Setting a wallpaper takes two steps. changeWall first scales and
 * center-crops the image to the screen size. setWallpaper then runs on a worker thread, scales
 * again, sets the bitmap and saves the size and a brightness-based text color in preferences.
 * imageScaleAndCrop, getStart and bitmapScaleAndCrop do the cropping for both steps.
 */
package zalvonor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.theme.models.Theme;
import com.we.base.info.DeviceInfo;

import java.io.File;
import java.io.IOException;

public class WallpaperUtils2 {
    public static final String STATIC_RESOURCE = "http://static.themes.example/resource/themestore/";
    /**
     * Format string with two placeholders, which getUrlDownload fills with the resource folder and
     * the file name.
     */
    public static final String STATIC_RESOURCES = "http://static.themes.example/theme/data/%s/%s";
    public static final String LIVE_WALLPAPER = "live_wallpaper.png";
    public static final String GALLERY_WALLPAPER = "gallery_wallpaper.png";

    public static final String MANAGMENT_FRAGMENT = "com.talrolor.action.store.fragment.MANAGMENT";
    public static final String THEME_FRAGMENT = "com.talrolor.action.store.fragment.THEME";
    public static final String WALLPAPER_FRAGMENT = "com.talrolor.action.store.fragment.WALLPAPER";

    /**
     * Builds a path, ending in a slash, under the data directory named after the app's package.
     */
    public static String getFilepath(Context context){
        return String.format("/data/data/%s/resources/", context.getApplicationInfo().packageName);
    }

    /**
     * Only checks whether the file exists in the public downloads directory, with fileName taken
     * relative to that directory.
     */
    public static boolean isFileDowloaded(String fileName){
        File directory = Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS);
        File file = new File(directory, fileName);

        return file.exists();
    }

    /**
     * Returns the path whether or not the file exists, so call isFileDowloaded first when
     * existence matters.
     */
    public static String getFileDowloaded(String fileName){
        File directory = Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS);
        File file = new File(directory, fileName);

        return file.getAbsolutePath();
    }

    public static String getUrlDownload(String fileName){
        String root = "xhd";

        // Every screen type currently uses the same resource folder.
        switch (DeviceInfo.getInstance().getScrenType()){
            case 1:
                break;
        }

        switch (DeviceInfo.getInstance().getScrenType()){
            case 2:
                break;
        }

        switch (DeviceInfo.getInstance().getScrenType()){
            case 3:
                break;
        }

        // root is "xhd" on every path, so the first placeholder always gets that folder.
        return String.format(STATIC_RESOURCES, root, fileName);
    }

    /**
     * Sets theme.state in place from its type and leaves it unchanged for any type other than 1, 2
     * or 3. dir and currentAppId must not be null when reached, because equalsIgnoreCase is called
     * on them.
     */
    public static void getStateTheme(Theme theme, String dir, String currentAppId){
        if(theme.type == 2 || theme.type == 3){
            // For types 2 and 3, state is 0 when theme.dir is empty or missing, 3 when it equals
            // dir ignoring case, and 1 otherwise.
            if(TextUtils.isEmpty(theme.dir) || !new File(theme.dir).exists()) {
                theme.state = 0;
            } else if(dir.equalsIgnoreCase(theme.dir)){
                theme.state = 3;
            } else {
                theme.state = 1;
            }
        }

        // For type 1, state is 2 when the package is not installed. Otherwise it is 3 when appId
        // equals currentAppId ignoring case, or when currentAppId is empty and the theme id is 0,
        // and 1 in all other cases.
        if(theme.type == 1){
            if(PackageUtils.isPackageInstalled(theme.appId)) {
                if(!currentAppId.equalsIgnoreCase(theme.appId)) {
                    if(TextUtils.isEmpty(currentAppId) && theme.id == 0)
                        theme.state = 3;
                    else theme.state = 1;
                } else {
                    theme.state = 3;
                }
            } else {
                theme.state = 2;
            }
        }
    }

    /**
     * Scales to screen size here, then setWallpaper rescales on a worker thread. When source
     * already has the screen size, scaled is source itself and is left unrecycled.
     */
    public static void changeWall(final android.graphics.Bitmap source, final Activity activity) {
        if (source != null && !source.isRecycled()) {
            final Bitmap scaled = imageScaleAndCrop(source, getMinWallpaperAttr(activity)[0], getMinWallpaperAttr(activity)[1]);

            if (scaled != null) {
                // The second scaling and the wallpaper change run off the calling thread, so this
                // method returns before the wallpaper changes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperUtils2.setWallpaper(scaled);
                        if (scaled != source) {
                            scaled.recycle();
                        }
                    }
                }).start();
            }
        }
    }

    public static void setWallpaper(Bitmap bitmap) {
        WallpaperManager wallpaperManager = (WallpaperManager) App.getContext()
                .getSystemService(Context.WALLPAPER_SERVICE);

        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int width = DeviceInfo.getInstance().getWidthScreen();
                int height = DeviceInfo.getInstance().getHeightScreen();

                // Images at least as wide as they are tall get a double-width target; for example,
                // a 2000x1000 image on a 1080x1920 screen becomes 2160x1920.
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    width *= 2;
                }

                Bitmap scaled = imageScaleAndCrop(bitmap, width, height);

                if (scaled == null) {
                    return;
                }

                // setBitmap can throw IOException, which is caught below; in that case the size
                // and color preferences are not written.
                wallpaperManager.setBitmap(scaled);
                wallpaperManager.suggestDesiredDimensions(width, height);

                App.getPreferences().getPreference("wallpaper.width").set(width);
                App.getPreferences().getPreference("wallpaper.height").set(height);

                // The text color is dark gray over a bright image and white otherwise, and it is
                // stored under the workspace color key.
                BrightnessUtils.BrightnessCalculator brightnessCalculator = BrightnessUtils.setup(3);
                int brightness = brightnessCalculator.brightness(scaled);
                int color = brightnessCalculator.isBright(brightness) ? Color.DKGRAY : Color.WHITE;

                // Recycle only after brightness is measured. If bitmap already had the target
                // size, the caller's bitmap is left unrecycled.
                if (scaled != bitmap) {
                    scaled.recycle();
                }
                App.getPreferences().getPreference("cyber://workspace_color", Color.WHITE).set(color);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales input to fill width by height, cropping the overflow around the center. Returns input
     * itself when the sizes already match. Returns null when input is null or recycled, or when
     * the new bitmap cannot be allocated.
     */
    public static Bitmap imageScaleAndCrop(Bitmap input, int width, int height) {
        Bitmap bitmap = null;

        if (input != null && !input.isRecycled()) {
            int inWidth = input.getWidth();
            int inHeight = input.getHeight();

            if (inWidth != width || inHeight != height) {
                int sx = inWidth / 2;
                int sy = inHeight / 2;
                // scale is the larger ratio, so the result covers the whole target, and csWidth by
                // csHeight is the source region that maps onto it. For example, with input
                // 2000x1000 and target 1000x2000, scale = max(0.5, 2.0) = 2.0, the region is
                // 500x1000, x = getStart(1000, 2000, 500) = 749 and y = getStart(500, 1000, 1000)
                // = 0.
                float scale = Math.max((float) width / inWidth, (float) height / inHeight);
                int csWidth = (int) Math.min(inWidth, width / scale);
                int csHeight = (int) Math.min(inHeight, height / scale);

                int x = getStart(sx, inWidth, csWidth);
                int y = getStart(sy, inHeight, csHeight);

                bitmap = bitmapScaleAndCrop(input, csWidth, csHeight, x, y, width, height, input.getConfig());
            } else {
                bitmap = input;
            }
        }
        return bitmap;
    }

    /**
     * Returns the start of a window of length c near center s within a span of length l. It is
     * normally s - c/2 - 1, is moved back to l - c when c/2 + 1 + s exceeds l, and is clamped at
     * 0. For example, s=1000, l=2000, c=500 gives 749, and s=500, l=1000, c=1000 gives 0.
     */
    private static int getStart(int s, int l, int c) {
        int start = s - (c / 2);
        start = c / 2 + 1 + s > l ? l - c : start - 1;
        start = start < 0 ? 0 : start;

        return start;
    }

    /**
     * Draws the cropW by cropH region at (cropX, cropY) into a new scaledW by scaledH bitmap, with
     * antialiasing, filtering and dithering. The source rectangle is clipped to the bitmap's
     * bounds. Returns null for a null or recycled bitmap, and also on OutOfMemoryError after
     * requesting garbage collection.
     */
    public static Bitmap bitmapScaleAndCrop(Bitmap bitmap, int cropW, int cropH, int cropX, int cropY,
                                            int scaledW, int scaledH, Bitmap.Config config) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap croppedBitmap = null;

            try {
                croppedBitmap = Bitmap.createBitmap(scaledW, scaledH, config);

                Rect rect = new Rect();
                rect.set(0, 0, scaledW, scaledH);

                Rect rect2 = new Rect();
                rect2.set(cropX, cropY, Math.min(cropW + cropX, bitmap.getWidth()), Math.min(cropH + cropY, bitmap.getHeight()));

                Canvas canvas = new Canvas(croppedBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                canvas.drawBitmap(bitmap, rect2, rect, paint);
                // Detaches the canvas from the new bitmap once drawing is done.
                canvas.setBitmap(null);
            } catch (OutOfMemoryError e) {
                System.gc();
                return null;
            }

            return croppedBitmap;
        }
        return null;
    }

    /**
     * 获取最小壁纸尺寸
     *
     * @return x=width; y=height;
     */
    public static int[] getMinWallpaperAttr(Context context) {
        // The context is used only for this null check; the size itself comes from DeviceInfo.
        if (context == null) {
            return null;
        }

        return new int[]{
                DeviceInfo.getInstance().getWidthScreen(),
                DeviceInfo.getInstance().getHeightScreen()
        };
    }

    /**
     * 获取可滚动壁纸尺寸
     *
     * @return x=width; y=height;
     */
    public static int[] getScrollWallpaperAttr(Context context) {
        if (context == null) {
            return null;
        }

        // Twice the screen width by the screen height.
        return new int[]{
                DeviceInfo.getInstance().getWidthScreen() * 2,
                DeviceInfo.getInstance().getHeightScreen()
        };
    }

    /**
     * 获取不可滚动壁纸尺寸
     *
     * @return x=width;y=height;
     */
    public static int[] getFixWallpaperAttr(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }

        // Returns the same size as getScrollWallpaperAttr, and returns null only when context is
        // null.
        return new int[]{
                DeviceInfo.getInstance().getWidthScreen() * 2,
                DeviceInfo.getInstance().getHeightScreen()
        };
    }

    /**
     * Decodes the file at the Uri's string form at full size, with no sampling or density scaling;
     * BitmapFactory returns null if decoding fails.
     */
    public static android.graphics.Bitmap loadBitmap(Uri fileName) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inScaled = false;

        return android.graphics.BitmapFactory.decodeFile(fileName.toString(), options);
    }

    /**
     * Starts the activity for a result. Instead of throwing, it shows a short toast when no
     * activity handles the intent or when the start is refused with a SecurityException.
     */
    public static void startActivityForResultSafely(Activity activity,
                                                    Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.activity_not_found,
                    Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
