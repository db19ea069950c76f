/*
 * Fills a six-week month grid in which each cell shows a day number and a lunar label, both taken
 * from parallel lists at the same position. The first mAfterDate cells belong to the previous
 * month and the last mBeforeDate cells to the next. The constructor reads the page month from
 * currentDateCal and the selected day from selectedDate, and onBindViewHolder uses them to decide
 * today, selection and column color. setData swaps in lists that are computed later and redraws,
 * and a click reports the cell through OnDateClickListener.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {
    private int mYear = 0;
    private int mMonth = 0;
    private int mDate = 0;
    private int style = 0;

    private OnDateClickListener mOnDateClickListener;
    private ArrayList<Integer> mSonarDates;
    private ArrayList<String> mLunarDates;
    /**
     * mAfterDate counts the leading filler cells and mBeforeDate the trailing ones; MonthFragment
     * fills the grid to 42 cells.
     */
    private int mBeforeDate, mAfterDate;
    private final Calendar mSelectedDate;
    private final Calendar mCurrentDateCal;
    private int mTextInviGridColor;
    private int mSonarTodayColor;
    private int mLunarTodayColor;
    private Context mContext;
    private Drawable mSelectedItemBg;
    private final Drawable mTodayItemBg;
    private int mDateColor;
    private Calendar mToday;
    private boolean mIsSameMonthYear;
    /**
     * Read once at construction, so a grid left open past midnight keeps highlighting the old day.
     */
    private final int mTodayDate;
    private int mCurrentDate;
    private int mCurrentMonth;
    private int mCurrentYear;

    /**
     * day receives the grid position, date the cell's day number, month the zero-based month
     * captured for the cell, and year the page's year.
     */
    public interface OnDateClickListener {
        void onDateClick(int day, int date, int month, int year);
    }

    public DayAdapter(Context context, Calendar selectedDate, Calendar currentDateCal, ArrayList<Integer> mDays, ArrayList<String> mLunarDates, int mBeforeDate, int mAfterDate, OnDateClickListener listener) {
        mOnDateClickListener = listener;
        mSonarDates = mDays;
        this.mLunarDates = mLunarDates;
        this.mBeforeDate = mBeforeDate;
        this.mAfterDate = mAfterDate;
        mSelectedDate = selectedDate;
        this.mCurrentDateCal = currentDateCal;
        this.mContext = context;
        mSonarTodayColor = ContextCompat.getColor(context, R.color.lunar_main);
        mLunarTodayColor = ContextCompat.getColor(context, R.color.lunar_accent);
        mTodayItemBg = ContextCompat.getDrawable(context, R.drawable.item_date_today_bg);
        mDateColor = ContextCompat.getColor(context, R.color.lunar_text_primary);
        mTextInviGridColor = ContextCompat.getColor(context, R.color.lunar_text_secondary);
        mSelectedItemBg = ContextCompat.getDrawable(context, R.drawable.item_date_selected_bg);
        mToday = Calendar.getInstance();
        mTodayDate = mToday.get(Calendar.DATE);
        mCurrentYear = mCurrentDateCal.get(Calendar.YEAR);
        mCurrentMonth = mCurrentDateCal.get(Calendar.MONTH);
        mCurrentDate = mCurrentDateCal.get(Calendar.DAY_OF_MONTH);
        mYear = mSelectedDate.get(Calendar.YEAR);
        mMonth = mSelectedDate.get(Calendar.MONTH);
        mDate = mSelectedDate.get(Calendar.DAY_OF_MONTH);
        // The page calendar holds the 1st of its month, so only year and month are compared to now.
        mIsSameMonthYear = mCurrentYear == mToday.get(Calendar.YEAR) && mCurrentMonth == mToday.get(Calendar.MONTH);
    }

    private void init(Context context) {
    }

    /**
     * Pairs the cell's day number with the selected date's month and year, not the page's;
     * getItemLunar returns the same triple.
     */
    public int[] getItem(int position) {
        return new int[]{mSonarDates.get(position), mMonth, mYear};
    }

    public int[] getItemLunar(int position) {
        return new int[]{mSonarDates.get(position), mMonth, mYear};
    }

    /**
     * MonthFragment calls this from onPostExecute once its background fill is done; the lunar list
     * must be the same size as mDays, because binding indexes both lists by position.
     */
    public void setData(ArrayList<Integer> mDays, ArrayList<String> mLunarDates, int mBeforeDate, int mAfterDate) {
        this.mLunarDates = mLunarDates;
        this.mSonarDates = mDays;
        this.mBeforeDate = mBeforeDate;
        this.mAfterDate = mAfterDate;
        notifyDataSetChanged();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_day_in_month, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final DayViewHolder dayViewHolder, final int position) {
        dayViewHolder.sonar.setText(String.valueOf(mSonarDates.get(position)));
        dayViewHolder.lunar.setText(String.format("%s", mLunarDates.get(position)));
        // Comparing only the day number is enough because mIsSameMonthYear has already matched the
        // page to today's month; filler cells are cleared below.
        boolean isToday = mIsSameMonthYear && mSonarDates.get(position) == mTodayDate;
        boolean isSelected = mYear == mCurrentYear && mMonth == mCurrentMonth && mSonarDates.get(position) == mDate;
        int int_position_month = mCurrentMonth;
        //Logic set màu cho view
        if ((position + 1) % 7 == 0) {
            dayViewHolder.sonar.setTextColor(mLunarTodayColor);
            dayViewHolder.lunar.setTextColor(mLunarTodayColor);
        }
        // Leading filler: with mAfterDate 3, positions 0 to 2 are grayed and are never marked as
        // today or selected.
        if (position < mAfterDate) {
            isToday = false;
            isSelected = false;
            int_position_month--;
            dayViewHolder.sonar.setTextColor(mTextInviGridColor);
            dayViewHolder.lunar.setTextColor(mTextInviGridColor);
        } else if (position > (42 - mBeforeDate - 1)) {
            isToday = false;
            isSelected = false;
            int_position_month++;
            dayViewHolder.sonar.setTextColor(mTextInviGridColor);
            dayViewHolder.lunar.setTextColor(mTextInviGridColor);
        } else if ((position + 1) % 7 != 0) {
            if (isToday) {
                dayViewHolder.sonar.setTextColor(mSonarTodayColor);
                dayViewHolder.lunar.setTextColor(mLunarTodayColor);
            } else if (isSelected) {
                dayViewHolder.sonar.setTextColor(mSonarTodayColor);
                dayViewHolder.lunar.setTextColor(mLunarTodayColor);
            } else {
                dayViewHolder.sonar.setTextColor(mDateColor);
                dayViewHolder.lunar.setTextColor(mDateColor);
                isSelected = false;
            }
        }

        // Today's background wins over the selected one when both apply.
        if (isToday) {
            dayViewHolder.itemView.setBackground(mTodayItemBg);
        } else if (isSelected) {
            dayViewHolder.itemView.setBackground(mSelectedItemBg);
        } else {
            // Clearing the background is needed because a recycled cell may still carry a
            // highlight.
            dayViewHolder.itemView.setBackground(null);
        }

        if (mOnDateClickListener != null) {
            final int finalPositionMonth = int_position_month;
            dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position and the cell's month (the page's month, one less or
                    // more for the filler cells) captured at bind time, with the page's year.
                    mOnDateClickListener.onDateClick(position, mSonarDates.get(position), finalPositionMonth, mCurrentYear);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mSonarDates.size();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return this.style;
    }

    /**
     * Holds the two text views, which are looked up once per inflated cell so that binding doesn't
     * search the layout again.
     */
    static class DayViewHolder extends RecyclerView.ViewHolder {
        TextView sonar;
        TextView lunar;

        DayViewHolder(View itemView) {
            super(itemView);
            sonar = (TextView) itemView.findViewById(R.id.tv_sonar_date);
            lunar = (TextView) itemView.findViewById(R.id.tv_lunar_date);
        }
    }
}
