/*
 * Shows per-SIM payment settings: the operator, a switch that stores whether charging is enabled,
 * and the chosen charge pack, which is picked in ChangeChargeActivity. Control runs from onCreate
 * to a background executor that binds views, then to initialize on the UI thread, then to the
 * READ_PHONE_STATE check, then to SimManager's PhoneDetails fetch, and finally to setup, which
 * picks a layout from which slots hold a SIM. Per-SIM values live in LauncherPrefs under keys
 * ending in mSim1Key or mSim2Key, and onActivityResult rereads them when the picker returns. A
 * service row opens a prefilled SMS chosen by operator name.
 */
package com.we.settings.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.pay.activities.ChangeChargeActivity;
import com.we.simflect.models.PhoneDetails;

import zalvonor.ApiHelper;
import zalvonor.AnalyticsTracker;
import zalvonor.LauncherPrefs;
import zalvonor.MenuItem2;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import zalvonor.PackCharges;
import zalvonor.PermissionManager;
import io.reactivex.functions.Consumer;
import zalvonor.SimAdapter;
import zalvonor.SimInfo;
import zalvonor.SimManager;

import java.util.List;

public class PayManagementActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * slot's row to refresh from preferences.
     */
    public static final int REQUEST_CHANGE_SIM_1 = 1;
    public static final int REQUEST_CHANGE_SIM_2 = 2;

    private PermissionManager mPermissions;
    /**
     * Assigned only in the SimManager callback after permission is granted, so it stays null until
     * then; onActivityResult checks for that before reading it.
     */
    private PhoneDetails mPhoneDetails;

    LinearLayout mSim1Container;
    TextView mSim1Title;
    ImageView mSim1Thumb;
    TextView mSim1Operator;
    LinearLayout mSim1EnableCharge;
    SwitchCompat mSim1EnableChargeSwitch;
    LinearLayout mSim1PackCharge;
    TextView mSim1PackChargeTitle;

    LinearLayout mSim2Container;
    TextView mSim2Title;
    ImageView mSim2Thumb;
    TextView mSim2Operator;
    LinearLayout mSim2EnableCharge;
    SwitchCompat mSim2EnableChargeSwitch;
    LinearLayout mSim2PackCharge;
    TextView mSim2PackChargeTitle;

    /**
     * Set when setup takes its two-slot branch; checkService then offers a SIM chooser instead of
     * using SIM 1 directly.
     */
    private boolean mMultiSim = false;

    /**
     * Key suffix identifying SIM 1, chosen by setupOnlySimCard or setupSimCard1; every enable and
     * pack read or write for slot 0 appends it.
     */
    private String mSim1Key;
    /**
     * Slot 1 counterpart of mSim1Key, chosen by setupSimCard2 with "1" as its last fallback.
     */
    private String mSim2Key;

    CardView mCardView;
    LinearLayout mServiceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_management_activity);
        // View lookup is handed to the shared dispatcher's executor, and initView posts initialize
        // back to the UI thread, so initialize runs only after every widget field is assigned.
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    private void initView() {
        //Sim1
        mSim1Container = (LinearLayout) findViewById(R.id.sim1_container);
        mSim1Title = (TextView) findViewById(R.id.sim1_title);
        mSim1Thumb = (ImageView) findViewById(R.id.sim1_thumb);
        mSim1Operator = (TextView) findViewById(R.id.sim1_operator);
        mSim1EnableCharge = (LinearLayout) findViewById(R.id.sim1_enable_charge);
        mSim1EnableChargeSwitch = (SwitchCompat) findViewById(R.id.sim1_enable_charge_switch);
        mSim1PackCharge = (LinearLayout) findViewById(R.id.sim1_pack_charge);
        mSim1PackChargeTitle = (TextView) findViewById(R.id.sim1_pack_charge_title);

        //Sim2
        mSim2Container = (LinearLayout) findViewById(R.id.sim2_container);
        mSim2Title = (TextView) findViewById(R.id.sim2_title);
        mSim2Thumb = (ImageView) findViewById(R.id.sim2_thumb);
        mSim2Operator = (TextView) findViewById(R.id.sim2_operator);
        mSim2EnableCharge = (LinearLayout) findViewById(R.id.sim2_enable_charge);
        mSim2EnableChargeSwitch = (SwitchCompat) findViewById(R.id.sim2_enable_charge_switch);
        mSim2PackCharge = (LinearLayout) findViewById(R.id.sim2_pack_charge);
        mSim2PackChargeTitle = (TextView) findViewById(R.id.sim2_pack_charge_title);

        mCardView = (CardView) findViewById(R.id.suggest_call_pay);
        mServiceView = (LinearLayout) findViewById(R.id.service);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * Installs the toolbar as the action bar with a back arrow whose click behaves like the system
     * back key.
     */
    protected void initializeActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_arrow_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Runs on the UI thread once views are bound; logs the screen-shown event, then starts the
     * permission flow that ends in setup.
     */
    @Override
    protected void initialize() {
        initializeActionbar();

        AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, AnalyticsTracker.CALL_PAY_SHOW);
        requestPermistions();
    }

    /**
     * Passes a single value through the permission manager's ensure transformer, so the subscriber
     * receives whether READ_PHONE_STATE is granted.
     */
    private void requestPermistions() {
        mPermissions = PermissionManager.getInstance(this);
        Observable.just(true)
                .compose(mPermissions.ensure(Manifest.permission.READ_PHONE_STATE))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {

                        // Logs 1 for granted and 0 for denied, formatted into the tracker's
                        // permission template.
                        AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, String.format(AnalyticsTracker.CALL_PAY_PERMISSION, granted ? 1 : 0));
                        if (granted) {
                            // Phone details arrive asynchronously through this listener, and setup
                            // runs only here, so no SIM row is filled before the data exists.
                            SimManager.getInstance().getPhoneDetails(getApplication(), new SimManager.PhoneDetailsListener() {
                                @Override
                                public void onFetched(PhoneDetails details) {
                                    mPhoneDetails = details;
                                    setup();
                                }
                            }, true);
                        } else {
                            // Without the phone-state permission there is nothing to show, so the
                            // screen closes.
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }, new Action() {
                    @Override
                    public void run() {

                    }
                });
    }

    /**
     * Picks a layout from which slots report a SIM: neither gives a placeholder row, and only slot
     * 1 gives the single-SIM row. Otherwise (both slots, or only slot 2) the screen enters
     * multi-SIM mode and fills each present slot. Example: slot 1 absent and slot 2 present sets
     * mMultiSim to true and runs only setupSimCard2.
     */
    private void setup() {

        if (!mPhoneDetails.isSim1Avalible() && !mPhoneDetails.isSim2Avalible()) {
            setupEmptySimCard();
        } else if (mPhoneDetails.isSim1Avalible() && !mPhoneDetails.isSim2Avalible()) {
            setupOnlySimCard();
        } else {
            mMultiSim = true;

            if (mPhoneDetails.isSim1Avalible()) {
                setupSimCard1();
            }
            if (mPhoneDetails.isSim2Avalible()) {
                setupSimCard2();
            }
        }
    }

    /**
     * Refreshes the returning slot's pack title and switch from preferences whatever the
     * resultCode, so a cancelled picker simply redisplays the stored values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Until setup() has run there is nothing to refresh; setup() reads the stored values itself.
        if (mPhoneDetails == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CHANGE_SIM_1:
                // Reads the pack id stored for this SIM; an empty value means none was chosen, and
                // any other value is turned into a display name through the operator's pack list.
                String name1 = LauncherPrefs.getString("cyber://charge_sim:" + mSim1Key);
                if (TextUtils.isEmpty(name1)) {
                    mSim1PackChargeTitle.setText(R.string.pack_charges_not_choose);
                } else {
                    mSim1PackChargeTitle.setText(getNamePackCharge(mPhoneDetails.getSim1().getOperatorName(), name1));
                }
                // A missing entry defaults to enabled, matching the setup methods.
                boolean enable1 = LauncherPrefs.getInstance().getBoolean("cyber://enable_charge_sim:" + mSim1Key, true);
                mSim1EnableChargeSwitch.setChecked(enable1);
                break;

            case REQUEST_CHANGE_SIM_2:
                String name2 = LauncherPrefs.getString("cyber://charge_sim:" + mSim2Key);
                if (TextUtils.isEmpty(name2)) {
                    mSim2PackChargeTitle.setText(R.string.pack_charges_not_choose);
                } else {
                    mSim2PackChargeTitle.setText(getNamePackCharge(mPhoneDetails.getSim2().getOperatorName(), name2));
                }
                boolean enable2 = LauncherPrefs.getInstance().getBoolean("cyber://enable_charge_sim:" + mSim2Key, true);
                mSim2EnableChargeSwitch.setChecked(enable2);
                break;
        }
    }

    /**
     * Shows slot 1 as an empty SIM with the switch unchecked and every row disabled, and hides the
     * service row because there is no operator to use.
     */
    private void setupEmptySimCard() {
        mSim1Container.setVisibility(View.VISIBLE);
        mServiceView.setVisibility(View.GONE);
        mSim1Thumb.setImageResource(R.drawable.ic_sim_empty);
        mSim1Operator.setText(R.string.sim_unknow);
        mSim1EnableChargeSwitch.setChecked(false);
        mSim1EnableChargeSwitch.setEnabled(false);

        mSim1EnableCharge.setEnabled(false);
        mSim1PackCharge.setEnabled(false);
        mSim1PackChargeTitle.setText(R.string.sim_unknow);
    }

    /**
     * Makes the service row visible and binds its click: in multi-SIM mode the user picks a SIM
     * first, otherwise SIM 1's operator name is used directly.
     */
    private void checkService() {

        mServiceView.setVisibility(View.VISIBLE);
        mServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMultiSim) {
                    makeDialogChosseOperator();
                } else {
                    makeSms(mPhoneDetails.getSim1().getOperatorName());
                }
            }
        });
    }

    /**
     * Adds SIM 1 and then SIM 2 to the adapter, so dialog position 0 maps to SIM 1 and position 1
     * to SIM 2; the chosen entry's operator name goes to makeSms.
     */
    private void makeDialogChosseOperator() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PayManagementActivity.this);

        builder.setTitle(R.string.select_sim);
        builder.setNegativeButton(R.string.cancel, null);

        final SimAdapter adapter = new SimAdapter();
        adapter.addSimInfo(mPhoneDetails.getSim1());
        adapter.addSimInfo(mPhoneDetails.getSim2());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SimInfo simInfo = (SimInfo) adapter.getItem(which);
                makeSms(simInfo.getOperatorName());

            }
        });
        builder.show();

    }

    /**
     * Maps an operator name, compared exactly and case-sensitively, to a fixed short number and
     * message body. It then opens a messaging app through an ACTION_VIEW intent with an sms: URI
     * and a prefilled sms_body extra, and the user still has to send the message.
     */
    private void makeSms(String operatorName) {

        Intent intent = null;
        if (operatorName.equals("Viettel")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "1228", null));
            intent.putExtra("sms_body", "TC");
        } else if (operatorName.equals("Vinaphone")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "123", null));
            intent.putExtra("sms_body", "TK");

        } else if (operatorName.equals("MobiFone")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "994", null));
            intent.putExtra("sms_body", "KT");
        }

        // Any name other than the three recognised ones leaves intent null and shows a
        // not-supported dialog with the operator name inserted into the HTML message.
        if (intent != null) {
            startActivity(intent);
        } else {

            new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                    .setTitle(R.string.title_dialog_not_support)
                    .setMessage(Html.fromHtml(getString(R.string.content_dialog_not_support, operatorName)))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Single-SIM layout for slot 1; it uses the generic SIM icon and sets the title, unlike the
     * numbered icons of multi-SIM mode.
     */
    private void setupOnlySimCard() {
        checkService();

        mSim1Container.setVisibility(View.VISIBLE);
        mSim1Thumb.setImageResource(R.drawable.ic_sim);
        mSim1Operator.setText(mPhoneDetails.getSim1().getOperatorName());
        mSim1Title.setText(R.string.sim_title);

        String key;
        if (mPhoneDetails.getSim1().getSubscriptionId() >= 0) {
            key = String.valueOf(mPhoneDetails.getSim1().getSubscriptionId());
        } else if (!TextUtils.isEmpty(mPhoneDetails.getSim1().getSubscriberId())) {
            key = mPhoneDetails.getSim1().getSubscriberId();
        } else {
            key = String.valueOf(0);
        }

        mSim1Key = key;

        // The switch state is set before the listener below is attached, so loading the stored
        // value neither writes it back nor logs a toggle event.
        boolean enable1 = LauncherPrefs.getInstance().getBoolean("cyber://enable_charge_sim:" + mSim1Key, true);
        mSim1EnableChargeSwitch.setChecked(enable1);

        String name1 = LauncherPrefs.getString("cyber://charge_sim:" + key);
        if (TextUtils.isEmpty(name1)) {
            mSim1PackChargeTitle.setText(R.string.pack_charges_not_choose);
        } else {
            mSim1PackChargeTitle.setText(getNamePackCharge(mPhoneDetails.getSim1().getOperatorName(), name1));
        }

        // Each toggle, whether from the switch or its row, logs the new state and persists it
        // under this SIM's key.
        mSim1EnableChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, String.format(AnalyticsTracker.CALL_ENABLE_SIM1, isChecked ? 1 : 0));
                LauncherPrefs.getInstance().setBoolean("cyber://enable_charge_sim:" + mSim1Key, isChecked);
            }
        });
        // Tapping anywhere on the row toggles the switch, which fires the listener above.
        mSim1EnableCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSim1EnableChargeSwitch.toggle();
            }
        });

        mSim1PackCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, AnalyticsTracker.CALL_SIM1);

                // Only a SIM reported as supported opens the picker; slot 0 and the key are passed
                // so the picker's choice is stored where onActivityResult reads it.
                if (mPhoneDetails.getSim1().isSupport()) {
                    Intent intent = new Intent(PayManagementActivity.this, ChangeChargeActivity.class);
                    intent.putExtra(ChangeChargeActivity.EXTRA_SLOT, 0);
                    intent.putExtra(ChangeChargeActivity.EXTRA_KEY, mSim1Key);
                    startActivityForResult(intent, REQUEST_CHANGE_SIM_1);
                } else {

                    AlertDialog dialog = new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                            .setTitle(R.string.title_dialog_not_support)
                            .setMessage(Html.fromHtml(getString(R.string.content_dialog_not_support, mPhoneDetails.getSim1().getOperatorName())))
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, null)
                            .create();

                    dialog.show();
                }
            }
        });
    }

    /**
     * Multi-SIM row for slot 1, with the same key rules, preference reads and listeners as
     * setupOnlySimCard but the numbered icon and no title change. It also enables the service row,
     * which in multi-SIM mode opens the SIM chooser.
     */
    private void setupSimCard1() {
        checkService();

        mSim1Container.setVisibility(View.VISIBLE);
        mSim1Thumb.setImageResource(R.drawable.ic_sim1);
        mSim1Operator.setText(mPhoneDetails.getSim1().getOperatorName());

        String key;
        if (mPhoneDetails.getSim1().getSubscriptionId() >= 0) {
            key = String.valueOf(mPhoneDetails.getSim1().getSubscriptionId());
        } else if (!TextUtils.isEmpty(mPhoneDetails.getSim1().getSubscriberId())) {
            key = mPhoneDetails.getSim1().getSubscriberId();
        } else {
            key = String.valueOf(0);
        }

        mSim1Key = key;

        boolean enable1 = LauncherPrefs.getInstance().getBoolean("cyber://enable_charge_sim:" + key, true);
        mSim1EnableChargeSwitch.setChecked(enable1);

        String name1 = LauncherPrefs.getInstance().getString("cyber://charge_sim:" + key);
        if (TextUtils.isEmpty(name1)) {
            mSim1PackChargeTitle.setText(R.string.pack_charges_not_choose);
        } else {
            mSim1PackChargeTitle.setText(getNamePackCharge(mPhoneDetails.getSim1().getOperatorName(), name1));
        }

        mSim1EnableChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, String.format(AnalyticsTracker.CALL_ENABLE_SIM1, isChecked ? 1 : 0));
                LauncherPrefs.getInstance().setBoolean("cyber://enable_charge_sim:" + mSim1Key, isChecked);
            }
        });
        mSim1EnableCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSim1EnableChargeSwitch.toggle();
            }
        });

        mSim1PackCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, AnalyticsTracker.CALL_SIM1);

                if (mPhoneDetails.getSim1().isSupport()) {
                    Intent intent = new Intent(PayManagementActivity.this, ChangeChargeActivity.class);
                    intent.putExtra(ChangeChargeActivity.EXTRA_SLOT, 0);
                    intent.putExtra(ChangeChargeActivity.EXTRA_KEY, mSim1Key);
                    startActivityForResult(intent, REQUEST_CHANGE_SIM_1);
                } else {

                    AlertDialog dialog = new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                            .setTitle(R.string.title_dialog_not_support)
                            .setMessage(Html.fromHtml(getString(R.string.content_dialog_not_support, mPhoneDetails.getSim1().getOperatorName())))
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, null)
                            .create();

                    dialog.show();
                }
            }
        });
    }

    /**
     * Slot 2 counterpart of setupSimCard1, but it does not call checkService. Its final key
     * fallback is "1", which keeps it distinct from slot 1's fallback of "0".
     */
    private void setupSimCard2() {

        mSim2Container.setVisibility(View.VISIBLE);
        mSim2Thumb.setImageResource(R.drawable.ic_sim2);
        mSim2Operator.setText(mPhoneDetails.getSim2().getOperatorName());

        String key;
        if (mPhoneDetails.getSim2().getSubscriptionId() >= 0) {
            key = String.valueOf(mPhoneDetails.getSim2().getSubscriptionId());
        } else if (!TextUtils.isEmpty(mPhoneDetails.getSim2().getSubscriberId())) {
            key = mPhoneDetails.getSim2().getSubscriberId();
        } else {
            key = String.valueOf(1);
        }

        mSim2Key = key;

        boolean enable2 = LauncherPrefs.getInstance().getBoolean("cyber://enable_charge_sim:" + key, true);
        mSim2EnableChargeSwitch.setChecked(enable2);

        String name2 = LauncherPrefs.getString("cyber://charge_sim:" + key);
        if (TextUtils.isEmpty(name2)) {
            mSim2PackChargeTitle.setText(R.string.pack_charges_not_choose);
        } else {
            mSim2PackChargeTitle.setText(getNamePackCharge(mPhoneDetails.getSim2().getOperatorName(), name2));
        }

        mSim2EnableChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, String.format(AnalyticsTracker.CALL_ENABLE_SIM2, isChecked ? 1 : 0));
                LauncherPrefs.getInstance().setBoolean("cyber://enable_charge_sim:" + mSim2Key, isChecked);
            }
        });
        mSim2EnableCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSim2EnableChargeSwitch.toggle();
            }
        });

        mSim2PackCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.analytics(AnalyticsTracker.CALL_PAY, AnalyticsTracker.CALL_SIM2);

                // Slot 1 and REQUEST_CHANGE_SIM_2 route the result back to the slot 2 branch of
                // onActivityResult.
                if (mPhoneDetails.getSim2().isSupport()) {
                    Intent intent = new Intent(PayManagementActivity.this, ChangeChargeActivity.class);
                    intent.putExtra(ChangeChargeActivity.EXTRA_SLOT, 1);
                    intent.putExtra(ChangeChargeActivity.EXTRA_KEY, mSim2Key);
                    startActivityForResult(intent, REQUEST_CHANGE_SIM_2);
                } else {

                    AlertDialog dialog = new AlertDialog.Builder(PayManagementActivity.this, R.style.AppTheme_AlertDialog)
                            .setTitle(R.string.title_dialog_not_support)
                            .setMessage(Html.fromHtml(getString(R.string.content_dialog_not_support, mPhoneDetails.getSim2().getOperatorName())))
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok, null)
                            .create();

                    dialog.show();
                }
            }
        });
    }

    /**
     * Builds the operator's pack list and returns the name of the first item whose id equals the
     * stored id; a null list and a missing id both give the unknown-SIM string.
     */
    private String getNamePackCharge(String operatorName, String id) {

        final List<MenuItem2> menus = PackCharges.build(operatorName);

        if (menus != null) {
            for (MenuItem2 item : menus) {
                if (item.mId.equals(id)) {
                    return item.mName;
                }
            }
            return getString(R.string.sim_unknow);
        } else {
            return getString(R.string.sim_unknow);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
