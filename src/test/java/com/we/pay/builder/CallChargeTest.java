package com.we.pay.builder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.apps.launcher.R;
import com.we.badge.BadgeService;
import com.we.pay.PayDevice;
import com.we.pay.database.CallPayContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import zalvonor.AppIntentResolver;
import zalvonor.CallLogTable;
import zalvonor.LauncherContract;
import zalvonor.LauncherPrefs;
import zalvonor.Tariff;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A dialled call on a SIM whose package is chosen (MobiCard) is charged when it ends: the
 * call log's row gives its duration and kind, the tariff its price, the charge is stored in the
 * pay provider and shown. The phone app's badge (BadgeService) counts the missed calls.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallChargeTest {

    @Before
    public void setUp() throws Exception {
        // The app's start asks the servers (country lookup...): the replacement server answers.
        ReplacementServer.shared();
    }

    @Test
    public void endedCallIsChargedStoredAndShown() {
        Context context = RuntimeEnvironment.getApplication();
        PayDevice.insertSims(PayDevice.sim(3, 0, "01", "MobiFone"));
        PayDevice.refreshPhoneDetails();
        LauncherPrefs.setString("cyber://charge_sim:3", Tariff.MOBIFONE_MOBICARD);
        PayDevice.CallLogProvider callLog = PayDevice.installCallLog();
        String number = "0901234567";
        // The home screen has found the phone app; the app's start runs BadgeService.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        AppIntentResolver.setPhoneComponentName(context, dialer);
        ServiceController<BadgeService> badges = Robolectric.buildService(BadgeService.class).create();

        // The user dials: the system's outgoing-call broadcast starts the tracking.
        context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        // The ended call's phone-state listener is let go.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
        // 90 s to a MobiFone number on MobiCard: 1180 a minute.
        callLog.addCall(number, CallLog.Calls.OUTGOING_TYPE, 90, 3);

        PayDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });

        Cursor stored = context.getContentResolver().query(CallPayContentProvider.CONTENT_URI_CALL, null, null, null, null);
        assertEquals(1, stored.getCount());
        stored.moveToFirst();
        assertEquals(number, stored.getString(stored.getColumnIndex(CallLogTable.CALL_TO)));
        assertEquals("1 770 đ", stored.getString(stored.getColumnIndex(CallLogTable.MONEY_VND)));
        assertEquals(0, stored.getInt(stored.getColumnIndex(CallLogTable.SLOT)));
        stored.close();

        Toast toast = ShadowToast.getLatestToast();
        View message = toast.getView();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(number, ((TextView) message.findViewById(R.id.number)).getText().toString());
        assertEquals("MobiFone", ((TextView) message.findViewById(R.id.operator)).getText().toString());
        assertEquals("1 770 đ", ((TextView) message.findViewById(R.id.charges)).getText().toString());
        assertEquals("01 phút 30 giây ", ((TextView) message.findViewById(R.id.duration)).getText().toString());

        // A missed call shows on the phone app's badge.
        callLog.addCall("0987654321", CallLog.Calls.MISSED_TYPE, 0, 3);
        Cursor badge = context.getContentResolver().query(LauncherContract.BadgeTable.CONTENT_URI,
                new String[]{"_count"}, "packageName=? AND className=?",
                new String[]{dialer.getPackageName(), dialer.getClassName()}, null);
        assertTrue(badge.moveToFirst());
        assertEquals(1, badge.getInt(0));
        badge.close();
        badges.destroy();
    }
}
