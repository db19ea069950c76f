/*
 * Prize screen fragment: onCreateView inflates its layout, then onViewCreated ties a ViewPager
 * filled by LuckyPagerAdapter to a TabLayout and makes the back image close the host activity.
 */
package com.talrolor.games.luckyspin.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrolor.apps.launcher.R;
import zalvonor.BaseFragment;
import zalvonor.LuckyPagerAdapter;

public class LuckyPrizeFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Pages are managed by getChildFragmentManager(), this fragment's child manager, not by
        // the host's manager.
        LuckyPagerAdapter mAdapters = new LuckyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapters);
        // Builds the tabs from the adapter and keeps the selected tab and the visible page in
        // step.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setTabsFromPagerAdapter(mAdapters);
        ImageView image = (ImageView) view.findViewById(R.id.back);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity ends the whole prize screen, not just this fragment.
                getActivity().finish();
                onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_lucky_prize, container, false);
    }
}
