/*
 * Keeps a launcher badge in step with the number of missed calls that are still new and unread.
 * Each content change counts matching call-log rows and writes that count to the badge table row
 * keyed by the phone app's package and class name. A row is inserted when none exists, and updated
 * only when the stored count differs; each write is followed by notifyChange on the badge URI. The
 * context is held weakly, so every step returns early or yields 0 once the context is gone.
 */
package zalvonor;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

public class CallLogObserver extends ContentObserver {
    /**
     * Held weakly so the observer does not keep the context alive; each method reads it once and
     * falls back when it has been collected.
     */
    private WeakReference<Context> mContext;
    public static final int REQUEST_CALL_LOG = 101;

    public CallLogObserver(Context context){
        // With a null Handler, onChange is delivered directly instead of being posted to a handler
        // thread.
        super(null);
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        Context context = mContext.get();

        if(context == null){
            return;
        }

        // No resolvable phone app means there is no key for the badge row, so nothing is written.
        ComponentName foundComp = getComponentName();

        if(foundComp == null){
            return;
        }

        String packageName = foundComp.getPackageName();
        String className = foundComp.getClassName();
        int count = getCount();

        ContentValues values = new ContentValues();

        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(LauncherContract.BadgeTable.CONTENT_URI,
                new String[] {"_id", "_count"},
                "packageName=? AND className=?",
                new String[] {packageName, className}, null);

        // -1 marks "no existing row"; when several rows match, only the first is read.
        int id = -1;
        int previousCount = 0;
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                id = c.getInt(0);
                previousCount = c.getInt(1);
            }
            c.close();
        }

        if (id == -1) {
            // no badge exists
            values.put("_count", count);
            values.put("packageName", packageName);
            values.put("className", className);
            resolver.insert(LauncherContract.BadgeTable.CONTENT_URI, values);
            resolver.notifyChange(LauncherContract.BadgeTable.CONTENT_URI, null);
        } else if (previousCount != count) {
            values.put("_count", count);
            resolver.update(LauncherContract.BadgeTable.CONTENT_URI, values,
                    "_id=" + id, null);
            resolver.notifyChange(LauncherContract.BadgeTable.CONTENT_URI, null);
        }


    }

    public int getCount() {
        Context context = mContext.get();
        if (context != null) {
            // The selection is built as SQL text; on API 14+ it also requires is_read=0, so calls
            // already viewed drop out of the count.
            String selection = "type=" + CallLog.Calls.MISSED_TYPE;

            if (Build.VERSION.SDK_INT >= 14) {
                selection = selection + " AND (" + CallLog.Calls.IS_READ + "=0" + " AND "
                        + CallLog.Calls.NEW + "=1)";
            } else {
                selection = selection + " AND (" + CallLog.Calls.NEW + "=1)";
            }

            int count = 0;

            Cursor cursor = null;
            final ContentResolver cr = context.getContentResolver();
            try {
                // Without READ_CALL_LOG the method returns 0 before querying; the finally block
                // still runs with a null cursor.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    return 0;
                }
                cursor = cr.query(CallLog.Calls.CONTENT_URI, null, selection, null,
                        null);

                if (cursor != null) {
                    count = cursor.getCount();
                }
            } catch (NullPointerException e) {
                count = 0;
            } catch (Exception e) {
                count = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    public ComponentName getComponentName() {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        return AppIntentResolver.getPhoneApplication(context);
    }
}
