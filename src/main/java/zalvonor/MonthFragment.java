/*
 * Builds one month page as a seven-column grid of 42 cells: the last days of the previous month,
 * every day of this month, then the first days of the next. getInstance stores the month, the year
 * and a selected time in the arguments. onCreate rebuilds both calendars, creates a DayAdapter
 * over empty lists, and fills the solar and lunar lists on a background task before handing them
 * to the adapter. onCreateView attaches the adapter to the RecyclerView.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class MonthFragment extends Fragment {

    private static final String ARG_MONTH = "arg_month";
    private static final String ARG_YEAR = "arg_year";
    private static final String ARG_SELECTED_TIME = "arg_selected_time";

    private RecyclerView mRvMonth;
    private Calendar mCurrentCalendar;

    private DayAdapter.OnDateClickListener mListener;
    private DayAdapter mAdapter;

    private ArrayList<Integer> mSonarDates;
    private ArrayList<String> mLunarDates;
    private int mBeforeDate, mAfterDate;
    private Context mContext;
    private Calendar mSelectedCalendar;

    private int mMonth;
    private int mYear;

    public static MonthFragment getInstance(Calendar c) {
        return getInstance(c.get(Calendar.MONTH), c.get(Calendar.YEAR), c.getTimeInMillis());
    }

    /**
     * The month is shifted on a copy, but the selected time stays the caller's original instant,
     * so every page knows the same selected day.
     */
    public static MonthFragment getInstance(Calendar calendar, int monthsOffset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar.getTimeInMillis());
        c.add(Calendar.MONTH, monthsOffset);
        return MonthFragment.getInstance(c.get(Calendar.MONTH), c.get(Calendar.YEAR), calendar.getTimeInMillis());
    }

    public static MonthFragment getInstance(int month, int year, long selectedTime) {
        MonthFragment frag = new MonthFragment();
        Bundle b = new Bundle();
        b.putLong(ARG_SELECTED_TIME, selectedTime);
        b.putInt(ARG_MONTH, month);
        b.putInt(ARG_YEAR, year);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentCalendar = Calendar.getInstance();
        mSelectedCalendar = Calendar.getInstance();

        Bundle b = getArguments();
        if (b != null) {
            mMonth = b.getInt(ARG_MONTH);
            mYear = b.getInt(ARG_YEAR);
            // The day is set to 1 before the year and month, so a day such as 31 cannot roll into
            // the following month.
            mCurrentCalendar.set(Calendar.DATE, 1);
            mCurrentCalendar.set(Calendar.YEAR, mYear);
            mCurrentCalendar.set(Calendar.MONTH, mMonth);
            mSelectedCalendar.setTimeInMillis(b.getLong(ARG_SELECTED_TIME));
        } else {
            // Without arguments the page is the current month, and the selected calendar stays at
            // the current moment.
            mMonth = mCurrentCalendar.get(Calendar.MONTH);
            mYear = mCurrentCalendar.get(Calendar.YEAR);
        }
        mSonarDates = new ArrayList<>();
        mLunarDates = new ArrayList<>();
        // The adapter captures mListener here, so setListener must be called before onCreate runs
        // or clicks are not reported; the filler counts are still 0 at this point.
        mAdapter = new DayAdapter(mContext, mSelectedCalendar, mCurrentCalendar, mSonarDates, mLunarDates, mBeforeDate, mAfterDate, mListener);
        // initDates runs off the main thread, and onPostExecute then passes the results to the
        // adapter on the main thread, which redraws the grid.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                initDates(mYear, mMonth);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mAdapter.setData(mSonarDates, mLunarDates, mBeforeDate, mAfterDate);
            }

        }.execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lunar_month_calendar, container, false);
        mRvMonth = (RecyclerView) view.findViewById(R.id.rv_lunar_calendar);
        mRvMonth.setLayoutManager(new GridLayoutManager(mContext, 7));
        mRvMonth.setAdapter(mAdapter);

        return view;
    }

    public void setListener(DayAdapter.OnDateClickListener listener) {
        mListener = listener;
    }

    public void initDates(int current_year, int current_month) {
        mSonarDates = getAllDayOfMonth(current_year, current_month);
        int numaxdate = mCurrentCalendar.getActualMaximum(Calendar.DATE);
        int i = 0;
        // Finds the first in-month cell: leading filler values are at least 22, so the first 1
        // marks the page month's 1st, and i equals the leading count.
        for (i = 0; i < getDates().size(); i++) {
            if (getDates().get(i) == 1) {
                break;
            }
        }
        if (i >= getDates().size()) {
            i = 0;
        }
        // j is the trailing count; for example, 42 cells with 31 days and i = 3 give j = 8.
        int j = getDates().size() - numaxdate - i;
        if (mMonth == 12) {
            mYear--;
        }
        final double timezone = LunarCalendar.TZ;
        // Each cell is converted with the one-based month of its group: mMonth for the previous
        // month, mMonth + 1 for this one and mMonth + 2 for the next. The label is day/month on a
        // lunar 1st and just the day otherwise.
        for (int k = 0; k < i; k++) {
            int[] temp = LunarCalendar.to_am(getDates().get(k), mMonth, mYear, timezone);
            mLunarDates.add(temp[0] == 1 ? (temp[0] + "/" + temp[1]) : ("" + temp[0]));
        }
        for (int k = i; k < getDates().size() - j; k++) {
            int[] temp = LunarCalendar.to_am(getDates().get(k), mMonth + 1, mYear, timezone);
            mLunarDates.add(temp[0] == 1 ? (temp[0] + "/" + temp[1]) : ("" + temp[0]));
        }
        for (int k = numaxdate + i; k < getDates().size(); k++) {
            int[] temp = LunarCalendar.to_am(getDates().get(k), mMonth + 2, mYear, timezone);
            mLunarDates.add(temp[0] == 1 ? (temp[0] + "/" + temp[1]) : ("" + temp[0]));
        }

    }

    private ArrayList<Integer> getAllDayOfMonth(int current_year, int current_month) {
        ArrayList<Integer> dayArrList = new ArrayList<>();
        dayArrList.addAll(getDayAfterMonth(current_year, current_month));
        int numDayNextMoth = mCurrentCalendar.getActualMaximum(Calendar.DATE);
        for (int i = 1; i <= numDayNextMoth; i++) {
            dayArrList.add(i);
        }
        // Fills the grid to 42 cells; for example, 3 leading cells plus 30 days leave 9 trailing
        // cells numbered 1 to 9.
        mBeforeDate = 42 - dayArrList.size();
        for (int i = 1; i <= mBeforeDate; i++) {
            dayArrList.add(i);
        }
        return dayArrList;
    }

    private ArrayList<Integer> getDayAfterMonth(int year, int currentMonth) {
        ArrayList<Integer> dayArrList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, currentMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK minus 2 counts the days before Monday: Wednesday (4) gives 2, and Sunday (1)
        // gives -1, which becomes 6 after the adjustment below.
        Integer first = c.get(Calendar.DAY_OF_WEEK) - 2;
        switch (currentMonth) {
            case Calendar.JANUARY:
                year--;
                currentMonth = Calendar.DECEMBER;
                break;
            default:
                currentMonth--;
                break;
        }
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, currentMonth);
        // The calendar still sits on the 1st, so switching to the previous month reads that
        // month's true length.
        Integer last = c.getActualMaximum(Calendar.DATE);
        // weeks start on Monday: a month starting on Monday still gets a full leading week
        if (first <= 0) {
            first = first + 7;
        }
        // Collects the previous month's last days in descending order and then reverses them; for
        // example, first 2 with 31 days gives 30, 31.
        for (int i = 1; i <= first; i++) {
            dayArrList.add(last);
            last = last - 1;
        }
        mAfterDate = first;
        Collections.reverse(dayArrList);
        return dayArrList;
    }

    /**
     * Returns the field's list itself, not a copy.
     */
    public ArrayList<Integer> getDates() {
        return mSonarDates;
    }

    public void setDays(ArrayList<Integer> mDays) {
        this.mSonarDates = mDays;
    }

}
