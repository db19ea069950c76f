/*
 * Holds the theme-store URL templates, intent actions and extra keys, along with helpers that find
 * downloaded theme files and fit a bitmap to the screen as wallpaper. Downloaded files are looked
 * up in the same public folder that RxDownloader writes to. To set a wallpaper, changeWall takes
 * the screen size from getMinWallpaperAttr, and imageScaleAndCrop picks a centred source window
 * that covers that size. bitmapScaleAndCrop then draws that window into a new bitmap of exactly
 * that size, and setWallpaper hands the result to WallpaperManager.
 */
package zalvonor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import com.we.base.info.DeviceInfo;

import java.io.File;
import java.io.IOException;

public class WallpaperUtils {
    public static final String STATIC_RESOURCE = "http://static.themes.example/resource/themestore/";
    /**
     * Has two %s slots: the resolution folder first, then the file name.
     */
    public static final String STATIC_RESOURCES = "http://static.themes.example/theme/data/%s/%s";
    public static final String GALLERY_WALLPAPER = "gallery_wallpaper.png";
    public static final String LIVE_WALLPAPER = "live_wallpaper.png";
    public static final String DOWNLOADED = "downloaded";
    public static final String CATEGORY = "category";
    public static final int HOT_CATEGORY = 101;
    public static final String POSITION = "position";
    public static final String URI = "uri";
    public static final String DATA = "data";

    public static final int THEME = 1;
    public static final int WALLPAPER = 2;
    public static final int MANAGMENT = 3;
    public static final String THEME_FRAGMENT = "com.talrolor.action.store.fragment.THEME";
    public static final String WALLPAPER_FRAGMENT = "com.talrolor.action.store.fragment.WALLPAPER";
    public static final String MANAGMENT_FRAGMENT = "com.talrolor.action.store.fragment.MANAGMENT";

    public static String getFilepath(Context context) {
        // Builds the path from the package name under the app's private data directory, with a
        // trailing separator so a file name can be appended.
        return String.format("/data/data/%s/resources/", context.getApplicationInfo().packageName);
    }

    public static boolean isFileDowloaded(String name) {
        // This is the folder RxDownloader.getDefaultRequest saves into, so a title passed there
        // can be found here by the same name.
        File downloadFind = Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS);
        File file = new File(downloadFind, name);
        return file.exists();
    }

    public static String getFileDowloaded(String name) {
        File downloadFind = Environment.getExternalStoragePublicDirectory(RxDownloader.DIRECTORY_DOWNLOADS);
        File file = new File(downloadFind, name);
        // Returns the path whether or not the file exists, so pair it with isFileDowloaded.
        return file.getAbsolutePath();
    }

    public static String getUrlDownload(String name) {
        // every screen type currently downloads from the xhd folder
        if (DeviceInfo.getInstance().getScrenType() == 1) {
        }
        if (DeviceInfo.getInstance().getScrenType() == 2) {
        }
        if (DeviceInfo.getInstance().getScrenType() == 3) {
        }
        String folder = "xhd";
        // For example, name a.zip fills the template with xhd and then a.zip.
        return String.format(STATIC_RESOURCES, folder, name);
    }

    /**
     * The crop runs on the caller's thread, and the wallpaper is set on a new thread. When the
     * bitmap already matches the screen size, imageScaleAndCrop returns the same object, and the
     * caller's bitmap is left unrecycled. The activity must be non-null, or the size array is null.
     */
    public static void changeWall(final Bitmap bitmap, final Activity activity) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                final Bitmap bm = WallpaperUtils.imageScaleAndCrop(bitmap,
                        getMinWallpaperAttr(activity)[0], getMinWallpaperAttr(activity)[1]);
                // bm is null after the out-of-memory path in bitmapScaleAndCrop, and in that case
                // the wallpaper stays as it was.
                if (bm != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setWallpaper(activity.getApplicationContext(), bm);
                            if (bm != bitmap) {
                                // Recycling happens only after setBitmap has returned, so
                                // WallpaperManager has finished reading the pixels.
                                bm.recycle();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    private static void setWallpaper(Context context, Bitmap bm) {
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            // An IOException from setBitmap is only logged, and the caller is not told.
            manager.setBitmap(bm);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap imageScaleAndCrop(Bitmap bitmap, int width, int height) {
        Bitmap result = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            result = bitmap;
            int bitmapwidth = bitmap.getWidth();
            int bitmapheight = bitmap.getHeight();
            // An exact size match returns the input object itself, with no copy.
            if (bitmapwidth != width || bitmapheight != height) {
                int subWidth = 0;
                int subHeight = 0;
                int halfWidth = bitmapwidth / 2;
                int halfHeight = bitmapheight / 2;
                float sx = ((float) width) / bitmapwidth;
                float sy = ((float) height) / bitmapheight;
                // The larger factor makes the scaled window cover both target sides, so the excess
                // on the other axis is cut off.
                float s = Math.max(sx, sy);
                // For example, a 1000x500 source and a 400x400 target give sx 0.4, sy 0.8 and s
                // 0.8, so the window is 500x500; getStart then gives x 249 and y 0.
                subWidth = Math.min(bitmapwidth, (int) (width / s));
                subHeight = Math.min(bitmapheight, (int) (height / s));

                int x = getStart(halfWidth, bitmapwidth, subWidth);
                int y = getStart(halfHeight, bitmapheight, subHeight);

                result = bitmapScaleAndCrop(bitmap, subWidth, subHeight, x, y, width, height,
                        bitmap.getConfig());
            }
        }
        return result;
    }

    private static int getStart(int halfpoint, int max, int range) {
        // Centres the window one pixel toward the start; for example, half 250 and range 500 in a
        // 500 image give -1 here.
        int start = halfpoint - range / 2 - 1;
        // When the window would run past the far edge, it is pinned to end there; in the example,
        // 501 > 500 moves the start to 0.
        if (halfpoint + range / 2 + 1 > max) {
            start = max - range;
        }
        // A negative start is clamped to 0, so the window never begins before the image.
        return start < 0 ? 0 : start;
    }

    public static int[] getMinWallpaperAttr(Context context) {
        // The context is only checked for null; the size itself comes from DeviceInfo.
        if (null == context) {
            return null;
        }
        int[] attr = new int[2];
        attr[0] = DeviceInfo.getInstance().getWidthScreen();
        attr[1] = DeviceInfo.getInstance().getHeightScreen();
        return attr;
    }

    public static int[] getScrollWallpaperAttr(Context context) {
        if (null == context) {
            return null;
        }
        int[] attr = new int[2];
        // Doubles the screen width and keeps the height; for example, 720x1280 gives 1440x1280.
        attr[0] = DeviceInfo.getInstance().getWidthScreen() * 2;
        attr[1] = DeviceInfo.getInstance().getHeightScreen();
        return attr;
    }

    public static int[] getFixWallpaperAttr(Context context, Bitmap bitmap) {
        if (null == context) {
            return null;
        }
        int[] attr = new int[2];
        // Gives the same doubled width and screen height as getScrollWallpaperAttr.
        attr[0] = DeviceInfo.getInstance().getWidthScreen() * 2;
        attr[1] = DeviceInfo.getInstance().getHeightScreen();
        return attr;
    }

    public static Bitmap bitmapScaleAndCrop(Bitmap src, int subWidth, int subHeight, int x, int y,
            int width, int height, Bitmap.Config config) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
            Rect dst = new Rect(0, 0, width, height);
            // The source window is clipped to the bitmap bounds, so a window that runs past an
            // edge only gets narrower.
            Rect sub = new Rect(x, y, Math.min(x + subWidth, src.getWidth()),
                    Math.min(y + subHeight, src.getHeight()));
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            // drawBitmap stretches the sub rectangle to fill dst, and filtering smooths that
            // scaling.
            canvas.drawBitmap(src, sub, dst, paint);
            // Detaches the canvas from the result bitmap before the bitmap is returned.
            canvas.setBitmap(null);
        } catch (OutOfMemoryError e) {
            // An allocation failure is reported as null, after a GC hint, instead of being thrown.
            System.gc();
            return null;
        }
        return bitmap;
    }

    public static Bitmap loadBitmap(Uri uri) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at full resolution with no density scaling, so the pixels match the file.
        options.inSampleSize = 1;
        options.inScaled = false;
        // The Uri's string form is used as a plain file path; decodeFile returns null when it
        // cannot decode it.
        return BitmapFactory.decodeFile(uri.toString(), options);
    }
}
