/*
 * Hosts the downloaded-items screen. Once its view is created, it sets up the toolbar and builds a
 * tab pager whose pages and titles come from StorePagerAdapter.
 */
package zalvonor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.apps.launcher.R;

public class DownloadedFragment extends BaseFragment {
    private StorePagerAdapter _adapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_downloaded_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_view);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setToolbar(mToolbar, false);
        // Uses the child fragment manager, so this fragment owns the page fragments and they
        // follow its lifecycle.
        _adapter = new StorePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(_adapter);
        // Runs after setAdapter so that the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }
}
