/*
 * Shows almanac details for one day: what LunarCalendar.to_am returns for the date, the day, month
 * and year can-chi pairs, the hours marked good, the HyThan and TaiThan texts, two kiêng/nên lines
 * and the tiết khí text. The date arrives as epoch milliseconds through getInstance's argument
 * bundle, or later through setCalendar. onCreate caches the date fields and loads the hour names
 * through the context saved in onAttach. onCreateView then finds the views and calls bindCalendar,
 * which writes the texts.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class GoodHoursFragment extends Fragment {

    public static String EXTRA_FROM_WIDGET = "fromWidget";

    /**
     * Bundle key for the date as epoch milliseconds, written by getInstance and read back in
     * onCreate.
     */
    public static final String ARG_TIMESTAMP = "arg_timestamp";
    /**
     * Fixed offset handed to to_am on every bind, whatever the device's time zone is.
     */
    public static final double TZ = 7.0;

    /**
     * bindCalendar reads indices 0 to 11 of this array, so the lunar_hours resource needs at least
     * twelve entries.
     */
    private String[] mLunarHours = {};
    private TextView[] mTvGoodHours;

    private TextView mTvDatetimeSonar, mTvDatetimeLunar, mTvTk, mTvKn1, mTvKn2, mTvXh1, mTvXh2,
            mTvGoodHour01, mTvGoodHour02, mTvGoodHour03, mTvGoodHour04, mTvGoodHour05, mTvGoodHour06;

    private Context mContext;

    private ImageView mIvTk;

    private Calendar mCalendar;

    /**
     * Only the instant is stored, not the Calendar itself, so the fragment's own Calendar later
     * uses the device's default zone rather than the zone of the one passed in.
     */
    public static GoodHoursFragment getInstance(Calendar calendar) {
        GoodHoursFragment fragment = new GoodHoursFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_TIMESTAMP, calendar.getTimeInMillis());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mCalendar = Calendar.getInstance();
        // With no arguments, mCalendar keeps the current time from Calendar.getInstance().
        if (bundle != null) {
            mCalendar.setTimeInMillis(bundle.getLong(ARG_TIMESTAMP));
        }
        initCalendar();

        mLunarHours = mContext.getResources().getStringArray(R.array.lunar_hours);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_good_hours, container, false);
        mTvGoodHour01 = (TextView) view.findViewById(R.id.tv_good_hour_1);
        mTvGoodHour02 = (TextView) view.findViewById(R.id.tv_good_hour_2);
        mTvGoodHour03 = (TextView) view.findViewById(R.id.tv_good_hour_3);
        mTvGoodHour04 = (TextView) view.findViewById(R.id.tv_good_hour_4);
        mTvGoodHour05 = (TextView) view.findViewById(R.id.tv_good_hour_5);
        mTvGoodHour06 = (TextView) view.findViewById(R.id.tv_good_hour_6);
        mTvGoodHours = new TextView[]{mTvGoodHour01, mTvGoodHour02, mTvGoodHour03, mTvGoodHour04, mTvGoodHour05, mTvGoodHour06};
        mTvDatetimeSonar = (TextView) view.findViewById(R.id.tv_datetime_sonar_good_day);
        mTvDatetimeLunar = (TextView) view.findViewById(R.id.tv_datetime_lunar_good_day);
        mTvXh1 = (TextView) view.findViewById(R.id.textxh1);
        mTvXh2 = (TextView) view.findViewById(R.id.textxh2);
        mTvKn1 = (TextView) view.findViewById(R.id.tv_kn_1);
        mTvKn2 = (TextView) view.findViewById(R.id.tv_kn_2);
        mTvTk = (TextView) view.findViewById(R.id.tv_tiet_khi_good_day);
        // underline
        TextView tvKn1 = (TextView) view.findViewById(R.id.tv_kn_title_1);
        // OR-ing in the flag keeps the paint flags already set on the view and only adds
        // underlining.
        tvKn1.setPaintFlags(tvKn1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView tvKn2 = (TextView) view.findViewById(R.id.tv_kn_title_2);
        tvKn2.setPaintFlags(tvKn2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        bindCalendar();
        return view;
    }

    private void bindCalendar() {
        int val = TimeZone.getDefault().getRawOffset();
        // mMonth holds Calendar's 0-based month, so March (2) is passed as 3.
        int[] iAmDate = LunarCalendar.to_am(mDate, mMonth + 1, mYear, TZ);
        mTvDatetimeSonar.setText(iAmDate[0] + "-" + iAmDate[1] + "-" + iAmDate[2]);

        String[] arrsNgay = LunarCalendar.Ngay_can_chi(mDate, mMonth + 1, mYear);
        String[] arrsThang = LunarCalendar.Thang_can_chi(mDate, mMonth + 1, mYear);
        String[] arrsNam = LunarCalendar.Nam_can_chi(mDate, mMonth + 1, mYear);
        mTvDatetimeLunar.setText(String.format("%s %s - %s %s - %s %s", arrsNgay[0], arrsNgay[1], arrsThang[0], arrsThang[1], arrsNam[0], arrsNam[1]));

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);
        int date = mCalendar.get(Calendar.DATE);
        int year = mCalendar.get(Calendar.YEAR);
        // The calls below take the 1-based month too.
        int month = mCalendar.get(Calendar.MONTH) + 1;

        int index = 0;
        // index advances only when hour slot i is good, so the k-th good hour lands in the k-th
        // view. Only six views exist, so the loop relies on at most six good hours, and with fewer
        // the later views keep whatever text they already had.
        for (int i = 0; i < 12; i++) {
            if (LunarCalendar.h_hoang_dao(date, month, year, i)) {
                mTvGoodHours[index++].setText(mLunarHours[i]);
            }
        }

        mTvXh1.setText(LunarCalendar.HyThan(date, month, year));
        mTvXh2.setText(LunarCalendar.TaiThan(date, month, year));

        String[] kiengNen = LunarCalendar.getKiengNen(date, month, year);
        mTvKn1.setText(kiengNen[0]);
        mTvKn2.setText(kiengNen[1]);

        // getTietKhi and getTietKhiInt are instance methods, so a fresh LunarCalendar is made on
        // each bind; unlike the calls above, they also take the hour and minute.
        LunarCalendar lc = new LunarCalendar();
        int tk = lc.getTietKhiInt(date, month, year, hour, min);
        mTvTk.setText(lc.getTietKhi(date, month, year, hour, min));
    }

    /**
     * Needs onCreateView to have run first, since bindCalendar writes to the views. The given
     * Calendar is stored by reference, and the cached date fields are refreshed from it before
     * binding.
     */
    public void setCalendar(Calendar calendar) {
        mCalendar = calendar;
        initCalendar();
        bindCalendar();
    }

    /**
     * Snapshot of mCalendar's date with a 0-based month. initCalendar must run whenever mCalendar
     * changes, or the to_am and can-chi texts would show the old day while the rest show the new
     * one.
     */
    private int mDate, mMonth, mYear;

    private void initCalendar() {
        mDate = mCalendar.get(Calendar.DATE);
        mMonth = mCalendar.get(Calendar.MONTH);
        mYear = mCalendar.get(Calendar.YEAR);
    }

}
