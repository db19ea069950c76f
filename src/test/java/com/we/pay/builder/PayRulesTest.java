package com.we.pay.builder;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.we.pay.PayDevice;
import com.we.pay.activities.ChangeChargeActivity;
import com.we.pay.activities.PopupConfirmActvity;
import com.we.pay.database.CallPayContentProvider;
import com.we.pay.model.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.ReplacementServer;
import zalvonor.LauncherPrefs;
import zalvonor.Tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of charging an ended call (PhoneListenerBuilder) besides the charge itself: a SIM with
 * no package chosen asks for one, a SIM with charging turned off and a call that never connected
 * are not charged.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayRulesTest {
    private Application app;
    private PayDevice.CallLogProvider callLog;

    /** Dials number, lets the call last, hangs up; the call log then gets the row. */
    private void call(String number, long seconds) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        callLog.addCall(number, CallLog.Calls.OUTGOING_TYPE, seconds, 3);
    }

    private int charged() {
        Cursor stored = app.getContentResolver().query(CallPayContentProvider.CONTENT_URI_CALL, null, null, null, null);
        int count = stored.getCount();
        stored.close();
        return count;
    }

    @Test
    public void unchosenPackageAsksForOneAndOffOrUnconnectedCallsAreNotCharged() throws Exception {
        ReplacementServer.shared();
        app = RuntimeEnvironment.getApplication();
        PayDevice.insertSims(PayDevice.sim(3, 0, "01", "MobiFone"));
        PayDevice.refreshPhoneDetails();
        callLog = PayDevice.installCallLog();

        // No package chosen for the SIM: the popup asks for one, and its confirm opens the SIM's packages.
        call("0901111111", 60);
        PayDevice.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupConfirmActvity.class.getName(), ask.getComponent().getClassName());
        PayInfo info = (PayInfo) ask.getSerializableExtra(PopupConfirmActvity.EXTRA);
        assertEquals("3", info.mKeySave);
        PopupConfirmActvity popup = Robolectric.buildActivity(PopupConfirmActvity.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent packs = shadowOf(popup).getNextStartedActivity();
        assertEquals(ChangeChargeActivity.class.getName(), packs.getComponent().getClassName());
        assertEquals(0, packs.getIntExtra(ChangeChargeActivity.EXTRA_SLOT, -1));
        assertEquals("3", packs.getStringExtra(ChangeChargeActivity.EXTRA_KEY));
        assertEquals(0, charged());

        // Charging turned off for the SIM: a priced call is neither stored nor shown.
        LauncherPrefs.setString("cyber://charge_sim:3", Tariff.MOBIFONE_MOBICARD);
        LauncherPrefs.setBoolean("cyber://enable_charge_sim:3", false);
        // The switch is written in the background.
        PayDevice.waitFor(() -> !LauncherPrefs.getBoolean("cyber://enable_charge_sim:3", true));
        call("0902222222", 90);
        PayDevice.settle(2500);
        assertEquals(0, charged());

        // Charging on again: a call that never connected (0 s) is not charged, the next one is.
        LauncherPrefs.setBoolean("cyber://enable_charge_sim:3", true);
        PayDevice.waitFor(() -> LauncherPrefs.getBoolean("cyber://enable_charge_sim:3", false));
        call("0903333333", 0);
        PayDevice.settle(2500);
        assertEquals(0, charged());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        call("0904444444", 60);
        PayDevice.waitFor(() -> charged() == 1);
    }
}
