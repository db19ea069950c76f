/*
 * Shows one day at a time in a pager anchored on the date from the arguments, with a header giving
 * the selected day's lunar date, the strings from Ngay_can_chi, Thang_can_chi and Nam_can_chi, and
 * the day's list of good hours. A live clock shows the time and the current hour branch, colored
 * when that branch is in the day's good-hour list. updateCal fills the header and rebuilds the
 * static arrGioHD list that the clock reads, so it runs in onCreateView, before onResume starts
 * the clock thread. The clock thread stores the time in static fields each second and posts to
 * ClockHandler, which updates the static views on the handler's thread. Banner and interstitial
 * ads are chosen by Firebase Remote Config values, and when a Facebook ad fails to load an AdMob
 * ad is requested instead.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LunarDateFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public static final String ARG_TIMESTAMP = "arg_timestamp";

    private Context mContext;
    private CalendarPagerAdapter mAdapter;
    private Calendar mCalendar;
    private ViewPager mPager;
    private DatePickerListener mListener;

    private TextView mTvLunarDateBar;
    private TextView mTvLunarDateStrBar;
    private TextView mTvLunarMonthStrBar;
    private TextView mTvLunarYearBar;
    private TextView mTvLunarYearStrBar;
    private TextView mTvLunarMonthYearBar;
    private TextView mTvLunarTimeGoodHoursBar;
    /**
     * The current clock thread; each thread loops only while it is still the one stored here, so
     * starting a new thread retires the old one.
     */
    private volatile Thread thClocking;
    private String TAG = "LunarDateFragment";
    /**
     * These static colors and views are shared by every instance of this fragment, because the
     * static updateClocking reads them.
     */
    private static int mGoodHour;
    private static int mGoodHourDisable;
    private int mLunarColor;

    private static TextView mTvLularHourStrBar;

    private static TextView mTvLunarTimeBar;

    private boolean mNotify = true;
    private boolean mIs24HourFormat;
    private static int hhClocking,mmClocking,ssClocking;
    // The hour of the day (0-23) that the hour branch is read from, in 12-hour mode too.
    private static int hourOfDayClocking;
    /**
     * A Handler built without a Looper binds to the looper of the thread constructing the
     * fragment, so ticks sent from the clock thread are handled there.
     */
    private ClockHandler handler= new ClockHandler(this);
    /**
     * Volatile so that a stop set on the main thread is seen by the clock thread.
     */
    private volatile boolean isClocking =true;

    public static List<String> arrDanhNgon;
    /**
     * Names of the selected day's good hours, rebuilt by updateCal; updateClocking checks the
     * current hour branch against it.
     */
    private static List<String> arrGioHD;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement DatePickerListener, or this cast throws
        // ClassCastException.
        mListener = (DatePickerListener) context;
        // The day pages (child fragments) read the quotes from here.
        arrDanhNgon = Arrays.asList(CalendarConstants.danhNgon);
    }

    public static LunarDateFragment getInstance(Calendar cal) {
        LunarDateFragment fragment = new LunarDateFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TIMESTAMP, cal.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    // Firebase instance variables
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Firebase configuration
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Bundle args = getArguments();
        mCalendar = Calendar.getInstance();
        if (args != null) {
            mCalendar.setTimeInMillis(args.getLong(ARG_TIMESTAMP));
        }

        // These lookups use mContext from onAttach, which runs before onCreate; the 24-hour
        // setting is read once here, so later system changes show only after the fragment is
        // recreated.
        mGoodHour = ContextCompat.getColor(mContext, R.color.colorAccent);
        mGoodHourDisable = ContextCompat.getColor(mContext, R.color.primary_text);
        mLunarColor = ContextCompat.getColor(mContext, R.color.lunar_main);
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lunar_date, container, false);

        mTvLunarTimeBar =  rootView.findViewById(R.id.tv_lunar_time_bar);

        mTvLunarDateBar = rootView.findViewById(R.id.tv_lunar_date_bar);
        mTvLunarDateStrBar = rootView.findViewById(R.id.tv_lunar_date_string_bar);
        mTvLunarMonthStrBar = rootView.findViewById(R.id.tv_lunar_month_string_bar);
        mTvLunarYearStrBar = rootView.findViewById(R.id.tv_lunar_year_bar);
        mTvLunarMonthYearBar = rootView.findViewById(R.id.tv_lunar_month_bar);
        mTvLunarTimeGoodHoursBar = rootView.findViewById(R.id.tv_lunar_good_hours_bar);
        // A static field, so each newly created view replaces what any earlier instance stored.
        mTvLularHourStrBar = rootView.findViewById(R.id.tv_lunar_hour_string_bar);

        mAdapter = new CalendarPagerAdapter(getChildFragmentManager(), mCalendar);

        mPager = rootView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // The listener is added after this jump, so no onPageSelected fires for the first page;
        // updateCal is called directly below instead.
        mPager.setCurrentItem(365);
        mPager.addOnPageChangeListener(this);

        updateCal(mCalendar);

        return rootView;
    }

    //Admob
    private AdView admobView;
    private InterstitialAd admobInterstitialAd;
    //Facebook ads
    private com.facebook.ads.AdView fbadsView;
    private com.facebook.ads.InterstitialAd fbadsInterstitialAd;
    protected LinearLayout adContainer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerAd(view);
        interstitialAd();
    }

    protected void interstitialAd(){
        // A remote value that matches none of NONE, FACEBOOK or ADMOB requests no interstitial.
        final long interstitialAdType = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_LUNAR_INTERSTITIAL_TYPE());
        Logger2.d(TAG,"interstitialAd: "+interstitialAdType);
        if (interstitialAdType != AdUnitConfig.INSTANCE.getNONE()){
            //Facebook
            if (interstitialAdType == AdUnitConfig.INSTANCE.getFACEBOOK()){
                final String admobId = AdUnitConfig.INSTANCE.getADMOB_LUNAR_INTERSTITIAL();
                String facebookId = AdUnitConfig.INSTANCE.getFACEBOOK_LUNAR_INTERSTITIAL();
                interstitialFacebook(admobId,facebookId);
            }
            //Admob
            else if (interstitialAdType == AdUnitConfig.INSTANCE.getADMOB()){
                String adUnitId = AdUnitConfig.INSTANCE.getADMOB_LUNAR_INTERSTITIAL();
                interstitialAdmob(adUnitId);
            }
        }
    }

    protected void interstitialFacebook(final String admobId, String facebookId){
        fbadsInterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), facebookId);
        fbadsInterstitialAd.setAdListener(new InterstitialAdAdapter() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // If the Facebook interstitial fails, an AdMob interstitial is requested with the
                // AdMob unit id passed through.
                interstitialAdmob(admobId);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The interstitial is shown as soon as it loads.
                fbadsInterstitialAd.show();
            }
        });

        fbadsInterstitialAd.loadAd();
    }

    protected void interstitialAdmob(String adUnitId){
        admobInterstitialAd = new InterstitialAd(getActivity());
        admobInterstitialAd.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
        admobInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobInterstitialAd.show();
            }
        });
    }

    protected void bannerAd(View view) {
        // The layout may lack the container, in which case no banner is requested at all.
        adContainer = view.findViewById(R.id.ad_container);
        if (adContainer != null){
            final long adType = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_LUNAR_BANNER_BOTTOM_TYPE());
            Logger2.d(TAG,"interstitialAd: "+adType);
            // A value matching no constant leaves the container with the visibility the layout
            // gives it.
            if (adType == AdUnitConfig.INSTANCE.getNONE()){
                adContainer.setVisibility(View.GONE);
            }
            //Facebook
            else if (adType == AdUnitConfig.INSTANCE.getFACEBOOK()){
                adContainer.setVisibility(View.VISIBLE);
                final String admobId = AdUnitConfig.INSTANCE.getADMOB_LUNAR_BANNER();
                String facebookId = AdUnitConfig.INSTANCE.getFACEBOOK_LUNAR_BANNER();
                this.adFacebook(admobId, facebookId);
            }
            //Admob
            else if (adType == AdUnitConfig.INSTANCE.getADMOB()){
                adContainer.setVisibility(View.VISIBLE);
                String adUnitId = AdUnitConfig.INSTANCE.getADMOB_LUNAR_BANNER();
                this.adAdmob(adUnitId);
            }
        }
    }

    protected void adAdmob(String adUnitId) {
        admobView = new AdView(getActivity());
        admobView.setAdSize(AdSize.BANNER);
        admobView.setAdUnitId(adUnitId);
        adContainer.addView(admobView);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        admobView.loadAd(adRequestBuilder.build());
    }

    protected void adFacebook(final String admobId, String facebookId){
        fbadsView = new com.facebook.ads.AdView(getActivity(), facebookId, com.facebook.ads.AdSize.c);

        // Add the ad view to the ad container
        adContainer.addView(fbadsView);

        // Fall back to an Admob banner if the Facebook ad fails
        fbadsView.setAdListener(new InterstitialAdAdapter(){
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // The failed Facebook view is removed first, so the container holds only the AdMob
                // banner.
                adContainer.removeAllViews();
                adAdmob(admobId);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }
        });

        // Request an ad
        fbadsView.loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clock runs only while the fragment is resumed.
        startClocking();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only clears the flag; the thread notices after its current sleep, up to one second
        // later.
        stopClocking();
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // The static views are cleared only if they still belong to this view; if another instance
        // has since stored its own, those stay in place.
        if (root != null && root.findViewById(R.id.tv_lunar_time_bar) == mTvLunarTimeBar) {
            mTvLunarTimeBar = null;
            mTvLularHourStrBar = null;
        }
        super.onDestroyView();
    }

    private void updateCal(Calendar cal) {
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        int mYear = cal.get(Calendar.YEAR);

        // Days that isTetHoliday reports are drawn in the accent color instead of the lunar color.
        if(CalendarUtils.isTetHoliday(cal)) {
            mTvLunarDateBar.setTextColor(mGoodHour);
        } else {
            mTvLunarDateBar.setTextColor(mLunarColor);
        }

        // Calendar.MONTH is zero-based, so one is added before the month goes to the LunarCalendar
        // calls; element 0 is shown as the day and element 1 as the month.
        int[] arrLunarDate = LunarCalendar.to_am(mDay, mMonth+1, mYear, LunarCalendar.TZ);
        String[] arrNgay_can_chi = LunarCalendar.Ngay_can_chi(mDay, mMonth+1, mYear);
        String[] arrThang_can_chi = LunarCalendar.Thang_can_chi(mDay, mMonth+1, mYear);
        String[] arrNam_can_chi = LunarCalendar.Nam_can_chi(mDay, mMonth+1, mYear);

        mTvLunarDateBar.setText(String.valueOf(arrLunarDate[0]));
        mTvLunarMonthYearBar.setText(String.valueOf(arrLunarDate[1]));

        int i ;
        String[] arrGioHoangDao = getResources().getStringArray(R.array.arrGioHoangDao);
        String strGioHoangDao = "";
        arrGioHD = new ArrayList<>();
        // After three good hours, continue the list on a new line
        int count = 0;
        for (i=0;i<12;i++) {
            if(LunarCalendar.h_hoang_dao(mDay, mMonth+1, mYear, i)) {
                // Each hit is prefixed with ", " except the fourth, which starts a new line; six
                // hits A to F build ", A, B, C\nD, E, F".
                strGioHoangDao += ((count == 3) ? "\n" : ", ") + arrGioHoangDao[i];
                count++;
                arrGioHD.add(arrGioHoangDao[i]);
            }
        }

        // Drops the ", " in front of the first hit, leaving "A, B, C\nD, E, F".
        String strShowGioHoangDao = strGioHoangDao.substring(2);

        mTvLunarTimeGoodHoursBar.setText(strShowGioHoangDao);
        mTvLunarDateStrBar.setText(String.format("%s %s",arrNgay_can_chi[0], arrNgay_can_chi[1]));
        mTvLunarMonthStrBar.setText("Tháng " + arrThang_can_chi[0] + " " + arrThang_can_chi[1]);
        mTvLunarYearStrBar.setText("Năm " + arrNam_can_chi[0] + " " + arrNam_can_chi[1]);

    }

    private Calendar getCurrentCal() {
        // Asks the adapter for the calendar of the page now shown.
        return mAdapter.getCalAtPosition(mPager.getCurrentItem());
    }

    private void startClocking(){
        isClocking = true;
        thClocking = new Thread() {
            public void run() {
                // Ends when the flag is cleared or when a newer thread has replaced this one in
                // thClocking, even if onResume has set the flag back to true.
                while(isClocking && thClocking == this) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        // Calendar.HOUR runs 0–11; in 12-hour mode twelve o'clock shows as 12.
                        hhClocking = mIs24HourFormat ? cal.get(Calendar.HOUR_OF_DAY) : (cal.get(Calendar.HOUR) + 11) % 12 + 1;
                        hourOfDayClocking = cal.get(Calendar.HOUR_OF_DAY);
                        mmClocking = cal.get(Calendar.MINUTE);
                        ssClocking = cal.get(Calendar.SECOND);

                        handler.sendEmptyMessage(0);

                        // Sleeping for the rest of the current second puts the next tick just past
                        // the next second boundary; at 250 ms it sleeps 750 ms.
                        long ms = Calendar.getInstance().get(Calendar.MILLISECOND);
                        Thread.sleep(1000 - ms);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thClocking.start();
    }

    private void stopClocking(){
        isClocking = false;
    }

    static class ClockHandler extends Handler {
        WeakReference<LunarDateFragment> main;

        public ClockHandler(LunarDateFragment main){
            this.main=new WeakReference<LunarDateFragment>(main);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hhClocking == 0 && mmClocking == 0 && ssClocking == 0){
                LunarDateFragment dateFragment = main.get();
            }
            // Works from the static fields whether or not the weak reference still holds a
            // fragment; the null check in updateClocking makes the update do nothing once the
            // views are cleared.
            updateClocking();
        }
    }

    private static void updateClocking(){
        try {
            if (mTvLunarTimeBar != null) {
                // Minutes and seconds are padded to two digits but hours are not, giving for
                // example 9:05:07.
                mTvLunarTimeBar.setText("" + hhClocking + ":" + (mmClocking >= 10 ? ("" + mmClocking) : ("0" + mmClocking)) + ":" + (ssClocking >= 10 ? ("" + ssClocking) : ("0" + ssClocking)));
                mTvLularHourStrBar.setText("Giờ " + LunarCalendar.Gio_chi(hourOfDayClocking, mmClocking));

                // The good-hour list holds entries of R.array.arrGioHoangDao, so this matches only
                // when Gio_chi returns the same strings.
                if (arrGioHD.contains(LunarCalendar.Gio_chi(hourOfDayClocking, mmClocking))) {
                    mTvLularHourStrBar.setTextColor(mGoodHour);
                } else {
                    mTvLularHourStrBar.setTextColor(mGoodHourDisable);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private DayFragment getCurrentOneDay() {
        return (DayFragment) getChildFragmentManager().findFragmentById(R.id.pager);
    }

    private void chooseDate(Calendar selectedDay) {
        // The center page of the pager.
        int pos = 365;
        // The anchor changes before the pager moves, so any onPageSelected the move fires reads
        // the new date.
        mAdapter.setToday(selectedDay);
        mPager.setCurrentItem(pos);
        mPager.requestFocus();
    }

    public void setCalendar(Calendar cal) {
        mCalendar = cal;
        updateCal(mCalendar);
        // Suppresses the host callback in onPageSelected during the jump, so a date the host set
        // is not reported back to it; updateCal has already run just above.
        mNotify = false;
        chooseDate(mCalendar);
        mNotify = true;
    }

    public void switchCalendar(Calendar cal) {
        mCalendar = cal;
        updateCal(mCalendar);
        // Not suppressed here, so if the pager changes page the host is told through
        // onPageSelected.
        chooseDate(mCalendar);
    }

    public void onSelectDate(int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // set(year, month, day) keeps the current time of day, and month is zero-based as in
        // Calendar.
        cal.set(year, month, dayOfMonth);
        chooseDate(cal);
        updateCal(cal);
    }

    public void onToday() {
        goToToday();
    }

    public void goToToday() {
        Calendar cal = Calendar.getInstance();
        chooseDate(cal);
        updateCal(cal);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // When mNotify is true, the header is refreshed and the host receives the new date with
        // the value 1.
        if (mNotify) {
            Calendar cal = getCurrentCal();
            updateCal(cal);
            mListener.onDateChanged(cal, 1);
        }
    }
}
