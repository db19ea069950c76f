/*
 * The page keeps its state in mArea and mWeather. onCreate fills them from the arguments and the
 * database cache, and showWeather redraws them whenever a view exists. Every fetch goes through
 * refresh, which settles the area, checks staleness and the network, then runs requestArea (only
 * for an area without a city id) before requestWeather; each network callback is posted to the
 * main-thread handler before it touches fields. mRefreshLayout marks that a view exists, isLoading
 * keeps one fetch in flight, and needUpdate holds a refresh asked for before the view was made.
 * loaded and failed end every fetch.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Coord;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.astronomy.SunPhase;
import com.talrolor.apps.weather.models.hourly.Hourly;
import com.talrolor.apps.weather.models.hourly.Value;
import com.talrolor.apps.weather.retrofit.Error;
import com.talrolor.apps.weather.widgets.AqiView;
import com.talrolor.apps.weather.widgets.DailyForecastView;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One weather page: current conditions, the coming hours, the coming days, air quality and sun
 * times of one area. The current-location page finds its area itself (the tracker's fix while
 * auto location is on, else the saved current location). Weather is cached in the database per
 * city; the page shows the cache and fetches (key, then the area's forecasts) when it is shown
 * with no weather, when the cache is old, or when refreshed.
 */
public class WeatherFragment extends PageFragment {

    /**
     * Keys of the arguments bundle; makeInstance writes them and onCreate reads them back.
     */
    private static final String BUNDLE_EXTRA_AREA = "BUNDLE_EXTRA_AREA";
    private static final String BUNDLE_EXTRA_WEATHER = "BUNDLE_EXTRA_WEATHER";
    private static final String BUNDLE_EXTRA_CURRENT_LOCATION = "BUNDLE_EXTRA_CURRENT_LOCATION";
    /**
     * Hours shown in the hourly row.
     */
    private static final int HOURS = 24;

    private final Preferences _preferences = App.getPreferences();
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final WeatherController _weatherController = new WeatherController();
    private final WeatherRepository _repository = new WeatherRepository();
    /**
     * Formats a date to its hour, with minutes and seconds fixed at zero, so getNowHourly can
     * match the current time to a forecast entry by comparing strings in the device's time zone.
     */
    private final SimpleDateFormat _hoursformater = new SimpleDateFormat("dd-MM-yyyy HH:00:00", Locale.getDefault());

    private Area mArea;
    private Weather mWeather;
    private boolean isCurrentLocation;
    /**
     * Set when a refresh is wanted but cannot start yet, either from postRefresh without a view or
     * from setNeedUpdate; onViewCreated then fetches if the page is visible, and refresh clears
     * it.
     */
    private boolean needUpdate;
    /**
     * True from the start of a fetch in refresh until loaded, or an aborted callback, clears it; a
     * refresh during that time returns early.
     */
    private boolean isLoading;
    /**
     * Type of the conditions last drawn; showWeather compares against it so the activity is told
     * only on a change.
     */
    private BaseDrawer.Type drawerType = BaseDrawer.Type.DEFAULT;

    /**
     * Non-null only between onCreateView and onDestroyView; every drawing and refresh step tests
     * it before touching the views.
     */
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mMessageView, mCityView, mTempView, mConditionView, mDetailView, mAqiText, mSunView;
    private ImageView mIconView;
    private LinearLayout mHourlyContainer;
    private DailyForecastView mDailyView;
    private AqiView mAqiView;

    /**
     * weather may be null: the page then shows the cached weather of the area, or fetches it.
     * isCurrentLocation marks the page of the device's location.
     */
    public static WeatherFragment makeInstance(Area area, Weather weather, boolean isCurrentLocation) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_EXTRA_AREA, area);
        args.putSerializable(BUNDLE_EXTRA_WEATHER, weather);
        args.putBoolean(BUNDLE_EXTRA_CURRENT_LOCATION, isCurrentLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained page keeps what it has; the arguments only seed a new one.
        if (mArea == null && mWeather == null) {
            mArea = (Area) getArguments().getSerializable(BUNDLE_EXTRA_AREA);
            mWeather = (Weather) getArguments().getSerializable(BUNDLE_EXTRA_WEATHER);
        }
        // The current-location flag is read from the arguments on every create, unlike the area
        // and weather.
        isCurrentLocation = getArguments().getBoolean(BUNDLE_EXTRA_CURRENT_LOCATION);
        // With no city id on the area, loadCache either returns null or, on the current-location
        // page, looks up the saved current location instead.
        if (mWeather == null) {
            mWeather = loadCache();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.weather_refresh);
        mMessageView = (TextView) view.findViewById(R.id.weather_message);
        mCityView = (TextView) view.findViewById(R.id.weather_city);
        mIconView = (ImageView) view.findViewById(R.id.weather_now_icon);
        mTempView = (TextView) view.findViewById(R.id.weather_now_temp);
        mConditionView = (TextView) view.findViewById(R.id.weather_now_condition);
        mDetailView = (TextView) view.findViewById(R.id.weather_now_detail);
        mHourlyContainer = (LinearLayout) view.findViewById(R.id.weather_hourly_container);
        mDailyView = (DailyForecastView) view.findViewById(R.id.weather_daily);
        mAqiView = (AqiView) view.findViewById(R.id.weather_aqi);
        mAqiText = (TextView) view.findViewById(R.id.weather_aqi_text);
        mSunView = (TextView) view.findViewById(R.id.weather_sun);
        // A pull to refresh always fetches, even when the cached weather is recent.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(true);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws the cache or the empty state first, so the page shows something before any fetch
        // ends.
        showWeather();
        // Only the page on screen fetches, so the pages do not all load at once.
        if (getUserVisibleHint() && (needUpdate || isStale())) {
            postRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null mRefreshLayout means no view yet, a case onViewCreated covers; the isLoading test
        // avoids queueing a refresh during a fetch.
        if (isVisibleToUser && mRefreshLayout != null && !isLoading && isStale()) {
            postRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping queued runnables keeps pending refreshes and posted results from running after
        // the view is gone; isLoading is reset because a dropped result would never clear it.
        _handler.removeCallbacksAndMessages(null);
        isLoading = false;
        mRefreshLayout = null;
    }

    public void setNeedUpdate(boolean value) {
        needUpdate = value;
    }

    public boolean getNeedUpdate() {
        return needUpdate;
    }

    /**
     * Replaces the page's area and weather. Null for both makes the current-location page find its
     * area again on the next refresh.
     */
    public void setWeather(Area area, Weather weather) {
        mArea = area;
        mWeather = weather;
        // Without a view, onViewCreated draws the new values later.
        if (getView() != null) {
            showWeather();
        }
    }

    /**
     * Starts a refresh on the main thread, with the refresh indicator shown. Without a view yet, the
     * page refreshes once its view is made.
     */
    public void postRefresh() {
        // No view yet: the request is kept in needUpdate and onViewCreated posts it.
        if (mRefreshLayout == null) {
            needUpdate = true;
            return;
        }
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // needUpdate is read when the runnable runs, so a setNeedUpdate(true) made before
                // then forces the fetch; otherwise only stale weather is fetched.
                refresh(needUpdate);
            }
        });
    }

    /**
     * force fetches even when the cached weather is recent.
     */
    private void refresh(boolean force) {
        // A posted refresh can run after the view is destroyed.
        if (mRefreshLayout == null) {
            return;
        }
        // Cleared before any early return, so the same pending request is not repeated.
        needUpdate = false;
        // Only the current-location page can find its own area; any other page without one ends
        // with the pick-location message.
        if (mArea == null && isCurrentLocation) {
            mArea = findCurrentArea();
        }
        if (mArea == null) {
            loaded(getString(R.string.pick_location));
            return;
        }
        // After setWeather with null weather, the cache is drawn first; if it is recent, the
        // staleness check below ends the refresh without a fetch.
        if (mWeather == null) {
            mWeather = loadCache();
            showWeather();
        }
        if (!force && !isStale()) {
            loaded(null);
            return;
        }
        if (!NetworkUtils.isAvailable()) {
            loaded(getString(R.string.network_error));
            return;
        }
        // A fetch is already running, and its own loaded or failed call will hide the indicator.
        if (isLoading) {
            return;
        }
        isLoading = true;
        mRefreshLayout.setRefreshing(true);
        // An area with only coordinates, as findCurrentArea builds from a fix, needs its city id
        // looked up before weather can be requested.
        if (TextUtils.isEmpty(mArea.cityId)) {
            requestArea();
        } else {
            requestWeather();
        }
    }

    /**
     * The tracker's fix while auto location is on; otherwise, or with no fix, the saved current
     * location; null when there is neither.
     */
    private Area findCurrentArea() {
        // Auto location counts as on while the preference has never been set.
        if (_preferences.getPreference("weatehr_enable_auto_location", true).get()) {
            LocationTracker tracker = LocationTracker.getTracker();
            Location location = tracker != null ? tracker.getLocation() : null;
            if (location != null) {
                Area area = new Area();
                area.coord = new Coord();
                area.coord.lat = location.getLatitude();
                area.coord.lon = location.getLongitude();
                return area;
            }
        }
        // This is the string requestArea stores as area.toString(), read back through
        // Area.fromJson.
        return Area.fromJson(_preferences.getString("current_current_location", "").get());
    }

    /**
     * Looks up the city id (and name, unless the area has one) of the area's coordinates.
     */
    private void requestArea() {
        // The area is captured so the callback can tell whether setWeather replaced mArea while
        // the lookup ran.
        final Area area = mArea;
        if (area.coord == null) {
            loaded(getString(R.string.pick_location));
            return;
        }
        _weatherController.requestGetAreaFromServer(area.coord.lat, area.coord.lon, new AreaCallback() {
            @Override
            public void onArea(final Area result) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For a replaced area or a vanished view the result is dropped and refresh
                        // starts over with force; without a view, refresh returns at once.
                        if (area != mArea || mRefreshLayout == null) {
                            isLoading = false;
                            refresh(true);
                            return;
                        }
                        // The captured object is still mArea here, so filling its city id in place
                        // makes later refreshes skip the lookup.
                        area.cityId = result.cityId;
                        if (TextUtils.isEmpty(area.cityName)) {
                            area.cityName = result.cityName;
                        }
                        // Saving the resolved area gives loadCache and findCurrentArea its city id
                        // when there is no fix later.
                        if (isCurrentLocation) {
                            _preferences.getString("current_current_location", "").set(area.toString());
                        }
                        requestWeather();
                    }
                });
            }

            @Override
            public void onError(Error error) {
                failed(error);
            }
        });
    }

    private void requestWeather() {
        // Captured for the same replaced-area check as in requestArea.
        final Area area = mArea;
        _weatherController.requestGetKeyFromServer(new KeyCallback() {
            @Override
            public void onKey(final Key key) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The two requests are chained: once the key arrives, the area's weather
                        // is requested with it from the main thread.
                        _repository.requestGetWeatherByKey(null, key, area, new WeatherCallback() {
                            @Override
                            public void onWeather(final Weather weather) {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Weather without hourly forecasts counts as a failed
                                        // fetch and is not saved, since the current conditions and
                                        // the hourly row are drawn from that list.
                                        if (weather.hourly == null || weather.hourly.hourly_forecast == null) {
                                            failed(Error.Empty);
                                            return;
                                        }
                                        // The save time drives isStale; the weather is saved under
                                        // its city even when the page's area changed meanwhile.
                                        weather.modified = System.currentTimeMillis();
                                        App.getLiteOrm().save(weather);
                                        if (area != mArea) {
                                            isLoading = false;
                                            refresh(true);
                                            return;
                                        }
                                        mWeather = weather;
                                        loaded(null);
                                    }
                                });
                            }

                            @Override
                            public void onError(Error error) {
                                failed(error);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Error error) {
                failed(error);
            }
        });
    }

    private void failed(final Error error) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // No view: only the loading flag needs clearing.
                if (mRefreshLayout == null) {
                    isLoading = false;
                    return;
                }
                // Error.Network shows the network message; every other error shows the general
                // error title.
                loaded(getString(error == Error.Network ? R.string.network_error : R.string.error_title_network));
            }
        });
    }

    /**
     * Ends a refresh: hides the indicator, shows the weather, and the message when one is given.
     */
    private void loaded(String message) {
        // Cleared before the view check, so a fetch that ends after the view is destroyed does not
        // block the next one.
        isLoading = false;
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        showWeather();
        if (message != null) {
            mMessageView.setText(message);
            mMessageView.setVisibility(View.VISIBLE);
        }
    }

    private Weather loadCache() {
        // For a current-location page whose area has no city id yet, the saved current location,
        // which requestArea fills with the id, is used for the lookup.
        Area area = isCurrentLocation && mArea != null && TextUtils.isEmpty(mArea.cityId)
                ? Area.fromJson(_preferences.getString("current_current_location", "").get()) : mArea;
        if (area == null || TextUtils.isEmpty(area.cityId)) {
            return null;
        }
        // Cached weather is matched by cityId; when several rows match, the first one returned is
        // used.
        ArrayList<Weather> list = App.getLiteOrm().query(new QueryBuilder<Weather>(Weather.class).where("cityId = ?", area.cityId));
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * True with no weather, or weather fetched more than WeatherApiImpl.TIME_NEED_UPDATE hours ago.
     */
    private boolean isStale() {
        // Example: if TIME_NEED_UPDATE were 2, weather saved at 10:00 would turn stale just after
        // 12:00, once the difference exceeds 7,200,000 ms.
        return mWeather == null || System.currentTimeMillis() - mWeather.modified > 1000L * 60 * 60 * WeatherApiImpl.TIME_NEED_UPDATE;
    }

    /**
     * The forecast of the current hour, else the first one; null without hourly data.
     */
    private Hourly getNowHourly() {
        if (mWeather == null || mWeather.hourly == null || mWeather.hourly.hourly_forecast == null
                || mWeather.hourly.hourly_forecast.isEmpty()) {
            return null;
        }
        ArrayList<Hourly> forecast = mWeather.hourly.hourly_forecast;
        // Both sides are formatted to the hour, so at 14:37 the entry whose epoch falls between
        // 14:00 and 14:59 of the same day matches; epoch is in seconds, hence the factor 1000.
        String nowKey = _hoursformater.format(new Date());
        for (Hourly hourly : forecast) {
            if (nowKey.equals(_hoursformater.format(new Date(hourly.FCTTIME.epoch * 1000L)))) {
                return hourly;
            }
        }
        // With no entry for this hour, as with an old cache, the first forecast stands in.
        return forecast.get(0);
    }

    private String formatTemp(Value value) {
        boolean celsius = _preferences.getBoolean("config_temp_celsius", true).get();
        // The cast truncates toward zero, so 21.8 shows as 21° and -0.5 as 0°.
        return (int) (celsius ? value.metric : value.english) + "°";
    }

    private void showWeather() {
        if (mRefreshLayout == null) {
            return;
        }
        mMessageView.setVisibility(View.GONE);
        mCityView.setText(getTitle());
        Hourly now = getNowHourly();
        // Computed before the null check, so WeatherUtils is handed null when there is no hourly
        // data.
        BaseDrawer.Type type = WeatherUtils.convertWeatherType(now);
        if (now != null) {
            mIconView.setImageResource(WeatherUtils.getConditionIconDrawableId(now.icon));
            mTempView.setText(formatTemp(now.temp));
            mConditionView.setText(WeatherUtils.getCondition(now.fctcode));
            // Missing wind or feels-like data shows as 0 instead of failing.
            mDetailView.setText(getString(R.string.weather_detail, now.humidity,
                    now.wspd != null ? (int) now.wspd.metric : 0,
                    now.feelslike != null ? (int) (_preferences.getBoolean("config_temp_celsius", true).get() ? now.feelslike.metric : now.feelslike.english) : 0));
        } else {
            mIconView.setImageResource(R.drawable.cond_icon_na);
            mTempView.setText("");
            mConditionView.setText("");
            mDetailView.setText("");
        }
        showHourly(now);
        if (mWeather != null && mWeather.daily != null && mWeather.daily.forecast != null
                && mWeather.daily.forecast.simpleforecast != null) {
            mDailyView.setData(mWeather);
            mDailyView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            mDailyView.setVisibility(View.INVISIBLE);
        }
        if (mWeather != null && mWeather.waqi != null && mWeather.waqi.data != null) {
            mAqiView.setData(mWeather.waqi);
            mAqiView.setVisibility(View.VISIBLE);
            mAqiText.setText(getString(R.string.weather_aqi, mWeather.waqi.data.aqi,
                    mWeather.waqi.data.city != null && mWeather.waqi.data.city.name != null ? mWeather.waqi.data.city.name : ""));
        } else {
            mAqiView.setVisibility(View.INVISIBLE);
            mAqiText.setText("");
        }
        SunPhase sun = mWeather != null && mWeather.astronomy != null ? mWeather.astronomy.sun_phase : null;
        if (sun != null && sun.sunrise != null && sun.sunset != null) {
            // Hour and minute are joined as given, with no padding added here.
            mSunView.setText(getString(R.string.weather_sun, sun.sunrise.hour + ":" + sun.sunrise.minute,
                    sun.sunset.hour + ":" + sun.sunset.minute));
        } else {
            mSunView.setText("");
        }
        // notifyActivityUpdate lets the activity read the new type back through getDrawerType.
        if (type != drawerType) {
            drawerType = type;
            notifyActivityUpdate();
        }
    }

    /**
     * One column per hour from the current one on: the hour, its icon and its temperature.
     */
    private void showHourly(Hourly now) {
        // Old columns are removed on every draw, including when there is no data.
        mHourlyContainer.removeAllViews();
        if (now == null) {
            return;
        }
        // now is non-null only when getNowHourly found a non-empty hourly list, so this list
        // exists.
        ArrayList<Hourly> forecast = mWeather.hourly.hourly_forecast;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Example: if now is at index 4 of 30 entries, columns 4 to 27 are shown (24 hours); with
        // fewer left, the row stops at the end of the list.
        int start = forecast.indexOf(now);
        for (int i = start; i < forecast.size() && i < start + HOURS; i++) {
            Hourly hourly = forecast.get(i);
            View item = inflater.inflate(R.layout.weather_hourly_item, mHourlyContainer, false);
            ((TextView) item.findViewById(R.id.hourly_time)).setText(hourly.FCTTIME.hour_padded + ":00");
            ((ImageView) item.findViewById(R.id.hourly_icon)).setImageResource(WeatherUtils.getConditionIconDrawableId(hourly.icon));
            ((TextView) item.findViewById(R.id.hourly_temp)).setText(formatTemp(hourly.temp));
            mHourlyContainer.addView(item);
        }
    }

    @Override
    public String getTitle() {
        // The area's name comes first, then the name in the weather, then the current-location
        // label; any other page with neither name gets an empty title.
        if (mArea != null && !TextUtils.isEmpty(mArea.cityName)) {
            return mArea.cityName;
        }
        if (mWeather != null && mWeather.area != null && !TextUtils.isEmpty(mWeather.area.cityName)) {
            return mWeather.area.cityName;
        }
        return isCurrentLocation ? App.getContext().getString(R.string.weather_current_location) : "";
    }

    @Override
    public BaseDrawer.Type getDrawerType() {
        return drawerType;
    }
}
