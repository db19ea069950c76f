/*
 * Hosts the wallpaper tabs: a toolbar, a ViewPager filled by WallpaperPagerAdapter2, and a
 * TabLayout bound to that pager.
 */
package zalvonor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.apps.launcher.R;

public class WallpaperTabsFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private WallpaperPagerAdapter2 _adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_wallpaper_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_view);
        setToolbar(mToolbar, false);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        _adapter = new WallpaperPagerAdapter2(getChildFragmentManager());
        mViewPager.setAdapter(_adapter);
        // Must follow setAdapter, because the tabs are built from the pager's adapter and then
        // kept in step with page changes in both directions.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * onCreate and onResume only call through to the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
