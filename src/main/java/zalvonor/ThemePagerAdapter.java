/*
 * Pages through a theme's thumbs, creating one detail fragment for each entry.
 */
package zalvonor;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrolor.stores.theme.models.Theme;

public class ThemePagerAdapter extends BasePagerAdapter {

    boolean isInstall;
    private Theme _info;

    public ThemePagerAdapter(FragmentManager fragmentManager, Theme data) {
        super(fragmentManager);
        _info = data;
    }

    @Override
    public Fragment getItem(int position) {
        return ThemeDetailPageFragment.newInstance(_info.thumbs[position]);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null theme or a null thumbs array, so getItem is not asked for any page
        // in that case.
        return _info != null && _info.thumbs != null ? _info.thumbs.length : 0;
    }
}
