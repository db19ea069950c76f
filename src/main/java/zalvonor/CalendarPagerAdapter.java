/*
 * Pages through single days around a reference day: position 365 shows that day, and each other
 * position shows it shifted by position minus 365, over 730 pages. getItem and getCalAtPosition
 * compute the same date, and setToday swaps the reference and redraws every page.
 */
package zalvonor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Calendar;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {
    private Calendar mToday;
    private int centerPosition;

    public CalendarPagerAdapter(FragmentManager fm, Calendar today) {
        super(fm);
        mToday = today;
        centerPosition = 365;
    }

    @Override
    public Fragment getItem(int position) {
        return DayFragment.getInstance(mToday, position - centerPosition);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page after notifyDataSetChanged,
        // which setToday relies on.
        return POSITION_NONE;
    }

    public Calendar getCalAtPosition(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mToday.getTimeInMillis());
        calendar.add(Calendar.DATE, position - centerPosition);
        return calendar;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getCount() {
        return 730;
    }

    public void setToday(Calendar today) {
        mToday = today;
        notifyDataSetChanged();
    }
}
