/*
 * Opens pay management from home on a phone without a SIM. The first card shows the "unknown"
 * operator and pack, with its switch and pack control disabled, while the second card and the
 * service row stay hidden.
 */
package com.we.settings.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.pay.PayDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A phone without a SIM gets the SIM settings' "unknown" card, with nothing to switch on or
 * choose.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoSimTest {

    /**
     * Runs before each test, so the server is up before the app starts.
     */
    @Before
    public void setUp() throws Exception {
        // The app's start asks the servers (country lookup...): the replacement server answers.
        ReplacementServer.shared();
    }

    @Test
    public void noSimShowsTheUnknownCard() throws Exception {
        // Called with no cards.
        PayDevice.insertSims();

        PayManagementActivity activity = PayDevice.openPayManagementFromHome();

        // The same sim_unknow string is expected for both the operator and the pack title.
        String unknown = activity.getString(R.string.sim_unknow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sim1_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sim2_container).getVisibility());
        assertEquals(unknown, ((TextView) activity.findViewById(R.id.sim1_operator)).getText().toString());
        assertEquals(unknown, ((TextView) activity.findViewById(R.id.sim1_pack_charge_title)).getText().toString());
        // The switch is both unchecked and disabled, so it cannot be turned on.
        SwitchCompat enable = (SwitchCompat) activity.findViewById(R.id.sim1_enable_charge_switch);
        assertFalse(enable.isChecked());
        assertFalse(enable.isEnabled());
        assertFalse(activity.findViewById(R.id.sim1_pack_charge).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.service).getVisibility());
    }
}
