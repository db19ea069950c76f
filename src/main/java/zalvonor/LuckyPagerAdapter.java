/*
 * Supplies the two tabs of the lucky prize screen: position 0 is the gift fragment titled
 * lucky_prize and position 1 the history fragment titled lucky_history.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrolor.App;

public class LuckyPagerAdapter extends BasePagerAdapter{
    /**
     * Must match the cases below; a position outside 0 and 1 gives a null fragment and an empty
     * title.
     */
    private int COUNT_PAGE = 2;

    public LuckyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Logger2.d("PagerAdapter","getItem: "+position);
        BaseFragment fragment = null;
        switch (position){
            case 0:
                fragment = new LuckyPrizeGiftFragment();
                break;
            case 1:
                fragment = new LuckyPrizeHistoryFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT_PAGE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from string resources read through the application context.
        String title = "";
        switch (position){
            case 0:
                title = App.getContext().getString(R.string.lucky_prize);
                break;
            case 1:
                title = App.getContext().getString(R.string.lucky_history);
                break;
            default:
                break;
        }
        return title;
    }

}
