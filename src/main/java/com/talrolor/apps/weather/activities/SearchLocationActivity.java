/*
 * Lets the user find a city by typing and returns that city's weather Area to the calling
 * activity. Text changes are debounced, then sent to the maps place autocomplete service, and the
 * predictions fill a list. Tapping a prediction resolves its reference to coordinates, asks the
 * weather backend for that location, and finishes with the result. The place service key is
 * fetched from the weather backend on first use and cached in a static field; a denied search
 * reports the key, and the reply can supply a new one. One shared parameter map is refilled per
 * request, and the _isSearching, _requesting and _isReporting flags stop a second request of the
 * same kind from starting while one is in flight.
 */
package com.talrolor.apps.weather.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.activities.AActivity;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.Coord;
import com.talrolor.apps.weather.models.Key;
import com.talrolor.apps.weather.models.search.Prediction;
import com.talrolor.apps.weather.models.search.WPlace;
import com.talrolor.apps.weather.models.search.WSearchPlace;
import com.talrolor.apps.weather.models.search.WSearchResponse;
import com.talrolor.apps.weather.retrofit.Api;
import com.talrolor.models.AResponse;
import com.talrolor.models.IModel;
import com.we.base.widget.MultiStateView;

import com.talrolor.apps.launcher.R;
import zalvonor.AssetUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import zalvonor.BaseItemAdapter;
import zalvonor.PredictionAdapter;
import zalvonor.CitySearchAdapter;
import zalvonor.KeyCallback;
import zalvonor.PredictionsCallback;
import zalvonor.WPlaceCallback;
import zalvonor.Logger2;
import zalvonor.ApiHelper;
import zalvonor.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLocationActivity extends AActivity {
    static final int COUNT = 10;
    EditText mEditText;
    TextView mErrorSearch;
    ImageView mClearText;
    RecyclerView mRecyclerView;
    /**
     * Created when the activity object is built, so it posts to the main thread; it only carries
     * the debounced search runnable.
     */
    private Handler _handler = new Handler();
    CitySearchAdapter mSuggestLocationAdapter;
    PredictionAdapter mResultAdapter;
    /**
     * Set while a place autocomplete call is in flight; search() and getGoogleKey() return early
     * while it is true, and onBackPressed() reads it to decide whether back clears the search or
     * leaves.
     */
    boolean _isSearching = false;
    /**
     * Only the latest place or weather subscription is kept here, and onDestroy() disposes it; the
     * search, key and report subscriptions are not stored.
     */
    private Disposable _disposable;
    Toolbar mToolbar;
    /**
     * Only its cityName is used: it holds the name cut from the tapped prediction until the
     * weather response arrives and takes it over.
     */
    private Area mArea = new Area();
    /**
     * Weather backend client, built on a dispatcher thread the first time request(),
     * getGoogleKey() or reportKey() needs it.
     */
    private Api _api;
    /**
     * Place service client, built lazily by search() or requestPlace(), whichever runs first.
     */
    private Api _news_api_search;
    /**
     * Every request method clears and refills this map just before building its call, so its
     * contents always belong to the most recently built request.
     */
    final Map<String, Object> _parameter = new HashMap<>();
    /**
     * Static, so a fetched key outlives this activity instance; while it is empty, search() and
     * requestPlace() fetch a key instead of calling the place service.
     */
    private static String _googleKey = "";
    /**
     * Shared by requestPlace() and request(), so a place lookup and a weather lookup cannot start
     * while either is marked running.
     */
    private boolean _requesting;
    ArrayList<Prediction> _predictions = new ArrayList<>();
    /**
     * Receives autocomplete results on the main thread: a non-empty list replaces the adapter
     * contents and shows the list; an error, including an empty result, hides the list and shows
     * the error text.
     */
    PredictionsCallback _iWeatherSearchLocation = new PredictionsCallback() {
        @Override
        public void onSuccess(ArrayList<Prediction> predictionsArrayList) {
            // Keeps the latest successful prediction list as well as copying it into the adapter.
            _predictions = predictionsArrayList;
            mResultAdapter.clear();
            for (Prediction prediction : predictionsArrayList) {
                mResultAdapter.add(prediction);
            }
            mResultAdapter.notifyDataSetChanged();
            mStateView.setVisibility(View.VISIBLE);
            mErrorSearch.setVisibility(View.GONE);
        }

        @Override
        public void onError(com.talrolor.apps.weather.retrofit.Error error) {
            mStateView.setVisibility(View.GONE);
            mErrorSearch.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Bridges the two lookups: the coordinates of a resolved place are passed straight to
     * request(), which fetches the weather for them.
     */
    WPlaceCallback _iWeatherSearchPlace = new WPlaceCallback() {
        @Override
        public void onSuccess(WPlace wPlace) {
            request(wPlace.getLocations().location.lat, wPlace.getLocations().location.lng);
        }

        @Override
        public void onError(com.talrolor.apps.weather.retrofit.Error error) {

        }
    };
    /**
     * Called after a key is fetched or reported; it caches the key in the static field and reruns
     * the text search with the current trimmed input.
     */
    KeyCallback _iKeyListener = new KeyCallback() {

        @Override
        public void onKey(Key key) {
            _googleKey = key.keyGoogle;
            search(textSearch.trim());
        }

        @Override
        public void onError(com.talrolor.apps.weather.retrofit.Error error) {

        }
    };
    MultiStateView mStateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_search_location_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRootView = (FrameLayout) findViewById(R.id.root_fl);
        mEditText = (EditText) findViewById(R.id.search_et);
        mClearText = (ImageView) findViewById(R.id.clearText);
        mRecyclerView = (RecyclerView) findViewById(R.id.result_rv);
        mStateView = (MultiStateView) findViewById(R.id.content_msv);
        // loading and mRootView are assigned here and later read by setLoading() and error().
        loading = findViewById(R.id.loading_fl);
        mErrorSearch = (TextView) findViewById(R.id.errorText);
        // Giving the overlay a click listener makes it clickable, so while visible it consumes
        // taps instead of letting them reach the views beneath.
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        mSuggestLocationAdapter = new CitySearchAdapter(getApplicationContext());
        mResultAdapter = new PredictionAdapter();
        mEditText.addTextChangedListener(textWatcher);
        mClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher, which hides the result list once
                // its 750 ms delay passes.
                mEditText.setText("");
                mErrorSearch.setVisibility(View.GONE);
            }
        });
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the toolbar's message queue 550 ms after each resume rather than immediately.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(mEditText);
            }
        }, 550L);
    }

    /**
     * Loads the bundled location list in the background and sets up the result list, its tap
     * handling and touch handlers.
     */
    protected void initialize() {
        // defer() postpones reading the asset and parsing the JSON until subscription, so that
        // work runs on the worker scheduler instead of the main thread. The whole list is parsed
        // before any item is emitted, so a missing name, coord, lat or lon anywhere throws, goes
        // to the empty error consumer, and adds no areas at all.
        Observable.defer(new Callable<ObservableSource<Area>>() {
                             @Override
                             public ObservableSource<Area> call() throws Exception {
                                 List<Area> areas = new ArrayList<>();
                                 String jsonStr = AssetUtils.loadJSONFromAsset(SearchLocationActivity.this, "vn_location");
                                 JSONArray jsonArray = new JSONArray(jsonStr);
                                 for (int i = 0; i < jsonArray.length(); i++) {
                                     Area area = new Area();
                                     JSONObject item1 = jsonArray.getJSONObject(i);
                                     area.cityName = item1.getString("name");
                                     JSONObject item2 = item1.getJSONObject("coord");
                                     area.coord = new Coord();
                                     area.coord.lat = item2.getDouble("lat");
                                     area.coord.lon = item2.getDouble("lon");
                                     areas.add(area);
                                 }
                                 return Observable.fromIterable(areas);
                             }
                         }
        ).subscribeOn(ApiHelper.getRxWorkerScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<Area>() {
                    @Override
                    public void accept(Area area) throws Exception {
                        // Items arrive one by one on the main thread; the adapter is told to
                        // redraw only once, in the completion action below.
                        mSuggestLocationAdapter.addData(area);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        mSuggestLocationAdapter.notifyDataSetChanged();
                    }
                }
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mResultAdapter);
        // A new LinearLayoutManager is created only to read its default vertical orientation, so
        // the dividers separate rows.
        DividerItemDecoration decoration = new DividerItemDecoration(mRecyclerView.getContext(),
                new LinearLayoutManager(this).getOrientation());
        mRecyclerView.addItemDecoration(decoration);
        mResultAdapter.setClickCallback(new BaseItemAdapter.ItemClickListener() {
            @Override
            public void onClick(IModel iModel, int position) {
                Logger2.d("SearchLocationActivity", "onClick: ");
                Prediction selectedArea = (Prediction) iModel;
                // Keeps the text before the first comma as the city name: a description "Hanoi,
                // Vietnam" gives "Hanoi"; one with no comma is used whole. This name later
                // replaces the one in the weather response.
                if (selectedArea.description.contains(",")) {
                    mArea.cityName = selectedArea.description.substring(0, selectedArea.description.indexOf(","));
                } else {
                    mArea.cityName = selectedArea.description;
                }
                requestPlace(selectedArea);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        mStateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves each touch to the view's normal handling.
                return false;
            }
        });
    }

    /**
     * Resolves a prediction's reference to a place with coordinates. Checks run in order: busy
     * flag, network, client, key. When the client is missing it is built on a dispatcher thread
     * and this method is called again from there; when the key is missing it only fetches the key
     * and returns, and the key callback then reruns the text search, not this lookup.
     */
    private void requestPlace(final Prediction item) {
        if (_requesting) {
            if (_iWeatherSearchPlace != null) {
                _iWeatherSearchPlace.onError(com.talrolor.apps.weather.retrofit.Error.Request);
            }
            return;
        }
        if (!NetworkUtils.isAvailable()) {
            if (_iWeatherSearchPlace != null) {
                _iWeatherSearchPlace.onError(com.talrolor.apps.weather.retrofit.Error.Network);
            }
            return;
        }

        if (_news_api_search == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _news_api_search = ApiHelper.getRetrofit("https://maps.googleapis.com/maps/api/place/").create(Api.class);
                    requestPlace(item);
                }
            });
        } else if (_googleKey.equals("")) {
            getGoogleKey();
        } else {
            _requesting = true;
            _parameter.clear();
            // The place is looked up by the prediction's reference string together with the cached
            // key.
            _parameter.put("reference", item.reference);
            _parameter.put("key", _googleKey);
            _disposable = _news_api_search
                    .getPlaceFromReferences(_parameter)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<WSearchPlace<WPlace>, WPlace>() {
                        @Override
                        public WPlace apply(WSearchPlace<WPlace> tResponse) throws Exception {
                            return tResponse.getResult();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<WPlace>() {
                                @Override
                                public void accept(WPlace place) throws Exception {
                                    // Cleared before onSuccess() because onSuccess() calls
                                    // request(), which returns at once while _requesting is true.
                                    _requesting = false;
                                    if (_iWeatherSearchPlace != null) {
                                        _iWeatherSearchPlace.onSuccess(place);
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Resetting here lets the user tap another prediction after a
                                    // failed lookup.
                                    _requesting = false;
                                    if (_iWeatherSearchPlace != null) {
                                        _iWeatherSearchPlace.onError(com.talrolor.apps.weather.retrofit.Error.Exception);
                                    }
                                    throwable.printStackTrace();
                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    _requesting = false;
                                }
                            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        openOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the search item unconsumed; every other item, the home arrow
        // included, goes to the default handling.
        if (item.getItemId() == R.id.search_view) {
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Stored in a field so the delayed runnable reads the text as it is when it runs, not
            // as it was when posted.
            textSearch = charSequence.toString();
            // The clear icon uses the focused drawable while the field is empty and the normal one
            // once it holds text.
            if (TextUtils.isEmpty(textSearch)) {
                if (mClearText != null) {
                    mClearText.setImageResource(R.drawable.ic_clear_search_focused);
                }
            } else {
                if (mClearText != null) {
                    mClearText.setImageResource(R.drawable.ic_clear_search_normal);
                }
            }
            // Restart the delayed search on every change so it runs once typing pauses
            _handler.removeCallbacksAndMessages(null);
            // Example: typing "Ha" and then "Han" within 750 ms removes the first runnable, so
            // only "Han" is searched. Text that is blank after trimming hides the list and error
            // text and searches nothing.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (textSearch.trim().equals("")) {
                        mStateView.setVisibility(View.GONE);
                        if (mErrorSearch != null) {
                            mErrorSearch.setVisibility(View.GONE);
                        }
                    } else {
                        mStateView.setVisibility(View.VISIBLE);
                        if (mErrorSearch != null) {
                            mErrorSearch.setVisibility(View.GONE);
                        }
                        // If a search is still in flight, search() drops this text; it is searched
                        // only on the next change.
                        search(textSearch.trim());
                    }

                }
            }, 750);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Read by the debounce runnable and by the key callback, which reruns the search once a key
     * arrives.
     */
    String textSearch = "";

    /**
     * Fetches weather for a coordinate pair and finishes the activity with it. Without a network
     * it returns silently; without a client it builds one on a dispatcher thread and calls itself
     * again from there.
     */
    private void request(double lat, double lng) {
        if (!NetworkUtils.isAvailable()) {
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("http://weather-api.example/mapi/").create(Api.class);
                    request(lat, lng);
                }
            });
        } else {
            if (_requesting) {
                return;
            }
            _requesting = true;
            _parameter.clear();
            // The method value selects the backend operation; lat and lon are put in as doubles.
            _parameter.put("method", "get_weatherbylocation");
            _parameter.put("lat", lat);
            _parameter.put("lon", lng);
            _disposable = _api.getWeatherByLocation(_parameter)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<AResponse<Area>, Area>() {
                        @Override
                        public Area apply(AResponse<Area> tResponse) throws Exception {
                            // In RxJava 2 a null returned from map becomes a NullPointerException
                            // delivered to the error consumer below rather than a null item.
                            return tResponse.getData();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<Area>() {
                                @Override
                                public void accept(Area area) throws Exception {
                                    if (area != null) {
                                        // The city name cut from the tapped prediction overwrites
                                        // the name the backend returned before the area is handed
                                        // back.
                                        area.cityName = mArea.cityName;
                                        completed(area);
                                    }
                                    _requesting = false;
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Logger2.d("SearchLocationActivity", "accept: request Exception");
                                    throwable.printStackTrace();
                                    _requesting = false;
                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    _requesting = false;
                                }
                            }
                    );
        }
    }

    /**
     * Asks the place autocomplete service for cities matching the input. It returns early while a
     * search runs or the network is down, builds the client on a dispatcher thread when missing,
     * and fetches a key instead when none is cached.
     */
    private void search(final String input) {
        if (_isSearching) {
            return;
        }
        if (!NetworkUtils.isAvailable()) {
            return;
        }
        if (_news_api_search == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _news_api_search = ApiHelper.getRetrofit("https://maps.googleapis.com/maps/api/place/").create(Api.class);
                    search(input);
                }
            });
        } else if (_googleKey.equals("")) {
            getGoogleKey();
        } else {
            _isSearching = true;
            _parameter.clear();
            _parameter.put("input", input);
            // The types value limits predictions to cities.
            _parameter.put("types", "(cities)");
            _parameter.put("key", _googleKey);
            _news_api_search
                    .getPrediction(_parameter)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<WSearchResponse<ArrayList<Prediction>>, ArrayList<Prediction>>() {
                        @Override
                        public ArrayList<Prediction> apply(WSearchResponse<ArrayList<Prediction>> tResponse) throws Exception {
                            // Only status "OK" yields predictions; any other status gives an empty
                            // list, which the consumer turns into Error.Empty and the error text.
                            // For "REQUEST_DENIED" the key is also reported.
                            if (tResponse.getStatus().equals("OK")) {
                                return tResponse.getData();
                            } else {
                                if (tResponse.getStatus().equals("REQUEST_DENIED")) {
                                    // map runs on an io thread, so the report is handed to the
                                    // main thread, where the other request methods also build
                                    // their calls.
                                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reads the static key when the runnable runs, which
                                            // is the same key that was sent unless a new one
                                            // arrived in between.
                                            reportKey(_googleKey);
                                        }
                                    });
                                }
                            }
                            return new ArrayList<>();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<ArrayList<Prediction>>() {
                                @Override
                                public void accept(ArrayList<Prediction> predictions) throws Exception {
                                    _isSearching = false;
                                    // An empty list is reported as an error, so the list is hidden
                                    // and the error text is shown.
                                    if (predictions.size() == 0) {
                                        _iWeatherSearchLocation.onError(com.talrolor.apps.weather.retrofit.Error.Empty);
                                    } else {
                                        _iWeatherSearchLocation.onSuccess(predictions);
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    _isSearching = false;
                                    _iWeatherSearchLocation.onError(com.talrolor.apps.weather.retrofit.Error.Exception);
                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    _isSearching = false;
                                }
                            }
                    );
        }
    }

    /**
     * Fetches the place service key from the weather backend and passes it to the key callback,
     * which caches it and reruns the search.
     */
    private void getGoogleKey() {
        if (_isSearching) {
            return;
        }
        if (!NetworkUtils.isAvailable()) {
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("http://weather-api.example/mapi/").create(Api.class);
                    getGoogleKey();
                }
            });
        } else {

            _parameter.clear();
            _parameter.put("method", "get_keygoogle");
            _api
                    .getGoogleKey(_parameter)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<AResponse<Key>, Key>() {
                        @Override
                        public Key apply(AResponse<Key> tResponse) throws Exception {
                            // A non-zero error code notifies the key listener from the io thread;
                            // the data is still returned and passed on.
                            if (tResponse.getErrorCode() != 0) {
                                if (_iKeyListener != null) {
                                    _iKeyListener.onError(com.talrolor.apps.weather.retrofit.Error.Empty);
                                }
                            }
                            return tResponse.getData();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<Key>() {
                                @Override
                                public void accept(Key key) throws Exception {
                                    // Cleared before onKey() because onKey() calls search(), which
                                    // returns at once while _isSearching is true.
                                    _isSearching = false;
                                    if (_iKeyListener != null) {
                                        _iKeyListener.onKey(key);
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    _isSearching = false;
                                    Logger2.d("SearchLocationActivity", "accept: Exception");
                                    throwable.printStackTrace();
                                    if (_iKeyListener != null) {
                                        _iKeyListener.onError(com.talrolor.apps.weather.retrofit.Error.Exception);
                                    }
                                }
                            },
                            new Action() {

                                @Override
                                public void run() throws Exception {
                                    _isSearching = false;
                                }
                            }
                    );
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (_isSearching) {
            if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                mEditText.setText("");
                mResultAdapter.clear();
                mResultAdapter.notifyDataSetChanged();
            } else {
                mStateView.setVisibility(View.GONE);
                _isSearching = false;
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Disposes only the stored place or weather subscription.
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }
        mEditText.removeTextChangedListener(textWatcher);
        // Drops a pending debounced search so it cannot touch the views after the activity is
        // destroyed.
        _handler.removeCallbacksAndMessages(null);
        hideKeyboard();
        super.onDestroy();
    }

    public void setLoading(boolean isLoading) {
        // Shows or hides the overlay that swallows taps while it is visible.
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a network error snackbar; when it is dismissed by any means, the activity returns
     * RESULT_OK with no data and finishes.
     */
    public void error(final int id, Throwable throwable) {

        Snackbar snackbar = Snackbar.make(mRootView, R.string.error_title_network, Snackbar.LENGTH_LONG);
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        snackbar.show();
    }

    /**
     * Empties the result list and reattaches the adapter so the RecyclerView rebuilds from the
     * empty data.
     */
    Runnable _clearCache = new Runnable() {
        @Override
        public void run() {
            if (mResultAdapter != null) {
                mResultAdapter.clear();
                mResultAdapter.notifyDataSetChanged();
                mRecyclerView.setAdapter(mResultAdapter);
            }
        }
    };
    FrameLayout mRootView;
    View loading;
    /**
     * Guards reportKey() so only one report is in flight at a time.
     */
    private boolean _isReporting = false;

    /**
     * Sends the given key to the weather backend with the err_key method. The backend's reply, or
     * a new empty Key when the reply carries no data, goes to the key callback, which stores it
     * and reruns the search.
     */
    private void reportKey(final String _googleKey) {
        Logger2.d("SearchLocationActivity", "reportKey: ");
        if (!NetworkUtils.isAvailable()) {
            return;
        }
        if (_googleKey == "") {
            return;
        }
        if (_api == null) {
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    _api = ApiHelper.getRetrofit("http://weather-api.example/mapi/").create(Api.class);
                    reportKey(_googleKey);
                }
            });
        } else {
            if (_isReporting) {
                return;
            }
            _isReporting = true;
            _parameter.clear();
            _parameter.put("method", "err_key");
            _parameter.put("key", _googleKey);
            _api
                    .reportKey(_parameter)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<AResponse<Key>, Key>() {
                        @Override
                        public Key apply(AResponse<Key> tResponse) throws Exception {
                            _isReporting = false;
                            // A new Key is substituted for missing data so the stream emits an
                            // item and the callback still runs.
                            return tResponse.getData() != null ? tResponse.getData() : new Key();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<Key>() {
                                @Override
                                public void accept(Key key) throws Exception {
                                    _isReporting = false;
                                    if (key != null && _iKeyListener != null) {
                                        _iKeyListener.onKey(key);
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    _isReporting = false;
                                    if (_iKeyListener != null) {
                                        _iKeyListener.onError(com.talrolor.apps.weather.retrofit.Error.Exception);
                                    }
                                    throwable.printStackTrace();
                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    _isReporting = false;
                                    if (_iKeyListener != null) {
                                        _iKeyListener.onError(com.talrolor.apps.weather.retrofit.Error.Exception);
                                    }
                                }
                            }
                    );
        }
    }

    /**
     * Returns the area to the caller under the BUNDLE_EXTRA_SELECTED_AREAS extra with RESULT_OK
     * and closes; the caller reads it back by that key.
     */
    public void completed(Area item) {
        Intent data = new Intent();
        data.putExtra("BUNDLE_EXTRA_SELECTED_AREAS", (Serializable) item);
        Logger2.d("SearchLocationActivity", "completed: " + data + "  area : " + item.cityId + " " + item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void searchCompleted() {
        // An empty adapter shows the empty state; otherwise the list content is shown.
        if (mResultAdapter.getItemCount() == 0) {
            mStateView.setState(MultiStateView.ContentState.EMPTY);
        } else {
            mStateView.setState(MultiStateView.ContentState.CONTENT);
        }
    }

    public void searchError(int errorCode, Throwable throwable) {
        // The network error state replaces the list only when it holds no items; existing results
        // stay on screen.
        if (mResultAdapter.getItemCount() == 0) {
            mStateView.setState(MultiStateView.ContentState.ERROR_NETWORK);

        } else {
            mStateView.setState(MultiStateView.ContentState.CONTENT);
        }
    }

}
