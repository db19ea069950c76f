/*
 * Shows a confirm dialog for the PayInfo passed in EXTRA and ends the activity whenever that
 * dialog goes away, so the activity lives only as long as its dialog. Confirming forwards the
 * SIM's slot and settings key to ChangeChargeActivity.
 */
package com.we.pay.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.talrolor.apps.launcher.R;
import com.we.pay.model.PayInfo;

/**
 * Opened after a charged call on a SIM whose charge package was never chosen: asks the user to
 * choose it, and on confirm opens ChangeChargeActivity for that SIM (its slot and settings key).
 */
public class PopupConfirmActvity extends AppCompatActivity {
    public static final String EXTRA = "extra_pay_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra(EXTRA);
        // Without a PayInfo there is nothing to ask about, so the activity closes before any
        // dialog is built.
        if (payInfo == null) {
            finish();
            return;
        }

        // The slot is zero-based, so slot 0 is shown to the user as SIM 1 in the message.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.pack_charges_not_choose)
                .setMessage(getString(R.string.suggest_choose_pack_charge, String.valueOf(payInfo.mSlot + 1)))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new activity is started from the click, and the dialog's dismissal
                        // that follows then finishes this one.
                        Intent intent = new Intent(PopupConfirmActvity.this, ChangeChargeActivity.class);
                        intent.putExtra(ChangeChargeActivity.EXTRA_SLOT, payInfo.mSlot);
                        intent.putExtra(ChangeChargeActivity.EXTRA_KEY, payInfo.mKeySave);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(true)
                .create();
        // Confirm, cancel, back and a touch outside all dismiss the dialog. Each of them ends up
        // here, so the activity never stays open without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
