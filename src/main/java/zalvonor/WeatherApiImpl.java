/*
 * Finds the device's area, loads weather for it and broadcasts the hourly forecast entry for the
 * current hour, all through chained asynchronous callbacks. getWeather takes the area from
 * preferences, or else from the location tracker, or else from an IP lookup. getCityIdByLocation
 * then gets a city id and a geocoded name, and weather is loaded from the local database, then
 * from the sync controller, then from a keyed fetch. mArea and mWeather are shared state that the
 * callbacks overwrite, so each step reads whatever the last callback stored. The successful paths
 * end in getNowWeatherAndUpdate, which sends the WEATHER_CHANGED broadcast.
 */
package zalvonor;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.talrolor.App;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Coord;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.models.Weather;
import com.talrolor.apps.weather.models.geo.Components;
import com.talrolor.apps.weather.models.geo.GeoResponse;
import com.talrolor.apps.weather.models.hourly.Hourly;
import com.talrolor.apps.weather.models.hourly.HourlyResponse;
import com.talrolor.apps.weather.models.location.LocationResponse;
import com.talrolor.apps.weather.models.location.Station;
import com.talrolor.apps.weather.retrofit.Error;
import com.google.gson.Gson;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WeatherApiImpl extends BaseWeatherApi {
    /**
     * Created on the first getImpl call and reused after that.
     */
    private static WeatherApiImpl _impl;
    /**
     * Age limit in hours for checkWeather: 2 becomes 1000 * 60 * 60 * 2 = 7,200,000 ms.
     */
    public final static int TIME_NEED_UPDATE = 2;
    private final WeatherController _weatherController;
    private final WeatherRepository _wundergroundController;
    private final WeatherSyncController _firebaseController;
    private final GeoController _geoController;
    /**
     * Last weather taken from the database, the sync controller or a fetch; getNowWeatherAndUpdate
     * and updateGeo read it.
     */
    private Weather mWeather;
    private boolean isRunning = false;
    /**
     * Replaced by each location source; its coord feeds the area and geocoding requests, and its
     * cityId keys the database and sync lookups.
     */
    private Area mArea;
    private Preferences _preferences = App.getPreferences();

    /**
     * Turns a key into an IP-based location request whose answer goes to _locationListener.
     * _locationListener also hands this listener to reportErrorKey when a response has no
     * location, so any key that call returns starts the same lookup again.
     */
    final KeyCallback keyListener = new KeyCallback() {
        @Override
        public void onKey(Key key) {
            Logger2.d("WeatherApiImpl", "onKey: keyListener");
            if (key != null) {
                _wundergroundController.requestGetLocationFromIp(key.keyWun, _locationListener);
            }
        }

        @Override
        public void onError(Error error) {

        }
    };

    /**
     * Builds a fresh Area from the "lat,lon" text in loc and resolves a city id for it. A loc with
     * no comma makes indexOf return -1, and substring then throws.
     */
    final IpinfoCallback _ipInfoListener = new IpinfoCallback() {
        @Override
        public void onIpinfo(IpInfo info) {
            Logger2.d("WeatherApiImpl", "onIpinfo: _ipInfoListener");
            if (info != null) {
                mArea = new Area();
                mArea.coord = new Coord();
                mArea.coord.lat = Double.parseDouble(info.loc.substring(0, info.loc.indexOf(",")));
                // Longitude is the text after the first comma of loc. "12.5,34.25" gives lat 12.5
                // and lon 34.25.
                mArea.coord.lon = Double.parseDouble(info.loc.substring(info.loc.indexOf(",") + 1));
                getCityIdByLocation();
            }
        }

        @Override
        public void onError(Error error) {
            Logger2.d("WeatherApiImpl", "onError: _ipInfoListener");
        }
    };

    /**
     * A null response is ignored. A response without a location reports the key as bad and goes no
     * further. Otherwise the first nearby personal weather station's coordinates are used in place
     * of the response's own coordinates.
     */
    final LocationCallback _locationListener = new LocationCallback() {
        @Override
        public void onLocation(String key, LocationResponse response) {
            if (response != null && response.location != null) {
                Logger2.d("WeatherApiImpl", "onLocation: " + response.location.lat + " == " + response.location.lon);
            }
            if (response != null) {
                mArea = new Area();
                mArea.coord = new Coord();
                if (response.location == null) {
                    _weatherController.reportErrorKey(key, keyListener);
                } else {
                    // With no stations, the response's own coordinates are used; with several
                    // stations, only the first one counts.
                    if (response.location.nearby_weather_stations.pws.station.isEmpty()) {
                        mArea.coord.lat = response.location.lat;
                        mArea.coord.lon = response.location.lon;
                    } else {
                        Station mStation = response.location.nearby_weather_stations.pws.station.get(0);
                        mArea.coord.lat = mStation.lat;
                        mArea.coord.lon = mStation.lon;
                    }
                    getCityIdByLocation();
                }
            }
        }

        @Override
        public void onError(Error error) {
        }
    };

    /**
     * Lazily creates the shared instance on the first call, and later calls return that same
     * object.
     */
    public static WeatherApiImpl getImpl() {
        if (_impl == null) {
            _impl = new WeatherApiImpl();
        }
        return _impl;

    }

    /**
     * The pattern sets minutes and seconds to 00, so 14:05 and 14:37 on the same day give the same
     * text, which works as an hour key.
     */
    private final SimpleDateFormat _hoursformater;

    public WeatherApiImpl() {
        super();
        _weatherController = new WeatherController();
        _wundergroundController = new WeatherRepository();
        _firebaseController = new WeatherSyncController();
        _geoController = new GeoController();
        _hoursformater = new SimpleDateFormat("dd-MM-yyyy HH:00:00", Locale.getDefault());
        // Registers this instance with the tracker for location updates.
        LocationTracker.getTracker().addUpdateListener(this);
    }

    /**
     * Reverse-geocodes mArea.coord with the given key and stores the administrative_area_level_1
     * name as the city name. mArea and its coord must be set beforehand. The runnable runs when
     * there are no results, or when no such name is found.
     */
    public void updateGeo(String keyGoogle, final Runnable runnable) {
        GeoCallback geoCallback = new GeoCallback() {
            @Override
            public void onGeo(GeoResponse result) {
                Logger2.d("WeatherApiImpl", "onGeo: " + result.results);
                if (result.results == null || result.results.isEmpty()) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                // Only the first result is read. The break leaves only the types loop, so a later
                // component of the same type would overwrite the name.
                for (Components components : result.results.get(0).address_components) {
                    for (String mType : components.types) {
                        if (mType.equals("administrative_area_level_1")) {
                            mArea.cityName = components.long_name;
                            // Stored under the key that getWeather later parses with Gson.
                            _preferences.getString("current_current_location").set(mArea.toString());
                            if (mWeather != null) {
                                mWeather.area = mArea;
                                // Saves the weather with its now-named area, then broadcasts
                                // again; cityName is now set, so that call broadcasts directly.
                                App.getLiteOrm().save(mWeather);
                                getNowWeatherAndUpdate();
                            }
                            break;
                        }
                    }
                }
                if (runnable != null && TextUtils.isEmpty(mArea.cityName)) {
                    runnable.run();
                }
            }

            @Override
            public void onError(Error error) {

            }
        };
        _geoController.requestGetAddress(mArea.coord.lat, mArea.coord.lon, keyGoogle, geoCallback);
    }


    /**
     * A null weather does nothing. With no weather yet, getDataFromCyber and checkWeather pass an
     * empty one, which the repository fills for mArea.
     */
    public void getKeyForWeather(Weather weather) {
        if (weather != null) {
            // A fetched weather is written to the sync controller under its own cityId and again
            // under mArea.cityId, so a read by either id finds it.
            final WeatherCallback _weatherListener = new WeatherCallback() {
                @Override
                public void onWeather(Weather weather) {
                    _firebaseController.writeWeather(weather.cityId, weather);
                    mWeather = weather;
                    App.getLiteOrm().save(mWeather);
                    _firebaseController.writeWeather(mArea.cityId, mWeather);
                    getNowWeatherAndUpdate();
                }

                @Override
                public void onError(Error error) {

                }
            };
            KeyCallback keyListener = new KeyCallback() {
                @Override
                public void onKey(Key key) {
                    _wundergroundController.requestGetWeatherByKey(weather, key, mArea, _weatherListener);
                }

                @Override
                public void onError(Error error) {

                }
            };
            // Two steps: first a key from the server, then the repository fetches weather for
            // mArea with that key.
            _weatherController.requestGetKeyFromServer(keyListener);
        }
    }

    public void dispose() {

    }

    /**
     * Reads weather stored for mArea.cityId. checkWeather handles a null result, and an error
     * starts a fresh fetch.
     */
    public void getDataFromCyber() {
        WeatherCallback mWeatherCallback = new WeatherCallback() {
            @Override
            public void onWeather(Weather weather) {
                checkWeather(weather);
            }

            @Override
            public void onError(Error error) {
                getKeyForWeather(new Weather());
            }
        };
        _firebaseController.readData(mArea.cityId, mWeatherCallback);
    }


    /**
     * Picks the hourly entry whose hour matches the current hour and broadcasts it with mArea.
     * Without a match it uses the first entry, and with an empty list it sends null. Nothing is
     * sent while mWeather has no hourly forecast.
     */
    public void getNowWeatherAndUpdate() {
        isRunning = false;
        final long currentTime = new Date().getTime();
        String nowKey = _hoursformater.format(currentTime);
        if (mWeather != null
                && mWeather.hourly != null
                && mWeather.hourly.hourly_forecast != null) {
            ArrayList<Hourly> forcat = mWeather.hourly.hourly_forecast;
            Hourly now = forcat.size() > 0 ? forcat.get(0) : null;
            for (int i = 0; i < forcat.size(); i++) {
                Hourly temp = forcat.get(i);
                // The epoch is in seconds; 1000L keeps the product in long. At 14:37, an entry at
                // 14:10 of the same day gives the same key and is chosen.
                if (nowKey.equalsIgnoreCase(_hoursformater.format(new Date(temp.FCTTIME.epoch * 1000L)))) {
                    now = temp;
                    break;
                }
            }
            final Hourly final_now_hourly = now;
            // With no city name yet, geocoding runs first. The runnable below only runs when
            // geocoding finds no name; if a name is found, updateGeo broadcasts through its own
            // call instead.
            if (TextUtils.isEmpty(mArea.cityName)) {
                getLocation(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to the city id and name held in the loaded weather.
                        mArea.cityId = mWeather.cityId;
                        mArea.cityName = mWeather.area.cityName;
                        Intent mIntent = new Intent("com.talrolor.action.WEATHER_CHANGED");
                        mIntent.putExtra("BUNDLE_EXTRA_WEATHER", final_now_hourly);
                        mIntent.putExtra("BUNDLE_EXTRA_AREA", (Serializable) mArea);
                        App.getContext().sendBroadcast(mIntent);
                        // getWeather compares this time with a one-hour limit to decide whether to
                        // look up the location again.
                        _preferences.getPreference("last_time_update_current_city", Long.valueOf(0L)).set(System.currentTimeMillis());
                    }
                });

            } else {
                Intent mIntent = new Intent("com.talrolor.action.WEATHER_CHANGED");
                mIntent.putExtra("BUNDLE_EXTRA_WEATHER", final_now_hourly);
                mIntent.putExtra("BUNDLE_EXTRA_AREA", (Serializable) mArea);
                App.getContext().sendBroadcast(mIntent);
                _preferences.getPreference("last_time_update_current_city", Long.valueOf(0L)).set(System.currentTimeMillis());
            }
        }
    }

    /**
     * Decides whether loaded weather is fresh enough by the age of its first hourly entry. An
     * entry 3 hours old gives diff 10,800,000 > 7,200,000, so new weather is fetched; an entry 1
     * hour old is saved with mArea and broadcast. Weather with no hourly data is fetched again.
     */
    private void checkWeather(Weather weather) {
        long currentTime = new Date().getTime();
        if (weather == null) {
            getKeyForWeather(new Weather());
        } else {
            // Kept even when stale, so getNowWeatherAndUpdate and updateGeo have something to use
            // while a fetch runs.
            mWeather = weather;
            HourlyResponse hourlyResponse = weather.hourly;
            if (hourlyResponse != null && hourlyResponse.hourly_forecast != null) {
                long diff = currentTime - (hourlyResponse.hourly_forecast.get(0).FCTTIME.epoch * 1000L);
                if (diff > 1000 * 60 * 60 * TIME_NEED_UPDATE) {
                    getKeyForWeather(weather);
                } else {
                    mWeather.area = mArea;
                    App.getLiteOrm().save(mWeather);
                    getNowWeatherAndUpdate();
                }
            } else {
                getKeyForWeather(weather);
            }
        }
    }

    /**
     * Uses the first database row for mArea.cityId. No rows, a null row or a query exception all
     * fall back to the sync controller.
     */
    private void getDataFromDb() {
        try {
            ArrayList<Weather> mWeathers = App.getLiteOrm().query(new QueryBuilder(Weather.class).where("cityId = ?", mArea.cityId));
            if (mWeathers.size() > 0 && mWeathers.get(0) != null) {
                Logger2.d("WeatherApiImpl", "getDataFromDb: ");
                checkWeather(mWeathers.get(0));
            } else {
                getDataFromCyber();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getDataFromCyber();
        }
    }

    /**
     * Sends two separate requests one after the other, and their callbacks can arrive in either
     * order. The area answer sets only cityId and then loads weather. The key answer geocodes the
     * city name with no runnable.
     */
    public void getCityIdByLocation() {
        Logger2.d("WeatherApiImpl", "getCityIdByLocation: ");
        AreaCallback areaListener = new AreaCallback() {
            @Override
            public void onArea(Area area) {
                mArea.cityId = area.cityId;
                _preferences.getString("current_current_location").set(mArea.toString());
                Logger2.d("WeatherApiImpl", "onArea: getCityIdByLocation " + area.cityName);
                getDataFromDb();
            }

            @Override
            public void onError(Error error) {
                Logger2.d("WeatherApiImpl", "onError: getCityIdByLocation ");
            }
        };
        _weatherController.requestGetAreaFromServer(mArea.coord.lat, mArea.coord.lon, areaListener);
        KeyCallback _keyListener = new KeyCallback() {
            @Override
            public void onKey(Key key) {
                Logger2.d("WeatherApiImpl", "onKey: _keyListener " + key);
                updateGeo(key.keyGoogle, null);
            }

            @Override
            public void onError(Error error) {
                Logger2.d("WeatherApiImpl", "onError:_keyListener  " + error);
            }
        };
        _weatherController.requestGetKeyGeoFromServer(_keyListener);
    }

    /**
     * Same key-then-geocode step as in getCityIdByLocation, but the runnable is passed through to
     * updateGeo.
     */
    private void getLocation(final Runnable runnable) {
        KeyCallback _keyListener = new KeyCallback() {
            @Override
            public void onKey(Key key) {
                updateGeo(key.keyGoogle, runnable);
            }

            @Override
            public void onError(Error error) {
                Logger2.d("WeatherApiImpl", "onError:_keyListener  " + error);
            }
        };
        _weatherController.requestGetKeyGeoFromServer(_keyListener);
    }

    public void getLocationFromIpinfo() {
        _weatherController.getLocationFromIpinfo(_ipInfoListener);
    }

    private void getLocationFronWunderground() {
        _weatherController.requestGetKeyWundergroudFromServer(keyListener);
    }

    /**
     * Runs getWeather on the shared instance first. Then, only when the network is available, it
     * runs the same area selection again on this instance, with logging.
     */
    public void getCurrentWeather() {
        getImpl().getWeather();

        if (NetworkUtils.isAvailable()) {
            boolean update = false;
            // The preference key is spelled this way; it defaults to true.
            boolean enable_auto_location = (Boolean) _preferences.getPreference("weatehr_enable_auto_location", Boolean.valueOf(true)).get();
            if (enable_auto_location) {
                long lastSyncTime = (Long) _preferences.getPreference("last_time_update_current_city", Long.valueOf(0)).get();
                // With the default last time of 0, the first run always counts as over an hour
                // old.
                if (System.currentTimeMillis() - lastSyncTime > 60 * 60 * 1000) {
                    update = true;
                }
            }
            Area area = null;
            if (!update) {
                // A stored value that Gson turns into null sends control to the location path
                // below.
                String mAreaString = (String) _preferences.getPreference("current_current_location", "").get();
                area = new Gson().fromJson(mAreaString, Area.class);
            }
            Logger2.d("WeatherApiImpl", "getWeather: " + area);
            if (area == null) {
                if (!getWeatherByLocation()) {
                    getLocationFromIpinfo();
                }
            } else {
                mArea = area;
                Logger2.d("WeatherApiImpl", "run: " + mArea.cityId + " " + mArea.cityName);
                // A cityId starting with "/q" counts as resolved and goes straight to the
                // database; any other value, null included, is looked up again from coord.
                if (mArea.cityId != null && mArea.cityId.startsWith("/q")) {
                    getDataFromDb();
                } else {
                    getCityIdByLocation();
                }
            }
        }
    }

    /**
     * Reuses the stored area unless auto-location is on and the last broadcast was over an hour
     * ago. Without an area, it tries the tracker's location first and then an IP lookup.
     */
    public void getWeather() {
        boolean update = false;
        boolean enable_auto_location = (Boolean) _preferences.getPreference("weatehr_enable_auto_location", Boolean.valueOf(true)).get();
        if (enable_auto_location) {
            long lastSyncTime = (Long) _preferences.getPreference("last_time_update_current_city", Long.valueOf(0)).get();
            if (System.currentTimeMillis() - lastSyncTime > 60 * 60 * 1000) {
                update = true;
            }
        }
        Area area = null;
        if (!update) {
            String mAreaString = (String) _preferences.getPreference("current_current_location", "").get();
            area = new Gson().fromJson(mAreaString, Area.class);
        }
        if (area == null) {
            if (!getWeatherByLocation()) {
                getLocationFromIpinfo();
            }
        } else {
            mArea = area;
            if (mArea.cityId != null && mArea.cityId.startsWith("/q")) {
                getDataFromDb();
            } else {
                getCityIdByLocation();
            }
        }
    }

    /**
     * Returns true only when the tracker has a location, in which case a new Area is built from it
     * and a city id lookup starts.
     */
    private boolean getWeatherByLocation() {
        if(LocationTracker.getTracker() != null){
            Location mLocation = LocationTracker.getTracker().getLocation();
            if(mLocation != null){
                double lat = mLocation.getLatitude();
                double lon = mLocation.getLongitude();
                mArea = new Area();
                mArea.coord = new Coord();
                mArea.coord.lat = lat;
                mArea.coord.lon = lon;
                getCityIdByLocation();
                return true;
            }
        }
        return false;
    }
}
