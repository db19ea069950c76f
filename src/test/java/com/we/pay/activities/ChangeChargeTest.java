/*
 * Drives the SIM package choice through the real screens under Robolectric: a SIM is inserted, the
 * settings screen opens, its package entry starts the package list for a result, and a row
 * confirmed in a dialog is written to LauncherPrefs. The test checks the stored tariff id, that
 * TariffLookup maps it to TariffMobileFirstB, that the settings card shows the package name once
 * the result arrives, and that a reopened list ticks the chosen row. The SIM's subscription id is
 * the key the intent carries and the prefs key ends with.
 */
package com.we.pay.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.pay.PayDevice;
import com.we.settings.activities.PayManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import zalvonor.LauncherPrefs;
import zalvonor.MenuItem2;
import zalvonor.Tariff;
import zalvonor.TariffLookup;
import zalvonor.TariffMobileFirstB;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the SIM settings the user opens the SIM's packages (its carrier's list), picks one
 * and confirms; the choice is stored under the SIM's key, shown on the SIM's card, and is the
 * tariff TariffLookup gives for that SIM.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangeChargeTest {

    @Before
    public void setUp() throws Exception {
        // The app's start asks the servers (country lookup...): the replacement server answers.
        ReplacementServer.shared();
    }

    @Test
    public void chosenPackageIsStoredAndShown() throws Exception {
        // One SIM, subscription id 1 in slot 0; the id becomes the key checked below and slot 0 is
        // the EXTRA_SLOT value.
        PayDevice.insertSims(PayDevice.sim(1, 0, "04", "Viettel"));
        PayManagementActivity settings = PayDevice.openPayManagementFromHome();
        TextView packTitle = (TextView) settings.findViewById(R.id.sim1_pack_charge_title);
        assertEquals(settings.getString(R.string.pack_charges_not_choose), packTitle.getText().toString());

        settings.findViewById(R.id.sim1_pack_charge).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ChangeChargeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this check instead of passing as 0.
        assertEquals(0, started.intent.getIntExtra(ChangeChargeActivity.EXTRA_SLOT, -1));
        String key = started.intent.getStringExtra(ChangeChargeActivity.EXTRA_KEY);
        assertEquals("1", key);

        // The intent captured from the settings screen is replayed into a real
        // ChangeChargeActivity, since Robolectric records started activities without launching
        // them.
        final ChangeChargeActivity packs = Robolectric.buildActivity(ChangeChargeActivity.class, started.intent).setup().get();
        // The package list is loaded in the background, and mAdapter stays null until it is set.
        PayDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return packs.mAdapter != null;
            }
        });
        int economy = -1;
        // Finds the Economy tariff's position by item id rather than by a fixed index; if several
        // items match, the last one wins.
        for (int i = 0; i < packs.mAdapter.getCount(); i++) {
            MenuItem2 item = packs.mAdapter.getItem(i);
            if (Tariff.VIETTEL_ECONOMY.equals(item.mId)) economy = i;
        }
        assertTrue("Viettel's list has Economy", economy >= 0);
        View row = packs.mAdapter.getView(economy, null, packs.mListView);
        assertEquals("Economy", ((TextView) row.findViewById(R.id.charge_name)).getText().toString());
        row.performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the store and the finish run before the checks.
        PayDevice.settle(100);

        assertTrue(packs.isFinishing());
        assertEquals(Tariff.VIETTEL_ECONOMY, LauncherPrefs.getString("cyber://charge_sim:" + key));
        assertTrue(new TariffLookup().getPay(LauncherPrefs.getString("cyber://charge_sim:" + key)) instanceof TariffMobileFirstB);

        // Delivers RESULT_OK as the finished list would, so the settings screen rereads the SIM's
        // package and retitles its card.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Economy", packTitle.getText().toString());

        // Opened again, the list ticks the SIM's package.
        final ChangeChargeActivity again = Robolectric.buildActivity(ChangeChargeActivity.class, started.intent).setup().get();
        PayDevice.waitFor(() -> again.mAdapter != null);
        // Reuses the economy position from the first list, which holds only if both lists load in
        // the same order.
        View checked = again.mAdapter.getView(economy, null, again.mListView);
        assertTrue(((CompoundButton) checked.findViewById(R.id.checkbox)).isChecked());
    }
}
