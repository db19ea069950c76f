/*
 * Inserts two SIMs through PayDevice and opens the pay management screen from home. It checks that
 * both carriers are shown, and that the balance service's SIM picker lists one row per SIM. Last,
 * it checks that SimManager reports the same slots, subscriptions and operator codes for those
 * SIMs.
 */
package com.we.settings.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.pay.PayDevice;
import com.we.simflect.SimflectActivity;
import com.we.simflect.models.PhoneDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zalvonor.SimManager;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SIMs in the phone (carrier, slot, subscription) are read by SimManager and shown by
 * the SIM settings opened from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimDetailsTest {

    @Before
    public void setUp() throws Exception {
        // The app's start asks the servers (country lookup...): the replacement server answers.
        ReplacementServer.shared();
    }

    @Test
    public void twoSimsAreReadAndShown() throws Exception {
        // As the SimManager asserts below show, the first two arguments come back as subscription
        // id and slot: sim(1, 0, ...) gives subscription 1 in slot 0. The operator code ends with
        // the digits given here, so "04" comes back as "45204".
        PayDevice.insertSims(PayDevice.sim(1, 0, "04", "Viettel"), PayDevice.sim(2, 1, "01", "MobiFone"));

        PayManagementActivity activity = PayDevice.openPayManagementFromHome();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.sim1_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sim2_container).getVisibility());
        assertEquals("Viettel", ((TextView) activity.findViewById(R.id.sim1_operator)).getText().toString());
        assertEquals("MobiFone", ((TextView) activity.findViewById(R.id.sim2_operator)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.service).getVisibility());

        // The balance service asks which SIM: one row per SIM, with its slot and carrier.
        activity.findViewById(R.id.service).performClick();
        // The click shows a dialog, and the latest one is cast to the support AlertDialog to reach
        // its list view, whose adapter holds the rows.
        ListAdapter sims = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(2, sims.getCount());
        // Each row's title is the slot's title string followed by the carrier in parentheses, and
        // the rows follow the order the SIMs were inserted.
        assertEquals(activity.getString(R.string.sim1_title) + " (Viettel)", ((TextView) sims.getView(0, null, null).findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.sim2_title) + " (MobiFone)", ((TextView) sims.getView(1, null, null).findViewById(R.id.title)).getText().toString());

        // SimflectActivity asks SimManager for the same details.
        Robolectric.buildActivity(SimflectActivity.class).setup();
        // A one-element array lets the anonymous listener store its result, since a captured local
        // must be effectively final.
        final PhoneDetails[] details = new PhoneDetails[1];
        SimManager.getInstance().getPhoneDetails(RuntimeEnvironment.getApplication(), new SimManager.PhoneDetailsListener() {
            @Override
            public void onFetched(PhoneDetails phoneDetails) {
                details[0] = phoneDetails;
            }
        });
        // The asserts read details[0] straight after the call, so they rely on onFetched having
        // run before getPhoneDetails returns. Had it not run, details[0] would still be null here.
        assertTrue(details[0].isDualSIM());
        assertEquals("45204", details[0].getSim1().getOperatorCode());
        assertEquals(0, details[0].getSim1().getSlot());
        assertEquals(1, details[0].getSim1().getSubscriptionId());
        assertEquals("45201", details[0].getSim2().getOperatorCode());
        assertEquals(1, details[0].getSim2().getSlot());
        assertEquals(2, details[0].getSim2().getSubscriptionId());
    }
}
