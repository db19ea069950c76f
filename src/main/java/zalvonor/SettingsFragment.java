/*
 * Settings page of a WeatherActivity that shows and edits stored preferences for notifications,
 * automatic versus manually picked current location, temperature unit and the list of saved areas.
 * onCreate reads the fragment arguments and registers a WeatherReceiver that reports back through
 * updateWeather. onCreateView builds and wires the view once, and onActivityCreated then fills the
 * area list. Choices that need another screen or a permission go out through
 * startActivityForResult or requestPermissions and come back in onActivityResult or
 * onRequestPermissionsResult. Those handlers write preferences, update stored areas through
 * LiteOrm and tell the host activity to refresh; onDestroy unregisters the receiver.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.App;
import com.talrolor.apps.settings.AboutActivity;
import com.talrolor.apps.weather.activities.SearchActivity;
import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.hourly.Hourly;
import com.talrolor.apps.weather.receivers.WeatherReceiver;
import com.talrolor.apps.weather.services.AlarmService;
import com.talrolor.news.widgets.SmoothSwitch;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import io.reactivex.disposables.Disposable;

/**
 * Settings Tab
 */
public class SettingsFragment extends PageFragment implements WeatherUpdateListener {

    /**
     * Key for the fragment's area-list argument and also for the single Area that SearchActivity
     * returns in its result Intent.
     */
    public static final String BUNDLE_EXTRA_SELECTED_AREAS = "BUNDLE_EXTRA_SELECTED_AREAS";
    /**
     * Argument key for the notification flag; makeInstance always stores true under it.
     */
    public static final String BUNDLE_EXTRA_SELECT_NOTIFICATION = "BUNDLE_EXTRA_SELECT_NOTIFICATION";

    /**
     * Every setting below is read and written through string keys on this store, so each key must
     * be spelled the same wherever it is read and written.
     */
    private Preferences _preferences = App.getPreferences();

    /**
     * Request codes: 100 is passed to requestPermissions and the others to startActivityForResult;
     * the two result handlers branch on them.
     */
    private final int REQUEST_PERMISSION_LOCATION = 100;
    private final int TURN_ON_LOCATION = 200;
    private final int REQUEST_ADD_LOCATION = 1;
    private final int REQUEST_PICK_CURRENT_LOCATION = 2;
    private final int REQUEST_ENABLE_LOCATION = 3;
    private TextView _locationView;

    /**
     * Registered in onCreate and unregistered in onDestroy; it passes weather broadcasts to this
     * fragment through WeatherUpdateListener.
     */
    private WeatherReceiver _weatherReceiver = new WeatherReceiver();

    private SmoothSwitch switchAutoLocation;
    TextView _alarmText;
    private LinearLayout mAreaContainer;

    private boolean mSelectedNotification = false;
    /**
     * Areas shown in the saved-locations list, kept in step with the database and the host
     * activity on each add and delete.
     */
    private ArrayList<Area> mSelectedAreas;

    /**
     * Builds the fragment with both arguments that onCreate reads; creating it any other way
     * leaves them missing.
     */
    public static SettingsFragment makeInstance(ArrayList<Area> weatherAreas) {
        SettingsFragment weatherSettingsFragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_EXTRA_SELECTED_AREAS, weatherAreas);
        args.putSerializable(BUNDLE_EXTRA_SELECT_NOTIFICATION, true);
        weatherSettingsFragment.setArguments(args);
        return weatherSettingsFragment;
    }

    public void updateCurrentLocation() {
        // The stored value is the JSON written from area.toString(); the label changes only when
        // the view exists and parsing yields an Area.
        Area currentLocation = Area.fromJson((String)_preferences.getString("current_current_location", "").get());
        if(_locationView != null && currentLocation != null) {
            _locationView.setText(currentLocation.cityName);
        }
    }

    public SettingsFragment() {
    }

    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and must hold the notification entry, because the cast
        // to boolean unboxes it.
        mSelectedAreas = (ArrayList<Area>) getArguments().getSerializable(BUNDLE_EXTRA_SELECTED_AREAS);
        mSelectedNotification = (boolean) getArguments().getSerializable(BUNDLE_EXTRA_SELECT_NOTIFICATION);
        // A missing area list becomes an empty one so that setupArea and onActivityResult can work
        // on it.
        if (mSelectedAreas == null) {
            mSelectedAreas = new ArrayList<Area>();
        }
        // Hours 7 through 18 inclusive count as day: at 18:45 the hour is 18 and gives UNKNOWN_D,
        // while at 19:00 it is 19 and gives UNKNOWN_N. getDrawerType returns this value.
        int hourOfDate = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hourOfDate >= 7 && hourOfDate <= 18) {
            type = BaseDrawer.Type.UNKNOWN_D;
        } else {
            type = BaseDrawer.Type.UNKNOWN_N;
        }
        // Listens for both the weather-changed and no-location broadcasts; the listener is
        // attached after registration and cleared in onDestroy.
        IntentFilter filter = new IntentFilter("com.talrolor.action.WEATHER_CHANGED");
        filter.addAction("com.talrolor.action.WEATHER_NO_LOCATION");
        getActivity().registerReceiver(_weatherReceiver, filter);

        _weatherReceiver.setListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the settings listeners are wired only on the first call; later
        // calls reuse mRootView and only rebind the footer links below.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_settings, null);
            LinearLayout mNotificationSwitchLinerLayout = (LinearLayout) mRootView.findViewById(R.id.settings_switch_notification_ll);
            switchAutoLocation = (SmoothSwitch) mRootView.findViewById(R.id.settings_switch_auto_location);
            LinearLayout mTempUnit = (LinearLayout) mRootView.findViewById(R.id.settings_unit_temp);
            TextView mAddLocation = (TextView) mRootView.findViewById(R.id.settings_add_area);
            _locationView = (TextView) mRootView.findViewById(R.id.settings_gps_location);
            View locationContainer = mRootView.findViewById(R.id.pick_location);
            _alarmText = (TextView) mRootView.findViewById(R.id.alarm_text);
            _alarmText.setText(R.string.time_notification);

            // Defaults to true, so notifications count as on when nothing is stored.
            boolean isNotification = (boolean) _preferences.getBoolean("weatehr_enable_notification", true).get();
            // The stored notification state is applied 100 ms later through this thread's handler.
            // That runs after the auto-location branch below has also set this switch, so the
            // switch ends up showing the notification preference.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((SmoothSwitch) mRootView.findViewById(R.id.settings_switch_notification)).setChecked(isNotification);
                }
            }, 100);
            // Notification:
            mNotificationSwitchLinerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SmoothSwitch) mRootView.findViewById(R.id.settings_switch_notification))
                            .setChecked(!(boolean) _preferences.getBoolean("weatehr_enable_notification", true).get());
                    // Reads the flag again and stores its inverse, matching the switch set just
                    // above; with no stored value, the first tap turns both off.
                    _preferences.getBoolean("weatehr_enable_notification").set(!(boolean) _preferences.getBoolean("weatehr_enable_notification", true).get());
                }
            });

            switchAutoLocation.setChecked(false);
            Area currentLocation = Area.fromJson((String) _preferences.getString("current_current_location", "").get());
            if (currentLocation != null) {
                _locationView.setText(currentLocation.cityName);
            }

            // Auto location defaults to on, and each branch writes the flag back so the key holds
            // an explicit value afterwards. Opaque dark grey marks the location label as active
            // and light grey as inactive.
            if ((boolean) _preferences.getBoolean("weatehr_enable_auto_location", true).get()) {
                ((SmoothSwitch) mRootView.findViewById(R.id.settings_switch_notification)).setChecked(true);
                switchAutoLocation.setChecked(true);
                _locationView.setTextColor(0xff3d3d3d);
                _preferences.getBoolean("weatehr_enable_auto_location").set(true);
            } else {
                ((SmoothSwitch) mRootView.findViewById(R.id.settings_switch_notification)).setChecked(false);
                _locationView.setTextColor(0xffdddddd);
                switchAutoLocation.setChecked(false);
                _preferences.getBoolean("weatehr_enable_auto_location").set(false);
                // In manual mode, an area with a blank city name shows the choose-city prompt
                // instead of an empty label.
                if (currentLocation != null) {
                    if(TextUtils.isEmpty(currentLocation.cityName)){
                        Logger2.d("SettingsFragment", "onCreateView: (TextUtils.isEmpty(area.cityName))");
                        _locationView.setText(getString(R.string.choose_city));
                    }else{
                        _locationView.setText(currentLocation.cityName);
                        Logger2.d("SettingsFragment", "onCreateView: (TextUtils.isEmpty(area.cityName)) false " + currentLocation.cityName);
                    }

                }
            }
            // The picker row accepts taps only in manual mode, and its click handler checks the
            // flag again before opening the search screen.
            if (!(boolean) _preferences.getBoolean("weatehr_enable_auto_location", true).get()) {
                locationContainer.setClickable(true);
            } else {
                locationContainer.setClickable(false);
            }

            locationContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(boolean) _preferences.getBoolean("weatehr_enable_auto_location", true).get()) {
                        startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQUEST_PICK_CURRENT_LOCATION);
                    }
                }
            });
            switchAutoLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Auto location and manual picking exclude each other: switching on disables
                    // the picker row and switching off enables it. In both cases the host activity
                    // is told to refresh the current location, and the cast requires the host to
                    // be a WeatherActivity.
                    locationContainer.setEnabled(!b);
                    locationContainer.setClickable(!b);
                    _preferences.getBoolean("weatehr_enable_auto_location").set(b);
                    ((WeatherActivity) getActivity()).setNeedUpdateCurrentLocation(true);
                    if (b) {
                        _locationView.setTextColor(0xff3d3d3d);
                        final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
                        // From API 23, both location permissions are checked at run time. If
                        // either is missing, both are requested with code 100 and the answer
                        // arrives in onRequestPermissionsResult; on older versions they are
                        // granted at install, so weather is fetched at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                    PackageManager.PERMISSION_GRANTED) ||
                                    (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                                            PackageManager.PERMISSION_GRANTED)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestPermissions(permissions, REQUEST_PERMISSION_LOCATION);
                                    }
                                });
                            } else {
                                getWeatherByLocation();
                            }
                        } else {
                            getWeatherByLocation();
                        }
                    } else {
                        // Turning auto location off resets the stored last-update time of the
                        // current city to zero.
                        _preferences.getLong("last_time_update_current_city").set((long) 0);
                        _locationView.setTextColor(0xffdddddd);
                    }
                }
            });

            // Celsius is the default. Each unit has two label strings, and the pair chosen shows
            // which unit is selected; both click handlers below write the flag, swap the labels
            // and ask the activity to reload its data.
            if ((boolean) _preferences.getBoolean("config_temp_celsius", true).get()) {
                ((TextView) mRootView.findViewById(R.id.settings_unit_temp_c)).
                        setText(Html.fromHtml(getString(R.string.weather_temp_unit_c_isCelsius)));
                ((TextView) mRootView.findViewById(R.id.settings_unit_temp_f)).
                        setText(Html.fromHtml(getString(R.string.weather_temp_unit_f_isCelsius)));
            } else {
                ((TextView) mRootView.findViewById(R.id.settings_unit_temp_c)).
                        setText(Html.fromHtml(getString(R.string.weather_temp_unit_c)));
                ((TextView) mRootView.findViewById(R.id.settings_unit_temp_f)).
                        setText(Html.fromHtml(getString(R.string.weather_temp_unit_f)));
            }
            mRootView.findViewById(R.id.settings_unit_temp_f).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.d("SettingsFragment", "onClick: settings_unit_temp");
                    _preferences.getBoolean("config_temp_celsius").set(false);
                    ((TextView) mRootView.findViewById(R.id.settings_unit_temp_c)).
                            setText(Html.fromHtml(getString(R.string.weather_temp_unit_c)));
                    ((TextView) mRootView.findViewById(R.id.settings_unit_temp_f)).
                            setText(Html.fromHtml(getString(R.string.weather_temp_unit_f)));
                    ((WeatherActivity) getActivity()).setNeedUpdateData(true);
                }
            });
            mRootView.findViewById(R.id.settings_unit_temp_c).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _preferences.getBoolean("config_temp_celsius").set(true);
                    ((TextView) mRootView.findViewById(R.id.settings_unit_temp_c)).
                            setText(Html.fromHtml(getString(R.string.weather_temp_unit_c_isCelsius)));
                    ((TextView) mRootView.findViewById(R.id.settings_unit_temp_f)).
                            setText(Html.fromHtml(getString(R.string.weather_temp_unit_f_isCelsius)));
                    ((WeatherActivity) getActivity()).setNeedUpdateData(true);
                }
            });
            mAddLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQUEST_ADD_LOCATION);
                }
            });
        }

        // These links and the version label are bound on every onCreateView call, outside the
        // one-time setup above.
        TextView rate = (TextView) mRootView.findViewById(R.id.rate);
        TextView info = (TextView) mRootView.findViewById(R.id.info);
        TextView feedback = (TextView) mRootView.findViewById(R.id.feedback);
        TextView versionNamTextView = (TextView) mRootView.findViewById(R.id.version);
        try {
            // Shows the installed version name; if the lookup fails, the label keeps its layout
            // text and the stack trace is printed.
            PackageInfo pInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
            versionNamTextView.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageUtils.goGooglePlay(getActivity(), getActivity().getPackageName());
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.getContext(), AboutActivity.class));
            }
        });
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackHelper.feedback(getActivity(), "support@feedback.example");
            }
        });
        return mRootView;
    }


    /**
     * Hands the fetch to the WeatherApiImpl singleton; it always returns true, and the callers
     * shown ignore the result.
     */
    private boolean getWeatherByLocation() {
        WeatherApiImpl.getImpl().getWeather();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                // Only the first result is checked, which is coarse location given the order of
                // the request array. An empty result array counts as a denial and turns auto
                // location off in both the switch and the preference. When granted, the fetch is
                // posted 500 ms later on the location label, and skipped if that view was never
                // built.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (_locationView != null) {
                        _locationView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWeatherByLocation();
                            }
                        }, 500);
                    }
                } else {
                    switchAutoLocation.setChecked(false);
                    _preferences.getBoolean("weatehr_enable_auto_location").set(false);
                }
                break;
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRootView is already set when setupArea reads it.
        notifyActivityUpdate();
        setupArea();
    }

    public void setupArea() {
        // Rebuilds the whole list from mSelectedAreas, removing the old rows first so repeated
        // calls do not duplicate entries.
        mAreaContainer = (LinearLayout) mRootView.findViewById(R.id.area_container);
        if (mSelectedAreas != null) {
            mAreaContainer.removeAllViews();
            for (int i = 0; i<mSelectedAreas.size();i++) {
                final Area area = mSelectedAreas.get(i);
                View areaLayout = LayoutInflater.from(getActivity()).inflate(R.layout.weather_location_item, null);
                TextView weatherAreaTV = (TextView) areaLayout.findViewById(R.id.settings_location);
                ImageView deleteLocationIV = (ImageView) areaLayout.findViewById(R.id.delete_location);
                weatherAreaTV.setText(area.cityName);
                // Each row captures its index; after a delete the list is rebuilt, so the captured
                // indices again match positions in mSelectedAreas.
                final int index = i;
                deleteLocationIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
                        builder.setMessage(getString(R.string.weather_delete_city_message));
                        // The positive button, labelled cancel, only closes the dialog; the
                        // negative one, labelled ok, performs the delete.
                        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletion runs in this order: the database row, then the
                                // in-memory entry, then the host activity receives the shortened
                                // list, then the rows are redrawn. With three areas, deleting
                                // index 1 leaves two, renumbered 0 and 1.
                                App.getLiteOrm().delete(area);
                                mSelectedAreas.remove(index);
                                ((WeatherActivity) getActivity()).removeLocation(mSelectedAreas);
                                setupArea();
                            }
                        });
                        builder.show();
                    }
                });
                // Tapping a city name asks the host activity to show the page at that index.
                weatherAreaTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WeatherActivity) getActivity()).gotoLocation(index);
                    }
                });

                mAreaContainer.addView(areaLayout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needUpdateUI) {
            needUpdateUI = false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the subscription held in _disposable, if there is one, and clears the field.
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }
        // Unregisters the receiver registered in onCreate and drops its reference to this
        // fragment.
        getActivity().unregisterReceiver(_weatherReceiver);
        _weatherReceiver.setListener(null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The enable-location request is handled before the result code is checked, so it ends
        // here whatever the user chose. With a location label, the fetch runs 500 ms later;
        // without one, auto location is turned off, with a toast, only when the network is
        // unavailable.
        if (requestCode == REQUEST_ENABLE_LOCATION) {
            if (_locationView != null) {
                _locationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWeatherByLocation();
                    }
                }, 500);
            } else {
                if(!NetworkUtils.isAvailable()){
                    Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    switchAutoLocation.setChecked(false);
                    _preferences.getBoolean("weatehr_enable_auto_location").set(false);
                }
            }
            return;
        }
        // A successful result must carry the picked Area under BUNDLE_EXTRA_SELECTED_AREAS;
        // without data nothing changes.
        if (resultCode == Activity.RESULT_OK) {
            if(data == null)
                return;

            if (requestCode == REQUEST_ADD_LOCATION) {
                Area area = (Area) data.getSerializableExtra(BUNDLE_EXTRA_SELECTED_AREAS);
                if (area != null) {
                    // Bound argument so city names containing quotes cannot break the query
                    ArrayList<Area> areaArrayList = App.getLiteOrm().
                            query(new QueryBuilder<Area>(Area.class)
                                    .where("cityName = ?", area.cityName));
                    // A city is added only when no stored Area has the same cityName, so picking
                    // an existing city again does nothing. The database, list, host activity and
                    // rows are then updated in that order.
                    if (areaArrayList.size() <= 0) {
                        App.getLiteOrm().insert(area);
                        mSelectedAreas.add(area);
                        ((WeatherActivity) getActivity()).addLocation(area);
                        setupArea();
                    }
                }
            } else if (requestCode == REQUEST_PICK_CURRENT_LOCATION) {
                Area area = (Area) data.getSerializableExtra(BUNDLE_EXTRA_SELECTED_AREAS);
                if (area != null) {
                    // A manually picked city becomes the current location, stored as
                    // area.toString(), the form that Area.fromJson reads back in onCreateView and
                    // updateCurrentLocation.
                    _locationView.setText(area.cityName);
                    _preferences.getString("current_current_location", "").set(area.toString());
                    ((WeatherActivity) getActivity()).setNeedUpdateCurrentLocation(true);
                }
            }
        } else if (requestCode == TURN_ON_LOCATION) {
            // A turn-on request that did not return RESULT_OK ends here: auto location stays on
            // only if the GPS provider is enabled by the time the user returns.
            LocationManager locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGPSEnabled) {
                getWeatherByLocation();
            } else {
                switchAutoLocation.setChecked(false);
                _preferences.getBoolean("weatehr_enable_auto_location").set(false);
            }
            return;
        } else if (requestCode != REQUEST_ADD_LOCATION) {
            // Any other request that did not return RESULT_OK, except Add a city, turns auto
            // location off.
            switchAutoLocation.setChecked(false);
            _preferences.getBoolean("weatehr_enable_auto_location").set(false);
        }
    }


    CompoundButton.OnCheckedChangeListener onCheckedChangeListener_notify = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
            _preferences.getBoolean("weatehr_enable_notification").set(isOn);
            if (isOn) {
                mSelectedNotification = true;
                Intent alarmService = new Intent(getActivity(), AlarmService.class);
                getActivity().startService(alarmService);
            } else {
                mSelectedNotification = false;
            }
        }
    };

    /**
     * Drawer type for this page; onCreate replaces the default according to the hour of day.
     */
    private BaseDrawer.Type type = BaseDrawer.Type.DEFAULT;
    private boolean needUpdateUI = false;

    @Override
    public String getTitle() {
        return App.getContext().getString(R.string.settings);
    }


    @Override
    public void onSelected() {
    }

    @Override
    public BaseDrawer.Type getDrawerType() {
        return type;
    }

    @Override
    public void updateWeather(Area area, Hourly result) {
        // Receiver callback that shows the area's city and stores the area as the current
        // location, in the form that updateCurrentLocation parses.
        _locationView.setText(area.cityName);
        _preferences.getString("current_current_location", "").set(area.toString());
    }

    @Override
    public void errorLocation() {
    }

    private Disposable _disposable;
}
