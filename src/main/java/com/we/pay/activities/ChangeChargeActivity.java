/*
 * Lets the user pick a charge pack for one SIM slot, chosen by a slot index and a key passed as
 * intent extras. View lookup runs on a dispatcher executor, which posts initialize back to the UI
 * thread; initialize then reads the extras and asks SimManager for phone details. The details
 * callback picks which SIM to show, and that SIM's operator name drives the logo, the pack list
 * and the action for each entry. Confirming a pack stores an enable flag and the pack id in
 * LauncherPrefs under keys ending in the extra key, while the close button stores a disabled flag.
 */
package com.we.pay.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.simflect.models.PhoneDetails;

import zalvonor.ChargeAdapter;
import zalvonor.PackCharges;
import zalvonor.MenuItem2;
import zalvonor.SimManager;
import zalvonor.SimInfo;
import zalvonor.LauncherPrefs;
import zalvonor.ApiHelper;

import java.util.List;

public class ChangeChargeActivity extends BaseActivity {
	/**
	 * EXTRA_SLOT carries the zero-based SIM slot; EXTRA_KEY carries the suffix for every
	 * preference key written here.
	 */
	public static String EXTRA_SLOT = "extra_slot";
	public static String EXTRA_KEY = "extra_key";
	ListView mListView;
	ChargeAdapter mAdapter;
	TextView mChooseCharge;
	ImageView mOperatorThumb;

	/**
	 * mSlot and mKey are filled in initialize; mPhoneDetails is set by the SimManager callback
	 * just before setup reads it.
	 */
	private int mSlot;
	private String mKey;
	private PhoneDetails mPhoneDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_change_charge_activity);
		// initView runs off the UI thread on the dispatcher's executor and then posts initialize
		// back to the UI thread.
		ApiHelper.getDispatcher().executorService().execute(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		});

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.close).setOnClickListener(_click);
		// initialize touches the action bar and the list, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initialize();
			}
		});
	}

	/**
	 * Close button handler: OK writes false to the enable flag for this key and finishes, while
	 * Cancel leaves the prefs unchanged.
	 */
	View.OnClickListener _click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(ChangeChargeActivity.this,
					R.style.AppTheme_AlertDialog)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LauncherPrefs.getInstance().setBoolean("cyber://enable_charge_sim:"+mKey, false);
							finish();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.setTitle(R.string.close_change_pack_title)
					.setMessage(R.string.close_change_pack_message)
					.setCancelable(true)
					.create()
					.show();
		}
	};

	/**
	 * Does nothing if the layout has no toolbar; otherwise the navigation arrow routes to
	 * onBackPressed.
	 */
	protected void initializeActionbar(){
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	protected void initialize() {
		initializeActionbar();

		Intent intent = getIntent();
		// A missing slot extra defaults to 0, meaning the first SIM.
		mSlot = intent.getIntExtra(EXTRA_SLOT, 0);
		mKey = intent.getStringExtra(EXTRA_KEY);

		// setup is only called from this callback, so mPhoneDetails is always set before setup
		// dereferences it.
		SimManager.getInstance().getPhoneDetails(this, new SimManager.PhoneDetailsListener() {
			@Override
			public void onFetched(PhoneDetails details) {
				mPhoneDetails = details;
				setup();
			}
		});
	}

	private void setup() {
		// Single-SIM phones ignore mSlot. On dual-SIM phones, a slot other than 0 or 1 sets
		// nothing up and the activity stays open.
		if(!mPhoneDetails.isDualSIM()){
			setupOnlySimCard();
		}else {
			if(mSlot == 0){
				setupSimCard1();
			}else if(mSlot == 1){
				setupSimCard2();
			}
		}
	}

	/**
	 * Uses SIM 1, falling back to SIM 2. The activity finishes if there is no SIM, no operator
	 * name, or no pack list for that operator.
	 */
	private void setupOnlySimCard(){
		SimInfo sim = mPhoneDetails.getSim1();
		if(sim == null){
			sim = mPhoneDetails.getSim2();
		}
		if(sim == null){
			finish();
		}else{
			LinearLayout headerLayout =  (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pay_change_charge_header, null);
			mChooseCharge = (TextView) headerLayout.findViewById(R.id.suggest_choose_charge);
			mOperatorThumb = (ImageView) headerLayout.findViewById(R.id.operator_thumb);
			// A space is passed where the dual-SIM variants pass the one-based slot number.
			mChooseCharge.setText(getString(R.string.suggest_choose_pack_charge, " "));
			final String opeartor = sim.getOperatorName();
			if(TextUtils.isEmpty(opeartor)){
				finish();
			}else{
				setupLogo(opeartor);
				List<MenuItem2> packCharges = PackCharges.build(opeartor);
				if(packCharges == null){
					finish();
				}else{
					mAdapter = new ChargeAdapter(getApplicationContext(), packCharges, mSlot, mKey, opeartor);
					// The header is added before setAdapter, because older ListView versions
					// reject headers added after an adapter is set.
					mListView.addHeaderView(headerLayout);
					mListView.setAdapter(mAdapter);

					mAdapter.setIChooseChargeItemListener(new ChargeAdapter.ChooseChargeItemListener() {
						@Override
						public void onChoose(MenuItem2 entry) {
							// Entries without an id are check actions handled by
							// actionCheckPackage; entries with an id are packs that go through the
							// confirm dialog.
							if(TextUtils.isEmpty(entry.mId)){
								actionCheckPackage(entry, opeartor);
							}else{
								showDialogConfirm(entry);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Only these three exact, case-sensitive names set a logo; any other operator leaves the
	 * header image as inflated.
	 */
	private void setupLogo(String opeartorName){
		if(opeartorName.equals("Viettel")){
			mOperatorThumb.setImageResource(R.drawable.luckyspin_logo_viettel);
		}else if(opeartorName.equals("Vinaphone")){
			mOperatorThumb.setImageResource(R.drawable.luckyspin_logo_vinaphone);
		}else if(opeartorName.equals("MobiFone")){
			mOperatorThumb.setImageResource(R.drawable.luckyspin_logo_mobifone);
		}
	}

	/**
	 * Same flow as setupOnlySimCard, but bound strictly to SIM 1 with no fallback to SIM 2.
	 */
	private void setupSimCard1(){
		SimInfo sim = mPhoneDetails.getSim1();
		if(sim == null){
			finish();
		}else{
			LinearLayout headerLayout =  (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pay_change_charge_header, null);
			mChooseCharge = (TextView) headerLayout.findViewById(R.id.suggest_choose_charge);
			mOperatorThumb = (ImageView) headerLayout.findViewById(R.id.operator_thumb);
			// mSlot+1 converts the zero-based slot to the displayed number, so slot 0 shows as 1.
			mChooseCharge.setText(getString(R.string.suggest_choose_pack_charge, String.valueOf(mSlot+1)));
			final String opeartor = sim.getOperatorName();
			if(TextUtils.isEmpty(opeartor)){
				finish();
			}else{
				setupLogo(opeartor);
				List<MenuItem2> packCharges = PackCharges.build(opeartor);
				if(packCharges == null){
					finish();
				}else{
					mAdapter = new ChargeAdapter(getApplicationContext(), packCharges, mSlot, mKey, opeartor);
					mListView.addHeaderView(headerLayout);
					mListView.setAdapter(mAdapter);

					mAdapter.setIChooseChargeItemListener(new ChargeAdapter.ChooseChargeItemListener() {
						@Override
						public void onChoose(MenuItem2 entry) {
							if(TextUtils.isEmpty(entry.mId)){
								actionCheckPackage(entry, opeartor);
							}else{
								showDialogConfirm(entry);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Type 1 opens a prefilled SMS compose screen for Viettel, or the dialer with a code for the
	 * other two operators; other types open the dialer with a per-operator number. ACTION_VIEW and
	 * ACTION_DIAL only open the app with the number filled in, so nothing is sent or dialed here.
	 * Unrecognised operators do nothing.
	 */
	private void actionCheckPackage(MenuItem2 entry, String opeartor){
		if(entry.getType() == 1){
			if(opeartor.equals("Viettel")){
				Intent smsIntent = new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms", "195", null));
				smsIntent.putExtra("sms_body","GC");
				startActivity(smsIntent);
			}else if(opeartor.equals("Vinaphone")){
				Intent DialIntent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", "*101#", null));
				startActivity(DialIntent);
			}else if(opeartor.equals("MobiFone")){
				Intent DialIntent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", "*101#", null));
				startActivity(DialIntent);
			}
		}else{
			if(opeartor.equals("Viettel")){
				Intent DialIntent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", "198", null));
				startActivity(DialIntent);
			}else if(opeartor.equals("Vinaphone")){
				Intent DialIntent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", "9191", null));
				startActivity(DialIntent);
			}else if(opeartor.equals("MobiFone")){
				Intent DialIntent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", "9090", null));
				startActivity(DialIntent);
			}
		}
	}

	/**
	 * Mirror of setupSimCard1 for SIM 2; here mSlot is 1, so the header shows 2.
	 */
	private void setupSimCard2(){
		SimInfo sim = mPhoneDetails.getSim2();
		if(sim == null){
			finish();
		}else{
			LinearLayout headerLayout =  (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pay_change_charge_header, null);
			mChooseCharge = (TextView) headerLayout.findViewById(R.id.suggest_choose_charge);
			mOperatorThumb = (ImageView) headerLayout.findViewById(R.id.operator_thumb);
			mChooseCharge.setText(getString(R.string.suggest_choose_pack_charge, String.valueOf(mSlot+1)));
			final String opeartor = sim.getOperatorName();
			if(TextUtils.isEmpty(opeartor)){
				finish();
			}else{
				setupLogo(opeartor);
				List<MenuItem2> packCharges = PackCharges.build(opeartor);
				if(packCharges == null){
					finish();
				}else{
					mAdapter = new ChargeAdapter(getApplicationContext(), packCharges, mSlot, mKey, opeartor);
					mListView.addHeaderView(headerLayout);
					mListView.setAdapter(mAdapter);

					mAdapter.setIChooseChargeItemListener(new ChargeAdapter.ChooseChargeItemListener() {
						@Override
						public void onChoose(MenuItem2 entry) {
							if(TextUtils.isEmpty(entry.mId)){
								actionCheckPackage(entry, opeartor);
							}else{
								showDialogConfirm(entry);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Confirm writes the enable flag and the entry's id under keys built from mKey, marks the
	 * entry checked, and finishes; Back only closes the dialog.
	 */
	private void showDialogConfirm(final MenuItem2 entry){
		AlertDialog dialog = new AlertDialog.Builder(ChangeChargeActivity.this)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LauncherPrefs.getInstance().setBoolean("cyber://enable_charge_sim:"+mKey, true);
						LauncherPrefs.getInstance().setString("cyber://charge_sim:"+mKey, entry.mId);
						entry.mChecked = true;
						mAdapter.notifyDataSetChanged();
						finish();
					}
				})
				.setNegativeButton(R.string.back, null)
				.setTitle(R.string.confirm_pack_charges_title)
				.setMessage(Html.fromHtml(getString(R.string.confirm_pack_charges_content, entry.mName, String.valueOf(mSlot+1))))
				.setCancelable(true)
				.create();
		// Every dismissal, including Back, cancel and outside taps, refreshes the list so the rows
		// redraw from the current entry state.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAdapter.notifyDataSetChanged();
			}
		});
		dialog.show();
	}
}
