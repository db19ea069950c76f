/*
 * Shows one day as a full page: the weekday, the day number, a holiday text or a random quote, and
 * a themed picture. getInstance stores the day as epoch milliseconds in the arguments. onCreate
 * turns that back into a Calendar and splits out day, month and year, and onCreateView converts
 * them with LunarCalendar.to_am and CacNgayLe and fills the views. The context saved in onAttach
 * is used for colors and for image loading.
 */
package zalvonor;

import com.bumptech.glide.Glide;
import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DayFragment extends Fragment {
    public static final String ARG_TIMESTAMP = "arg_timestamp";
    public final static String DATE_FORMAT_WEEKDAY = "MM-yyyy-dd-E-HH-mm-ss";
    private Calendar mCalendar;
    private Context mContext;
    private TextView mTvDate;
    private TextView mTvContent;
    private TextView mTvWeekday;
    private ImageView mIvDateTheme;
    static double PI = Math.PI;
    int mDate, mMonth, mYear;
    public String[] arrayDanhNgon;
    private static int[] ngayTetBG = new int[3];

    public static DayFragment getInstance(Calendar calendar) {
        DayFragment fragment = new DayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_TIMESTAMP, calendar.getTimeInMillis());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shifts a copy, so the caller's calendar is left unchanged; CalendarPagerAdapter passes its
     * position minus its center here.
     */
    public static DayFragment getInstance(Calendar calendar, int daysOffset) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendar.getTimeInMillis());
        cal.add(Calendar.DATE, daysOffset);
        return getInstance(cal);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCalendar = Calendar.getInstance();
        // Without arguments the page shows the current moment.
        if (args != null) {
            mCalendar.setTimeInMillis(args.getLong(ARG_TIMESTAMP));
        }
        mDate = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMonth = mCalendar.get(Calendar.MONTH);
        mYear = mCalendar.get(Calendar.YEAR);
        // The quotes come from the static list in LunarDateFragment; if it is empty, randInt(0,
        // -1) later asks Random.nextInt for a bound of 0, which throws.
        arrayDanhNgon = LunarDateFragment.arrDanhNgon.toArray(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_one_date, container, false);

        mTvDate = (TextView) view.findViewById(R.id.tv_date_one_day);
        mTvContent = (TextView) view.findViewById(R.id.tv_content_one_day);
        mTvWeekday = (TextView) view.findViewById(R.id.tv_weekday_one_day);
        mIvDateTheme = (ImageView) view.findViewById(R.id.iv_date_theme_one_day);
        // SimpleDateFormat without a locale uses the default one and gives the full weekday name.
        mTvWeekday.setText(new SimpleDateFormat("EEEE").format(mCalendar.getTimeInMillis()));
        final double timezone = LunarCalendar.TZ;
        // to_am takes a one-based month, hence mMonth + 1; the same array a later picks the
        // picture.
        int[] a = LunarCalendar.to_am(mDate, mMonth + 1, mYear, timezone);
        // If both strings are non-empty, they are shown on two lines. If only one is, it is shown
        // alone. If neither is, one of the quotes is shown.
        String[] kq = LunarCalendar.CacNgayLe(a, mDate, mMonth + 1, mYear);
        String content = kq[0];
        if (content.length() > 0 && kq[1].length() > 0) {
            content += "\n" + kq[1];
        } else if (content.length() <= 0) {
            content = kq[1];
        }
        if (TextUtils.isEmpty(content)) {
            mTvContent.setText(arrayDanhNgon[RandomUtils.randInt(0, arrayDanhNgon.length - 1)]);
        } else {
            mTvContent.setText(content);
        }

        mTvDate.setText(mDate + "");
        // Days for which isTetHoliday is true, Saturdays and Sundays get the accent color; other
        // days keep the layout's color.
        if (CalendarUtils.isTetHoliday(mCalendar) || (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) || (mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {
            mTvDate.setTextColor(ContextCompat.getColor(mContext, R.color.lunar_accent));
        }

        // randInt includes both ends, so id runs from 0 to 12 and id / 2 from 0 to 6. Ids 0 and 1
        // give tab1, 10 and 11 give tab6, and only 12 gives tab7; id 9 gives 4, which is tab5. The
        // same id picks the plain picture below.
        int id = RandomUtils.randInt(0, 12);
        int colorId = R.color.news_color_tab1;
        switch (id / 2) {
            case 0:
                colorId = R.color.news_color_tab1;
                break;
            case 1:
                colorId = R.color.news_color_tab2;
                break;
            case 2:
                colorId = R.color.news_color_tab3;
                break;
            case 3:
                colorId = R.color.news_color_tab4;
                break;
            case 4:
                colorId = R.color.news_color_tab5;
                break;
            case 5:
                colorId = R.color.news_color_tab6;
                break;
            case 6:
                colorId = R.color.news_color_tab7;
                break;
        }
        mIvDateTheme.setBackgroundColor(ContextCompat.getColor(mContext, colorId));
        String ngayThang = "";
        // The picture name is a two-digit day followed by a two-digit month. The lunar pair from a
        // is used when kq[0] is set, otherwise the solar date when kq[1] is set; for example, day
        // 5 of month 1 becomes 0501.
        if (!TextUtils.isEmpty(kq[0])) {
            ngayThang = String.valueOf(a[0] < 10 ? "0" + a[0] : a[0]) + String.valueOf((a[1] < 10 ? "0" + a[1] : a[1]));
            ngayThang = String.format("http://static.lunar-calendar.example/calendar/day/s_%s.jpg", ngayThang);
        } else if (!TextUtils.isEmpty(kq[1])) {
            ngayThang = String.valueOf(mDate < 10 ? "0" + mDate : mDate) + String.valueOf(((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)));
            ngayThang = String.format("http://static.lunar-calendar.example/calendar/day/s_%s.jpg", ngayThang);
        } else {
            ngayThang = String.format("http://static.lunar-calendar.example/calendar/day/normal_%d.jpg", id);
        }

        // Glide loads the address through ApiHelper.url and center-crops the picture over the
        // background color already set.
        Glide.with(mContext).load(ApiHelper.url(ngayThang)).centerCrop().into(mIvDateTheme);
        return view;
    }

}
