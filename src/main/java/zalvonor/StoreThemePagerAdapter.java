/*
 * Backs the theme store tabs, with one page for each entry of R.array.store_themes and that entry
 * as the page title. Every page is a new HotThemesFragment with category 101, whatever its
 * position.
 */
package zalvonor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;

public class StoreThemePagerAdapter extends BasePagerAdapter {
    private final String[] items;

    public StoreThemePagerAdapter(FragmentManager fm) {
        super(fm);
        items = App.getContext().getResources().getStringArray(R.array.store_themes);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Each position gets the same category, so all tabs send the same query.
        args.putInt("ARG_CATEGORY", 101);
        BaseFragment fragment = new HotThemesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Without a string array the pager shows no pages.
        return items != null ? items.length : 0;
    }
}
