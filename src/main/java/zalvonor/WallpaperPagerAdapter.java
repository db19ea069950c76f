package zalvonor;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.wallpaper.models.Wallpaper;

import java.util.ArrayList;

/**
 * One page per wallpaper of the detail screen, showing the full picture; the launcher's own
 * wallpaper (id Wallpaper.DEFAULT_WALLPAPER) shows its drawable.
 */
public class WallpaperPagerAdapter extends BasePagerAdapter {

    private final ArrayList<Wallpaper> _wallpapers;

    public WallpaperPagerAdapter(FragmentManager fm, ArrayList<Wallpaper> wallpapers) {
        super(fm);
        _wallpapers = wallpapers;
    }

    /**
     * The wallpaper shown at position, or null when there is none there.
     */
    public Wallpaper getItemPosition(int position) {
        if (_wallpapers == null || position < 0 || position >= _wallpapers.size()) {
            return null;
        }
        return _wallpapers.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Wallpaper wallpaper = _wallpapers.get(position);
        String picture = wallpaper.full;
        if (Wallpaper.DEFAULT_WALLPAPER.equals(wallpaper.id)) {
            picture = "android.resource://" + App.getContext().getPackageName() + "/" + R.drawable.cyber_wallpaper;
        }
        return ThemeDetailPageFragment.newInstance(picture);
    }

    @Override
    public int getCount() {
        return _wallpapers != null ? _wallpapers.size() : 0;
    }
}
