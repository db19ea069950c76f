/*
 * Hosts the prize screen from its layout and clears the fragment back stack on creation.
 */
package com.talrolor.games.luckyspin.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.talrolor.activities.AActivity;

import com.talrolor.apps.launcher.R;

public class LuckyPrizeActivity extends AActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_layout);
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the support fragment
        // manager's back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
