/*
 * Hosts the theme store screen: a toolbar, a tab row and a ViewPager whose pages come from
 * StoreThemePagerAdapter. The tabs are linked to the pager after the adapter is set, and
 * clearNotification runs once the view has been set up.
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

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;
import io.reactivex.ObservableSource;

public class ThemeStoreFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Toolbar mToolbar;
    protected StoreThemePagerAdapter _adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment_theme_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_view);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setToolbar(mToolbar, false);
        // The child fragment manager makes the tab fragments children of this fragment, so they
        // follow its lifecycle.
        _adapter = new StoreThemePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(_adapter);
        // Tab labels come from the adapter's getPageTitle, so the tabs match R.array.store_themes.
        mTabLayout.setupWithViewPager(mViewPager);
        clearNotification();
    }

    /**
     * Emits a single true on an io thread and delivers it to the main thread, where the item,
     * error and completion handlers all do nothing.
     */
    private void clearNotification() {
        // defer builds the source only on subscription, so its body runs on the io scheduler set
        // by subscribeOn.
        Observable.<Boolean>defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() throws Exception {
                return  Observable.fromArray(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }
}
