/*
 * Activity that, on creation, asks the SimManager singleton for phone details with itself as
 * context and passes a listener that receives the resulting PhoneDetails.
 */
package com.we.simflect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.we.simflect.models.PhoneDetails;

import zalvonor.SimManager;

public class SimflectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimManager.getInstance().getPhoneDetails(this, new SimManager.PhoneDetailsListener() {
            @Override
            public void onFetched(PhoneDetails details) {

            }
        });

    }
}
