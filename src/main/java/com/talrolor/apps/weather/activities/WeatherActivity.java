/*
 * Hosts a swipeable weather screen whose pages live in one shared fragments list: index 0 is a
 * SettingsFragment, index 1 is the current-location WeatherFragment, and saved areas follow from
 * index 2. onCreate builds the views and calls loadAreaToViewPager, which fills the list, wraps it
 * in a WeatherPagerAdapter and opens on page 1. Selecting a page swaps the background image for
 * that page's drawer type, refreshes pages flagged as needing an update, and toggles the settings
 * button. addLocation and removeLocation change the same list and then rebuild the adapter. Ad
 * setup runs once at the end of onCreate.
 */
package com.talrolor.apps.weather.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.talrolor.App;
import com.talrolor.activities.AActivity;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Coord;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.widgets.MxxViewPager;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import com.bumptech.glide.Glide;
import zalvonor.ApiHelper;
import zalvonor.RemoteConfigHelper;
import com.talrolor.apps.launcher.R;
import android.support.v4.app.FragmentStatePagerAdapter;
import zalvonor.PageFragment;
import zalvonor.SettingsFragment;
import zalvonor.WeatherFragment;
import zalvonor.ViewUtils;
import zalvonor.Logger2;
import zalvonor.LocationTracker;

import java.util.ArrayList;

public class WeatherActivity extends AActivity {

    /**
     * The %s is filled with a resource name chosen in makeDrawerByType, giving the URL of a
     * background image.
     */
    public static final String STATIC_RESOURCES = "http://static.assets.example/resource/weather/v3/%s.jpg";
    public static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    private ImageView backgroudView;
    private ArrayList<Area> selectedAreas;

    private WeatherPagerAdapter _adapter;
    private MxxViewPager viewPager;
    /**
     * Pages 0 and 1 are always inserted by loadAreaToViewPager, so code that reads index 0 or 1,
     * or casts every index from 1 on, depends on that order.
     */
    private final ArrayList<PageFragment> fragments = new ArrayList<PageFragment>();
    ImageView _img;
    /**
     * Fails with an index error if called before loadAreaToViewPager has put the current-location
     * page at index 1.
     */
    public void setNeedUpdateCurrentLocation(boolean value) {
        WeatherFragment fr = (WeatherFragment) fragments.get(1);
        fr.setNeedUpdate(value);
    }

    /**
     * Starts at 1 so the SettingsFragment at index 0 is never cast to WeatherFragment.
     */
    public void setNeedUpdateData(boolean value) {
        for (int i = 1; i < fragments.size(); i++)
            ((WeatherFragment) fragments.get(i)).setNeedUpdate(value);
    }

    public MxxViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_main);
        backgroudView = (ImageView) findViewById(R.id.main_weather_backgound);
        viewPager = (MxxViewPager) findViewById(R.id.main_viewpager);
        _img = (ImageView)findViewById(R.id.settings);
        // The settings button jumps to the SettingsFragment page at index 0 with a smooth scroll.
        _img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(viewPager != null)
                    viewPager.setCurrentItem(0,true);
            }
        });
        // From KitKat on, the pager is padded by the status bar height so page content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            viewPager.setPadding(0, ViewUtils.getStatusBarHeight(), 0, 0);

        // Fades the pager in from transparent to opaque over 260 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(260);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The window background turns black as the fade starts, so black shows behind the
                // pager while it is still partly transparent.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        viewPager.setAnimation(alphaAnimation);
        // Builds all pages and sets the adapter; it must run after viewPager and _img are bound,
        // because its page listener uses both.
        loadAreaToViewPager();
        interstitialAd();
        // The native ads manager is created last, so getNativeAd returns null until onCreate has
        // finished.
        _adsManager = RemoteConfigHelper.getInstance().createAd(getString(R.string.weather_native_placement_id));
    }
    private NativeAdsManager _adsManager;
    /**
     * Returns null when no ads manager exists; otherwise each call takes the manager's next ad.
     */
    public NativeAd getNativeAd(){
        return  _adsManager != null ? _adsManager.nextNativeAd() : null;
    }
    /**
     * Appends the new area at the end of the list and builds a fresh adapter over the same list,
     * so the new page count takes effect.
     */
    public void addLocation(Area area) {
        fragments.add(WeatherFragment.makeInstance(area, null, false));
        _adapter = new WeatherPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
    }

    public void removeLocation(ArrayList<Area> list) {
        // Keeps only the settings page and the current-location page, then adds one
        // WeatherFragment per area in list order; an empty list leaves just those two pages.
        while (fragments.size() > 2)
        {
            fragments.remove(2);
        }
        for (int i = 0; i < list.size(); ++i) {
            Area area = list.get(i);
            fragments.add(WeatherFragment.makeInstance(area, null, false));
        }
        _adapter = new WeatherPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
        // After the rebuild, selecting a page updates the background through updateCurDrawerType.
        viewPager.setOnPageChangeListener(new MxxViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateCurDrawerType();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Hands the area and weather straight to the current-location page at index 1.
     */
    public void setCurrentLocation(Area area, Weather newWeather) {
        WeatherFragment fr = (WeatherFragment) fragments.get(1);
        fr.setWeather(area, newWeather);
    }

    // Pages 0 and 1 hold the location list and the current location; saved areas follow.
    public void gotoLocation(int i) {
        // With saved areas at indices 2 and up, gotoLocation(0) selects page 2, and any negative
        // value selects the settings page.
        if (i < 0)
            viewPager.setCurrentItem(0, true);
        else
            viewPager.setCurrentItem(i + 2, true);
    }

    /**
     * Saved areas are added first; the current-location page and then the settings page are each
     * inserted at index 0, which leaves settings at 0 and current location at 1.
     */
    public void loadAreaToViewPager() {
        // Loads every stored Area; their order here becomes the page order from index 2.
        selectedAreas = App.getLiteOrm().query(Area.class);
        for (int i = 0; i < selectedAreas.size(); ++i) {
            Area a = selectedAreas.get(i);
            PageFragment frag = (PageFragment) WeatherFragment.makeInstance(a, null, false);
            fragments.add(frag);
        }

        // Auto location is on when the preference is unset.
        boolean enableAutoLocation = App.getPreferences().getPreference("weatehr_enable_auto_location", true).get();
        if (enableAutoLocation) {
            // Uses the tracker's last known location only if one exists; a null location falls
            // through to the stored location below.
            final LocationTracker tracker = LocationTracker.getTracker();
            Location current = tracker.getLocation();
            if (current != null) {
                double lat = current.getLatitude();
                double lng = current.getLongitude();
                Area current_location = new Area();
                current_location.coord = new Coord();
                current_location.coord.lat = lat;
                current_location.coord.lon = lng;
                PageFragment frag = (PageFragment) WeatherFragment.makeInstance(current_location, null, true);
                // The Area built here carries only coordinates taken from the device location.
                fragments.add(0, frag);
                PageFragment frag2 = (PageFragment) SettingsFragment.makeInstance(selectedAreas);
                fragments.add(0, frag2);
                updatePager(fragments);
                return;
            }
        }
            // Reached when auto location is off or no device location is available; the current
            // location is rebuilt from JSON kept in preferences.
            Area current_location = Area.fromJson(App.getPreferences().getString("current_current_location").get());
            if(current_location!= null) {
                PageFragment frag = (PageFragment) WeatherFragment.makeInstance(current_location, null, true);
                fragments.add(0, frag);
                PageFragment frag2 = (PageFragment) SettingsFragment.makeInstance(selectedAreas);
                fragments.add(0, frag2);
                updatePager(fragments);
            } else {
                // With no stored location, page 1 is still created but with a null area, so the
                // page layout stays the same.
                PageFragment frag = (PageFragment) WeatherFragment.makeInstance(null, null, true);
                fragments.add(0, frag);
                PageFragment frag2 = (PageFragment) SettingsFragment.makeInstance(selectedAreas);
                fragments.add(0, frag2);
                updatePager(fragments);
            }
    }

    /**
     * Shared by every branch of loadAreaToViewPager; the listener keeps a reference to the same
     * list that addLocation and removeLocation later change.
     */
    private void updatePager(final ArrayList<PageFragment> fragments) {
        _adapter = new WeatherPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(_adapter);
        viewPager.addOnPageChangeListener(new MxxViewPager.SimplePageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                super.onPageScrollStateChanged(i);
            }

            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // The background is chosen from the selected page's drawer type, taken from
                // whichever adapter the pager holds at that moment.
                makeDrawerByType(((WeatherPagerAdapter) viewPager.getAdapter()).getItem(i).getDrawerType());
                if (i >= 1) {
                    WeatherFragment weatherFragment = (WeatherFragment) fragments.get(i);
                    if (weatherFragment.getNeedUpdate()) {
                        // For the current-location page, the weather is cleared before the refresh
                        // is posted; saved-area pages are only refreshed.
                        if (i == 1) {
                            weatherFragment.setWeather(null, null);
                        }
                        weatherFragment.postRefresh();
                    }
                }
                // On the settings page the settings button is hidden and the settings fragment
                // updates its current location; on every other page the button is visible.
                if(i == 0) {
                    _img.setVisibility(View.GONE);
                    SettingsFragment cf =  (SettingsFragment)fragments.get(0);
                    cf.updateCurrentLocation();
                }
                else
                    _img.setVisibility(View.VISIBLE);

            }
        });
        // Opens on the current-location page without animation; any page listener already
        // registered is called for this selection.
        viewPager.setCurrentItem(1, false);
    }

    /**
     * The adapter holds the activity's list itself, so its count and items follow later changes to
     * that list.
     */
    public static class WeatherPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<PageFragment> fragments;

        public WeatherPagerAdapter(FragmentManager fm, ArrayList<PageFragment> list) {
            super(fm);
            fragments = list;
        }

        @Override
        public PageFragment getItem(int position) {
            PageFragment page = fragments.get(position);
            // Each page is marked to keep its instance across configuration changes before the
            // pager uses it.
            page.setRetainInstance(true);
            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment's view is removed from the container before the base class destroys the
            // item.
            container.removeView(((Fragment) object).getView());
            super.destroyItem(container, position, object);
        }
    }

    public void makeDrawerByType(BaseDrawer.Type type) {
        // Types missing from the switch keep this default name, so a URL is still formed.
        String url = "unknow";
        switch (type) {
            case CLEAR_D:
                url = "nang";
                break;
            case CLEAR_N:
                url = "dem";
                break;
            case RAIN_D:
                url = "mua_ngay";
                break;
            case RAIN_N:
                url = "mua_dem";
                break;
            case SNOW_D:
                url = "tuyet_ngay_dem";
                break;
            case SNOW_N:
                url = "tuyet_ngay";
                break;
            case CLOUDY_D:
                url = "co_may_vai_noi_ngay";
                break;
            case CLOUDY_N:
                url = "co_may_vai_noi_dem";
                break;
            case OVERCAST_D:
                url = "nhieu_may_ngay";
                break;
            case OVERCAST_N:
                url = "nhieu_may_dem";
                break;
            case THUNDERSTORMS_D:
                url = "giong_bao_ngay_co_mua";
                break;
            case THUNDERSTORMS_N:
                url = "giong_bao_dem_co_mua";
                break;
            case HAZE_D:
                url = "suong_mu_ngay";
                break;
            case HAZE_N:
                url = "suong_mu_dem";
                break;
            case SAND_D:
                url = "suong_mu_ngay";
                break;
            case SAND_N:
                url = "suong_mu_dem";
                break;
            case WIND_D:
                url = "gio_ngay";
                break;
            case WIND_N:
                url = "gio_dem";
                break;
            case RAIN_SNOW_D:
                url = "tuyet_ngay";
                break;
            case RAIN_SNOW_N:
                url = "tuyet_ngay_dem";
                break;
        }
        // For example, CLEAR_N formats the resource URL with "dem"; the result goes through
        // ApiHelper.url and is loaded, center-cropped, into the background view.
        Glide.with(this).load(ApiHelper.url(String.format(STATIC_RESOURCES, url))).centerCrop().into(backgroudView);
    }

    public void updateCurDrawerType() {
        // Reads the drawer type of the currently selected page from the pager's current adapter.
        BaseDrawer.Type type = ((WeatherPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem()).getDrawerType();
        makeDrawerByType(type);
        // Tells the adapter its data changed when an adapter exists.
        if (_adapter != null)
            _adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.d("WeatherActivity", "onPause: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger2.d("WeatherActivity", "onStart: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.d("WeatherActivity", "onDestroy: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Pressing the menu key opens the settings page; returning false keeps the options menu
        // from being shown.
        viewPager.setCurrentItem(0, true);
        return false;
    }

    protected void interstitialAd(){
        // An unset value counts as enabled; 0 turns interstitials off and returns at once.
        int showInter = (Integer) _preferences.getPreference("weather.ad.interstitial.enable", 1).get();
        if(showInter == 0)
            return;
        _preferences.getPreference("weather.ad.interstitial.delay", 5).get();
        // Type 1 calls interstitialFacebook with the unit and placement IDs, type 2 calls
        // interstitialAdmob with the unit ID, and any other value shows nothing.
        int inter_from = (Integer) _preferences.getPreference("weather.ad.interstitial.type", 1).get();
        String key = getString(R.string.weather_interstitial_unit_id);
        String placeId = getString(R.string.weather_interstitial_placement_id);
        switch (inter_from){
            case 1:
                interstitialFacebook(key,placeId);
                break;
            case 2:
                interstitialAdmob(key);
                break;
        }
    }
}
