package zalvonor;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;

/**
 * The pages of the wallpaper store, one per entry of the store_wallpapers array, each a grid of
 * the store's hot wallpapers.
 */
public class WallpaperPagerAdapter2 extends BasePagerAdapter {
    private final String[] items;

    public WallpaperPagerAdapter2(FragmentManager fm) {
        super(fm);
        items = App.getContext().getResources().getStringArray(R.array.store_wallpapers);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Every page lists the hot category (101), as the theme store's pages do.
        return HotWallpaperFragment.newInstance(101);
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }
}
