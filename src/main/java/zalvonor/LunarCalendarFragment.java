/*
 * Shows a pager of months, one page per month, anchored on the calendar passed in through the
 * arguments and kept on the center page so the user can swipe 365 months back or 364 forward. The
 * inner adapter builds each page as a MonthFragment for its offset from the anchor and wires that
 * page's date clicks back to this fragment. This fragment rebuilds the clicked date and reports it
 * to the hosting activity. A header line shows the month and year of the selected page.
 * setCalendar and switchCalendar move the pager from outside; both touch the views, so
 * onCreateView must have run before either is called.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LunarCalendarFragment extends Fragment implements DayAdapter.OnDateClickListener {
    public static final String ARG_TIMESTAMP = "arg_timestamp";

    private Context mContext;
    private TextView mTvCurrentMonth;
    private ViewPager mVpCalendar;
    private Calendar mCalendar;
    private VietMonthAdapter mVietMonthAdapter;
    private DatePickerListener mListener;
    private SimpleDateFormat mDateFormat;

    public static LunarCalendarFragment getInstance(Calendar cal) {
        LunarCalendarFragment fragment = new LunarCalendarFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TIMESTAMP, cal.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement DatePickerListener; any other context makes this cast
        // throw ClassCastException.
        mListener = (DatePickerListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the anchor stays at the current time.
        mCalendar = Calendar.getInstance();
        if (args != null) {
            mCalendar.setTimeInMillis(args.getLong(ARG_TIMESTAMP));
        }
        mDateFormat = new SimpleDateFormat("MMM - y", Locale.getDefault());
        // The adapter keeps a reference to this same Calendar object as its anchor.
        mVietMonthAdapter = new VietMonthAdapter(getChildFragmentManager(), mCalendar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lunar_calendar, container, false);

        mTvCurrentMonth = rootView.findViewById(R.id.tv_current_month_calendar);
        mVpCalendar = rootView.findViewById(R.id.vp_month_calendar);
        mVpCalendar.setAdapter(mVietMonthAdapter);
        // Run through post so that by the time it runs, the page-change listener below is
        // registered, and the move from page 0 to the center updates the header.
        mVpCalendar.post(new Runnable() {
            @Override
            public void run() {
                mVpCalendar.setCurrentItem(mVietMonthAdapter.centerPosition);
            }
        });
        mVpCalendar.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with the anchor in March, position 367 is two months ahead, so the
                // header shows May.
                Calendar cal = mVietMonthAdapter.getCalAtPosition(position);
                mTvCurrentMonth.setText(mDateFormat.format(cal.getTimeInMillis()));
            }
        });

        return rootView;
    }

    public void setCalendar(Calendar cal) {
        mCalendar = cal;
        mVietMonthAdapter.setCalendar(mCalendar);
        mVpCalendar.setCurrentItem(mVietMonthAdapter.centerPosition);
        mVpCalendar.requestFocus();
        // Set directly because setCurrentItem fires no page-selected event when the pager already
        // shows the center page.
        mTvCurrentMonth.setText(mDateFormat.format(cal.getTimeInMillis()));
    }

    public void switchCalendar(Calendar cal) {
        if (mCalendar != null && cal != null) {
            // From −365 to +364 months the pager moves inside its range, so a diff of 3 gives page 368.
            // Beyond that the adapter is re-centered on cal and the host is told.
            long  diff = CalendarUtils.getMonthsDifference(mCalendar, cal);
            // Only this branch changes mCalendar; moves within range leave the anchor where it is,
            // so later diffs keep measuring from the same month.
            if (diff >= mVietMonthAdapter.centerPosition || diff < -mVietMonthAdapter.centerPosition) {
                mCalendar = cal;
                mVietMonthAdapter.setCalendar(mCalendar);
                mVpCalendar.setCurrentItem(mVietMonthAdapter.centerPosition);
                mTvCurrentMonth.setText(mDateFormat.format(cal.getTimeInMillis()));
                mListener.onDateChanged(cal, 0);
            } else {
                // No host call on this path; the page-change listener updates the header.
                mVpCalendar.setCurrentItem((int) (mVietMonthAdapter.centerPosition + diff));
            }
        }
    }

    @Override
    public void onDateClick(int viewID, int day, int month, int year) {
        // Starts from now, so the time of day stays current and only day, month and year are
        // replaced; month goes straight into Calendar.MONTH, so it must be zero-based.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);

        mListener.onDateChanged(cal, 0);
    }

    class VietMonthAdapter extends FragmentStatePagerAdapter {
        private int centerPosition;
        private Calendar mToday;

        public VietMonthAdapter(FragmentManager fm, Calendar today) {
            super(fm);
            mToday = today;
            centerPosition = 365;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which
            // setCalendar needs because each page's month depends on mToday.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // 730 pages, for offsets −365 to +364 from mToday.
            return 2 * (centerPosition);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 365 is offset 0, the anchor month itself; position 364 is the month before
            // it.
            MonthFragment monthFragment = MonthFragment.getInstance(mToday, position - centerPosition);
            monthFragment.setListener(LunarCalendarFragment.this );
            return monthFragment;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return "";
        }

        public void setCalendar(Calendar cal) {
            mToday = cal;
            this.notifyDataSetChanged();
        }

        public Calendar getCalAtPosition(int pos) {
            Calendar res = Calendar.getInstance();
            res.setTimeInMillis(mToday.getTimeInMillis());
            // Calendar.add clamps the day: an anchor of 31 January at position 366 gives the last
            // day of February.
            res.add(Calendar.MONTH, pos - centerPosition);
            return res;
        }
    }
}
