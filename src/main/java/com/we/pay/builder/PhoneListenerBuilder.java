/*
 * Tracks an outgoing call to one number and, once the call log records it, prices the call against
 * a tariff set for the SIM that placed it, then reports the charge. build creates a registrar that
 * attaches a CallStateListener to the TelephonyManager. That listener writes each call state into
 * the static mState and, three seconds after it is built, registers a CallLogObserver on the call
 * log. When the log changes while mState is idle, the observer reads the newest matching entry and
 * works out which SIM slot placed the call. It then either stores and toasts the computed charge
 * or opens a confirmation screen when no tariff is saved for that SIM; static reflection helpers
 * resolve slot, subscriber and operator data across differing telephony APIs.
 */
package com.we.pay.builder;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.pay.activities.PopupConfirmActvity;
import com.we.pay.database.CallPayContentProvider;
import com.we.pay.model.PayInfo;
import com.we.simflect.models.PhoneDetails;

import zalvonor.DensityUtils;
import zalvonor.LauncherAppState;
import zalvonor.Tariff;
import zalvonor.TariffLookup;
import zalvonor.DisplayUtils;
import zalvonor.SimManager;
import zalvonor.SimInfo;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import zalvonor.LauncherPrefs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PhoneListenerBuilder {


    /**
     * Entry point for one call: numberCall must equal the call log's number text exactly, and an
     * mSlot of -1 lets the observer derive the slot from call log columns. Each call creates a new
     * listener and observer pair.
     */
    public static void build(Context context, String numberCall, int mSlot)
    {
        CallListenerRegistrar mCallListenerRegistrar = new CallListenerRegistrar( context);
        mCallListenerRegistrar.listen( numberCall,  mSlot);
    }
    /**
     * Last call state seen by any CallStateListener, written in onCallStateChanged and read in
     * CallLogObserver.onChange so that the observer acts only once the phone is back to idle. It
     * is shared by all instances, so with several listeners the most recent callback wins.
     */
    private static int mState;


    /**
     * Holds the context and wires a new CallStateListener for the given number and slot.
     */
    public static class CallListenerRegistrar {
        Context mContext;
        CallListenerRegistrar(Context context) {
            mContext = context;
        }

        public void listen(String numberCall, int mSlot){
                configurePreLollipop(mContext, numberCall, mSlot);
        }

        private void configurePreLollipop(Context context, String numberCall, int mSlot) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CallStateListener listener = new CallStateListener(context, numberCall, mSlot);
            // Subscribes to call state, call forwarding indicator and service state, but only call
            // state events affect charging. The listener stays attached until it detaches itself
            // on the idle that follows an outgoing call.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR | PhoneStateListener.LISTEN_SERVICE_STATE);
        }

    }

    /**
     * Per-call listener whose mFlag records how the current call began: empty before any call,
     * "oncall" after ringing, "outgoingcall" when the line went off-hook with no ringing first.
     */
    public static class CallStateListener extends PhoneStateListener {

        String mFlag = "";
        Context mContext;
        String mNumberCall;
        int mSlot;
        private CallLogObserver callObserver;
        Handler mHandler;


        /**
         * new Handler() binds to the Looper of the constructing thread, so this constructor must
         * run on a thread that has one.
         */
        CallStateListener(Context context, String numberCall, int mSlot) {
            mContext = context;
            mNumberCall   = numberCall;
            this.mSlot      = mSlot;
            callObserver    = new CallLogObserver(mNumberCall, mSlot);
            mFlag = "";
            mHandler        = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Registration happens 3000 ms after construction; notifyForDescendants is
                    // true, so changes to single rows under the calls URI also reach the observer.
                    mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);

                }
            }, 3000);
        }

        private void getCallDetails() {
            TelephonyManager tm = (TelephonyManager) LauncherAppState.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            boolean mIsSamsung = DeviceInfo.DEVICE.equals("samsung");

            Uri calls = Build.VERSION.SDK_INT >= 23  && mIsSamsung  ? Uri.parse("content://logs/call") : CallLog.Calls.CONTENT_URI;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Stored before the switch so that a log change arriving after this idle event already
            // sees CALL_STATE_IDLE.
            mState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only a call that went off-hook without ringing detaches the listener; an
                    // answered incoming call goes RINGING then OFFHOOK, keeps "oncall", and the
                    // listener stays registered.
                    if(mFlag.equals("outgoingcall"))
                    {
                        // The dialled call has ended: this listener is done with it.
                        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                    }
                    // Reset on every idle so that the next call is classified from scratch.
                    mFlag = "";
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // The isEmpty checks keep the first classification for the whole call: RINGING
                    // followed by OFFHOOK still leaves "oncall".
                    if(mFlag.isEmpty())
                        mFlag = "oncall";
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if(mFlag.isEmpty())
                        mFlag = "outgoingcall";
                    break;
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // None of the service state cases takes any action; the event just passes on to the
            // superclass.
            switch (serviceState.getState()) {
                case ServiceState.STATE_EMERGENCY_ONLY:
                    break;
                case ServiceState.STATE_IN_SERVICE:
                    break;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    break;
                case ServiceState.STATE_POWER_OFF:
                    break;
            }
            super.onServiceStateChanged(serviceState);
        }

        @Override
        public void onCallForwardingIndicatorChanged(boolean cfi) {
            super.onCallForwardingIndicatorChanged(cfi);
        }

    }
    /**
     * Watches the call log for one number and slot, and unregisters itself once a matching log row
     * is found, so it serves a single call.
     */
    public static class CallLogObserver extends ContentObserver {
        String mNumberCall;
        int mSlot;
        public CallLogObserver(String numbercall, int mSlot) {
            // With a null Handler, onChange is not posted to a looper but runs on the thread that
            // delivers the notification.
            super(null);
            this.mNumberCall = numbercall;
            this.mSlot = mSlot;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Log writes made during a call are ignored; only changes seen while the shared state
            // is idle start the lookup.
            if(mState == TelephonyManager.CALL_STATE_IDLE){
                getCallDetails();
            }
        }

        private String checkIdCuoc(PayInfo mPayInfo) {
            String maIdCuoc =  LauncherPrefs.getInstance().getString("cyber://charge_sim:" + mPayInfo.mKeySave);
            return maIdCuoc;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }


        private void getCallDetails() {
            Context mContext = App.getContext();
                // Without READ_CALL_LOG it returns at once and the observer stays registered for
                // later changes.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                boolean mIsSamsung = DeviceInfo.DEVICE.equals("samsung");

                // Samsung devices on API 23 and later are queried through a separate call log URI;
                // every other device uses the standard CallLog URI.
                Uri calls = Build.VERSION.SDK_INT >= 23 && mIsSamsung  ? Uri.parse("content://logs/call") : CallLog.Calls.CONTENT_URI;

                long endLongTime = new Date().getTime();
                // Selects rows dated up to now whose number equals numberCall exactly, newest
                // first, so moveToFirst lands on the latest call to that number; a number stored
                // in another format matches nothing.
                Cursor cur = mContext.getContentResolver().query(calls, null,
                        CallLog.Calls.DATE + "<=? AND " + CallLog.Calls.NUMBER + "=?",
                        new String[]{String.valueOf(endLongTime), String.valueOf(mNumberCall)},
                        CallLog.Calls.DATE + " DESC");
                cur.getColumnIndex(CallLog.Calls.NUMBER);
                int type = cur.getColumnIndex(CallLog.Calls.TYPE);
                int date = cur.getColumnIndex(CallLog.Calls.DATE);
                int duration = cur.getColumnIndex(CallLog.Calls.DURATION);
                // Index of the first known SIM column that is present, or -1; it decides whether
                // the slot can be read from the row.
                int simId = getSimIdColumn(cur);
                if (cur.moveToFirst()) {
                    String callType = cur.getString(type);
                    String callDate = cur.getString(date);
                    // The date column holds epoch milliseconds as text.
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    int callDuration = Integer.valueOf(cur.getString(duration));
                    // Only outgoing calls with a positive duration are charged; a zero-length or
                    // incoming entry still ends the observer below with no charge.
                    if (Integer.parseInt(callType) == CallLog.Calls.OUTGOING_TYPE && callDuration > 0) {
                            // Slot resolution and charging continue in onFetched, which receives
                            // both SIMs' details.
                            SimManager.getInstance().getPhoneDetails(mContext, new SimManager.PhoneDetailsListener() {
                                @Override
                                public void onFetched(PhoneDetails phoneDetails) {
                                    int codeSlot = mSlot;
                                    SimInfo sim1 = phoneDetails.getSim1();
                                    SimInfo sim2 = phoneDetails.getSim2();
                                    String simIdColumnName = "";
                                    int simIdValue = -1;
                                    // Row columns are consulted only when the caller passed -1 and
                                    // a SIM column exists; an explicit slot leaves simIdColumnName
                                    // empty, which also skips the subscription id copy below.
                                    if (codeSlot == -1 && simId >= 0) {
                                        simIdColumnName = cur.getColumnName(simId);

                                        if (simIdColumnName.equals("sim_index")) {
                                            String mSimIndex = cur.getString(simId);
                                            // sim_index is compared as a suffix of SIM1's
                                            // subscriber id: a match gives slot 0, anything else
                                            // slot 1.
                                            codeSlot = sim1.getSubscriberId().endsWith(mSimIndex) ? 0 : 1;
                                        }
                                        else {
                                            simIdValue = cur.getInt(simId);
                                            // simnum counts from 1: a value of 2 gives slot 1,
                                            // while 1 or 0 gives slot 0.
                                            if (simIdColumnName.equals("simnum"))
                                                codeSlot = Math.max(0, simIdValue -1);
                                            List availableSimIdColumns = Arrays.asList("sim_id", "simid", "subscription_id", "sub_id");
                                            // Subscription-id columns are turned into a slot by
                                            // getSimSlot, which can return the id itself when no
                                            // slot is found.
                                            if (availableSimIdColumns.contains(simIdColumnName))
                                                codeSlot = getSimSlot(mContext, simIdValue);
                                        }
                                    }
                                    // The slotid and slot_id columns match none of the branches
                                    // above, so they also end here with the slot still unresolved.
                                    if (codeSlot == -1)
                                        codeSlot = 0; // default SIM1
                                    List availableSimIdColumns = Arrays.asList("sim_id", "simid", "subscription_id", "sub_id");
                                    // When the row carried a subscription id, it is copied into
                                    // the matching SimInfo if that SIM had none; for example,
                                    // sub_id 5 on slot 0 with sim1 at -1 sets sim1's id to 5,
                                    // which the key below then uses.
                                    if (availableSimIdColumns.contains(simIdColumnName) ) {
                                        if(codeSlot == 0) {
                                            if(simIdValue >= 0 && sim1.getSubscriptionId() == -1) {
                                                sim1.setSubscriptionId(simIdValue);
                                            }

                                        } else {
                                            if(simIdValue >= 0 && sim2.getSubscriptionId() == -1) {
                                                sim2.setSubscriptionId(simIdValue);
                                            }
                                        }
                                    }

                                    // The call date is passed as its millisecond value in text
                                    // form, and the duration is in seconds.
                                    PayInfo mPayInfo = new PayInfo(mNumberCall, callDayTime.getTime() + "", "", codeSlot, callDuration);
                                    // Any slot other than 0 is treated as SIM2.
                                    if (codeSlot == 0) {
                                        String simOperator = sim1.getOperatorName();
                                        mPayInfo.setSimOperator(simOperator);

                                        // The pref key prefers the subscription id, then the
                                        // subscriber id, then the slot number as text; for
                                        // example, a SIM on slot 0 with neither id gives key "0".
                                        if (sim1.getSubscriptionId() >= 0)
                                            mPayInfo.mKeySave = String.valueOf(sim1.getSubscriptionId());
                                        else if (!TextUtils.isEmpty(sim1.getSubscriberId())) {
                                            mPayInfo.mKeySave = sim1.getSubscriberId();
                                        } else {
                                            mPayInfo.mKeySave = String.valueOf(codeSlot);
                                        }
                                    } else {
                                        String simOperator = sim2.getOperatorName();
                                        mPayInfo.setSimOperator(simOperator);
                                        if (sim2.getSubscriptionId() >= 0)
                                            mPayInfo.mKeySave = String.valueOf(sim2.getSubscriptionId());
                                        else if (!TextUtils.isEmpty(sim2.getSubscriberId())) {
                                            mPayInfo.mKeySave = sim2.getSubscriberId();
                                        } else {
                                            mPayInfo.mKeySave = String.valueOf(codeSlot);
                                        }
                                    }

                                    String maCuocTra = checkIdCuoc(mPayInfo); // get thong tin cuoc
                                    // Charging is on by default for each SIM key; only a stored
                                    // false turns off both the charge and the confirmation screen.
                                    boolean active = LauncherPrefs.getInstance().getBoolean("cyber://enable_charge_sim:" + mPayInfo.mKeySave, true);
                                    // Final copy of the slot so that the anonymous Observer below
                                    // can use it.
                                    final int finalSlotSim = codeSlot;
                                    if (active) {
                                        if (!TextUtils.isEmpty(maCuocTra)) {
                                            TariffLookup load = new TariffLookup();
                                            // An unknown tariff id yields null, and then nothing
                                            // is stored or shown.
                                            Tariff payModel = load.getPay(maCuocTra);
                                            if (payModel != null) {
                                                // insert mPayInfo vo Db
                                                mPayInfo.mMoney = load.getMoneyAtStr(payModel.getCharge(mPayInfo.mDuration, mPayInfo.mPhoneTo));
                                                // The charge comes from the call duration and the
                                                // dialled number. The row is inserted through the
                                                // provider, and observers of the call URI are told
                                                // of the new row.
                                                mContext.getContentResolver().insert(CallPayContentProvider.CONTENT_URI_CALL, mPayInfo.getContentValue());
                                                mContext.getContentResolver().notifyChange(CallPayContentProvider.CONTENT_URI_CALL, null);
                                                // tra ket qua
                                                Observable.just(true)
                                                        .map(new Function<Boolean, Boolean>() {
                                                            @Override
                                                            public Boolean apply(Boolean s) {
                                                                try {
                                                                    // No subscribeOn is set, so this step runs on the
                                                                    // subscribing thread and holds it for 1.5 s before
                                                                    // observeOn hands the result to the main thread.
                                                                    Thread.sleep(1500);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }

                                                                return true;
                                                            }
                                                        })
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<Boolean>() {

                                                            @Override
                                                            public void onComplete() {
                                                                // Runs on the main thread because of observeOn,
                                                                // which the toast needs.
                                                                showMessageCharge(mContext, mPayInfo, finalSlotSim);
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                            }

                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                            }

                                                            @Override
                                                            public void onNext(Boolean response) {
                                                            }
                                                        });
                                            }

                                        } else {
                                            // can nhap cuoc cho thue bao
                                            Intent intent = new Intent(mContext, PopupConfirmActvity.class);
                                            // The activity is started from a non-activity context,
                                            // so NEW_TASK is required; the PayInfo travels as an
                                            // extra under the activity's EXTRA key.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(PopupConfirmActvity.EXTRA, mPayInfo);
                                            mContext.startActivity(intent);
                                        }
                                    }
                                }
                            });
                    }

                    // The cursor is closed in both cases. An empty result leaves
                    // the observer registered for the next change.
                    cur.close();
                    // Once a row has been found the observer stops watching, so the next call
                    // needs a new build.
                    mContext.getContentResolver().unregisterContentObserver(this);
                } else {
                    cur.close();
                }

        }



    }

    /**
     * Exception thrown when a gemini method cannot be found via reflection
     */
    public static class GeminiMethodNotFoundException extends Exception {

        private static final long serialVersionUID = -996812356902545308L;

        /**
         * The message carries the name of the method that neither reflective overload could reach.
         */
        public GeminiMethodNotFoundException(String info) {
            super(info);
        }

    }

    /**
     * Shows a long toast built from the pay_charges_message layout, centred at the top and 50 dp
     * down. It must be called on the main thread.
     */
    private static void showMessageCharge(Context mContext, PayInfo mPayInfo, int mSlot) {
        View view = View.inflate(mContext, R.layout.pay_charges_message, null);
        Toast toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_LONG);
        int yOffset = DensityUtils.dip2px(50.0F);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.setView(view);
        ImageView mSlotView = (ImageView) view.findViewById(R.id.slot);
        TextView mNumberView = (TextView) view.findViewById(R.id.number);
        TextView mOperatorView = (TextView) view.findViewById(R.id.operator);
        TextView mDurationView = (TextView) view.findViewById(R.id.duration);
        TextView mChargesView = (TextView) view.findViewById(R.id.charges);
        // Slot 0 shows the SIM1 icon, and any other value shows the SIM2 icon.
        int res = mSlot == 0 ? R.drawable.ic_sim1 : R.drawable.ic_sim2;
        mSlotView.setImageResource(res);
        // mDuration is in seconds, so 75 becomes 75000 ms before it is formatted as timer text.
        String duration = DisplayUtils.getInstance().miliSecondsToTimerText(mPayInfo.mDuration * 1000L);
        mOperatorView.setText(mPayInfo.getSimOperator());
        mNumberView.setText(mPayInfo.mPhoneTo);
        mDurationView.setText(duration);
        mChargesView.setText(mPayInfo.mMoney);
        toast.show();
    }

    /**
     * Get the index of the column holding the sim id
     * @param cursor The call log cursor
     * @return The column index, or -1 if none is found
     */
    public static int getSimIdColumn(Cursor cursor) {
        // Candidate names are checked in this order and the first one present wins; for example, a
        // cursor with both sub_id and sim_id returns the index of sim_id.
        List<String> simIdColumnNames = Arrays.asList("sim_id", "simid", "simnum", "slotid", "slot_id", "subscription_id", "sub_id", "sim_index");

        for (String simIdColumnName : simIdColumnNames) {
            int simIdColumnIndex = cursor.getColumnIndex(simIdColumnName);
            if (simIdColumnIndex >= 0)
                return simIdColumnIndex;
        }
        return -1;
    }

    /**
     * Print the SubscriptionManager methods available on this device
     */
    public static void printTelephonyManagerMethodNamesForThisDevice(Context context) {
        TelephonyManager telephonyManager
                = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class telephonyManagerClass;

            // Prints every public method of SubscriptionManager, inherited ones included, together
            // with its declaring class; if the class is missing, only a stack trace is printed.
            telephonyManagerClass = Class.forName("android.telephony.SubscriptionManager");

            Method[] methods = telephonyManagerClass.getMethods();
            for (int idx = 0; idx < methods.length; idx++) {
                System.out.println("\n" + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the subscriber id from the telephony manager
     *
     * Reference methods:
     * - getSubscriberId(long)
     * - getSubscriberId(int)
     * @param subId The subscriptionId
     * @return The subscriber id
     * @throws GeminiMethodNotFoundException
     */
    public static String getSubscriberId(long subId) throws GeminiMethodNotFoundException {
        String tmSerial = "";
        // Tries a long-parameter getSubscriberId and then an int-parameter one, each on a
        // TelephonyManager built through a no-argument constructor; if both fail,
        // GeminiMethodNotFoundException is thrown.
        try {
            Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
            Class[] parameter = new Class[1];
            parameter[0] = long.class;

            Constructor[] telephonyConstructors = telephonyClass.getDeclaredConstructors();
            Constructor constructor = null;
            // Stops at the first declared constructor that takes no parameters; setAccessible lets
            // a non-public one be called.
            for (int i = 0; i < telephonyConstructors.length; i++) {
                constructor = telephonyConstructors[i];
                if (constructor.getGenericParameterTypes().length == 0) break;
            }
            constructor.setAccessible(true);
            Object telephonyInstance = constructor.newInstance();
            Method getSubscriberId = telephonyInstance.getClass().getDeclaredMethod("getSubscriberId", parameter);
            // Method.invoke widens the boxed int to the long parameter, so an id within int range
            // passes through unchanged.
            Object ob_phone = getSubscriberId.invoke(telephonyInstance, (int)subId);
            tmSerial = ob_phone.toString();
        } catch (Exception e) {
            // The first failure is printed before the int overload is tried.
            e.printStackTrace();

            // fallback
            try {
                Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
                Class[] parameter = new Class[1];
                parameter[0] = int.class;

                Constructor[] telephonyConstructors = telephonyClass.getDeclaredConstructors();
                Constructor constructor = null;
                for (int i = 0; i < telephonyConstructors.length; i++) {
                    constructor = telephonyConstructors[i];
                    if (constructor.getGenericParameterTypes().length == 0) break;
                }
                constructor.setAccessible(true);
                Object telephonyInstance = constructor.newInstance();
                Method getSubscriberId = telephonyInstance.getClass().getDeclaredMethod("getSubscriberId", parameter);
                tmSerial = (String)getSubscriberId.invoke(telephonyInstance, (int)subId);

            } catch (Exception ignored) {
                // The cause of the second failure is dropped, and only the method name is
                // reported.
                throw new GeminiMethodNotFoundException("getSubscriberId");
            }
        }

        return tmSerial;
    }

    /**
     * Get the sim operator code from multi sim devices
     * Reference methods:
     * - getSimOperator(long)
     * - getSimOperator(int)
     * @param subId The subscriptionId
     * @return The operator code
     */
    public static String getSimOperator(long subId) throws GeminiMethodNotFoundException {
        String operator = "";
        // Uses the same two-step reflection as getSubscriberId, but calls getSimOperator and
        // returns its operator code string.
        try {
            Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
            Class[] parameter = new Class[1];
            parameter[0] = long.class;

            Constructor[] telephonyConstructors = telephonyClass.getDeclaredConstructors();
            Constructor constructor = null;
            for (int i = 0; i < telephonyConstructors.length; i++) {
                constructor = telephonyConstructors[i];
                if (constructor.getGenericParameterTypes().length == 0) break;
            }
            constructor.setAccessible(true);
            Object telephonyInstance = constructor.newInstance();
            Method getSimOperator = telephonyInstance.getClass().getDeclaredMethod("getSimOperator", parameter);
            Object ob_phone = getSimOperator.invoke(telephonyInstance, (int)subId);
            operator = ob_phone.toString();

        } catch (Exception e) {
            e.printStackTrace();

            // fallback
            try {
                Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
                Class[] parameter = new Class[1];
                parameter[0] = int.class;

                Constructor[] telephonyConstructors = telephonyClass.getDeclaredConstructors();
                Constructor constructor = null;
                for (int i = 0; i < telephonyConstructors.length; i++) {
                    constructor = telephonyConstructors[i];
                    if (constructor.getGenericParameterTypes().length == 0) break;
                }
                constructor.setAccessible(true);
                Object telephonyInstance = constructor.newInstance();
                Method getSimOperator = telephonyInstance.getClass().getDeclaredMethod("getSimOperator", parameter);
                operator = (String)getSimOperator.invoke(telephonyInstance, (int)subId);

            } catch (Exception ignored) {
                throw new GeminiMethodNotFoundException("getSimOperator");
            }
        }

        return operator;
    }

    /**
     * Get the sim slot id from multi sim devices
     * @param method The SubscriptionManager method name
     * @param subId The subscriptionId
     * @return The slot id
     * @throws PhoneListenerBuilder.GeminiMethodNotFoundException
     */
    public static int getSlotId(String method, int subId) throws PhoneListenerBuilder.GeminiMethodNotFoundException {
            // Looks up a static SubscriptionManager method by the given name, first with a long
            // parameter and then with an int one. invoke ignores the receiver for static methods,
            // and the result is unboxed to int; if both lookups fail, the exception names the
            // method.
            try {
                Class subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method getSlotId = subscriptionManagerClass.getMethod(method, long.class);
                int slotId = (int)getSlotId.invoke(subscriptionManagerClass, subId);
                return slotId;

            } catch (Exception e) {
                // fallback
                try {
                    Class subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                    Method getSlotId = subscriptionManagerClass.getMethod(method, int.class);
                    int slotId = (int)getSlotId.invoke(subscriptionManagerClass, subId);
                    return slotId;
                } catch (Exception ignored) {
                    throw new PhoneListenerBuilder.GeminiMethodNotFoundException(method);
                }
            }
    }


    /**
     * Get the sim slot index for a subscription id
     * @param context The package context
     * @param simNum The subscription id
     * @return The slot index, or simNum if it cannot be resolved
     */
    @TargetApi(22)
    public static int getSimSlot(Context context, int simNum) {
        // On API 22 and later the system service maps an active subscription id to its slot; a
        // null result for an unknown or inactive id falls through to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager manager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo subInfo = manager.getActiveSubscriptionInfo(simNum);
            if (subInfo != null)
                return subInfo.getSimSlotIndex();
        }

        // fallback
        int codeSlot;

        try {
            // The reflective path uses the getSlotId method name; a failure is printed and turned
            // into -1.
            codeSlot = getSlotId("getSlotId", simNum);
        } catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            codeSlot = -1;
        }

        // A negative slot falls back to the input value itself: simNum 1 with no resolvable slot
        // returns 1, which callers then treat as a slot number.
        return (codeSlot >= 0) ? codeSlot : simNum;
    }


}
