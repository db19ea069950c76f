package zalvonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icon bitmaps: decoding stored icons and drawing any drawable into a square icon bitmap.
 */
public class IconUtils {
    private static int sDensityDpi;

    public static void initialization(Context context) {
        sDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Decodes an icon stored as bytes (PNG). Returns null for null or undecodable data.
     */
    public static Bitmap getBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Draws the drawable centred into a size x size bitmap, keeping its aspect ratio.
     */
    public static Bitmap createIconBitmap(Drawable icon, int size) {
        if (icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (bitmap != null && bitmap.getWidth() == size && bitmap.getHeight() == size) {
                return bitmap;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (sDensityDpi != 0) {
            bitmap.setDensity(sDensityDpi);
        }
        if (icon == null) {
            return bitmap;
        }
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        int width = size;
        int height = size;
        if (w > 0 && h > 0) {
            // Keep the aspect ratio: the longer side fills the square.
            float ratio = (float) w / h;
            if (w > h) {
                height = (int) (width / ratio);
            } else if (h > w) {
                width = (int) (height * ratio);
            }
        }
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        android.graphics.Rect old = new android.graphics.Rect(icon.getBounds());
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(new Canvas(bitmap));
        icon.setBounds(old);
        return bitmap;
    }
}
