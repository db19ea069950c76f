/*
 * Supplies the pages of a tab pager. The titles and the page count come from a string array
 * resource, and each position maps to a newly created fragment.
 */
package zalvonor;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;

public class StorePagerAdapter extends BasePagerAdapter {

    /**
     * Loaded from the application context when the adapter is constructed.
     */
    private String[] items = App.getContext().getResources().getStringArray(R.array.store_mine);

    public StorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Has no bounds check, so position must lie within the array.
        return items != null ? items[position] : "";
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Position 1 gives the wallpaper page; position 0 and any other position give the themes
        // page, so the array's titles must follow this order.
        switch (position){
            case 1:
                fragment = new WallpaperDownloadedFragment();
                break;
            default:
                fragment = new DownloadedThemesFragment();
                break;
        }
        return fragment;
    }
}
