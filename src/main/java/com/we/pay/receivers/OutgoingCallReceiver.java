package com.we.pay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.we.pay.builder.PhoneListenerBuilder;

/**
 * Starts charge tracking (PhoneListenerBuilder) for each number the user dials. The SIM is not
 * known here, so the slot is left to the call log (-1).
 */
public class OutgoingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (!TextUtils.isEmpty(number)) {
            PhoneListenerBuilder.build(context.getApplicationContext(), number, -1);
        }
    }
}
