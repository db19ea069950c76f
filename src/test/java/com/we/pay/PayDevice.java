package com.we.pay;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.concurrent.Callable;

import zalvonor.SimManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of the pay tests: the SIMs the phone holds (Robolectric's SubscriptionManager)
 * and the system call log (a provider at the call log's authority).
 */
public class PayDevice {

    public static SubscriptionInfo sim(int subscriptionId, int slot, String mnc, String carrier) {
        return SubscriptionInfoBuilder.newBuilder()
                .setId(subscriptionId)
                .setSimSlotIndex(slot)
                .setMcc("452")
                .setMnc(mnc)
                .setIccId("89840" + mnc + "00000000" + subscriptionId)
                .setDisplayName(carrier)
                .setCarrierName(carrier)
                .buildSubscriptionInfo();
    }

    /**
     * Puts the SIMs in the phone and grants what the pay part asks for. The app's start has
     * already read the (empty) SIM list, so this waits for that read to settle first; the screens
     * that show SIMs read them again (PayManagementActivity refreshes).
     */
    public static void insertSims(SubscriptionInfo... sims) {
        Context context = RuntimeEnvironment.getApplication();
        settle(300);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CALL_LOG);
        SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(manager).setActiveSubscriptionInfos(sims);
    }

    /** Reads the SIMs again as the pay screen does and waits for the result. */
    public static void refreshPhoneDetails() {
        final boolean[] done = {false};
        SimManager.getInstance().getPhoneDetails(RuntimeEnvironment.getApplication(), new SimManager.PhoneDetailsListener() {
            @Override
            public void onFetched(com.we.simflect.models.PhoneDetails phoneDetails) {
                done[0] = true;
            }
        }, true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work started earlier post its results, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Opens the SIM settings as the home screen's entry does: by the class name
     * "com.we.settings.activities.PayManagementActivity_", which the manifest resolves to its
     * activity. Returns the activity once its SIM cards are set up.
     */
    public static com.we.settings.activities.PayManagementActivity openPayManagementFromHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .setComponent(new android.content.ComponentName(context.getPackageName(),
                        "com.we.settings.activities.PayManagementActivity_"))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        android.content.pm.ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends com.we.settings.activities.PayManagementActivity> cls =
                Class.forName(target).asSubclass(com.we.settings.activities.PayManagementActivity.class);
        final com.we.settings.activities.PayManagementActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
        final android.view.View sim1 = activity.findViewById(com.talrolor.apps.launcher.R.id.sim1_container);
        final android.view.View sim2 = activity.findViewById(com.talrolor.apps.launcher.R.id.sim2_container);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sim1.getVisibility() == android.view.View.VISIBLE || sim2.getVisibility() == android.view.View.VISIBLE;
            }
        });
        return activity;
    }

    /** Installs the phone's call log and returns it. */
    public static CallLogProvider installCallLog() {
        return Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /**
     * The system call log: the columns of CallLog.Calls the code reads, subscription_id included
     * (Calls.PHONE_ACCOUNT_ID). Inserting a call notifies CallLog.Calls.CONTENT_URI as the system
     * does.
     */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER, new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0,"
                    + " subscription_id INTEGER)");
            return true;
        }

        public void addCall(String number, int type, long durationSeconds, int subscriptionId) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, number);
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            values.put(CallLog.Calls.DURATION, durationSeconds);
            values.put(CallLog.Calls.TYPE, type);
            values.put("subscription_id", subscriptionId);
            getContext().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return mDb.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = mDb.insert("calls", null, values);
            getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
            return Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, String.valueOf(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return mDb.update("calls", values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return mDb.delete("calls", selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
