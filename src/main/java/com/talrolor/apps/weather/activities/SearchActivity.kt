/*
 * Lets the user type a place name, lists matching city predictions and returns the weather Area
 * for the one tapped. Typing is debounced into search(), which needs a key from getGoogleKey(); a
 * tap runs requestPlace() for the place's coordinates, then request() for the weather there, and
 * completed() hands the Area back as the activity result. Each Api client is built lazily on the
 * dispatcher's executor, after which the calling method runs again. All requests share one
 * parameter map, and the flags _isSearching, requesting and isReporting keep a second call of the
 * same kind from starting while one is in flight.
 */
package com.talrolor.apps.weather.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.talrolor.activities.AActivity
import com.talrolor.apps.weather.models.Area
import com.talrolor.apps.weather.models.Key
import com.talrolor.apps.weather.models.search.Prediction
import com.talrolor.apps.weather.models.search.WPlace
import com.talrolor.apps.weather.models.search.WSearchResponse
import com.talrolor.apps.weather.retrofit.Api
import com.talrolor.apps.weather.retrofit.Error
import com.talrolor.models.AResponse
import com.talrolor.models.IModel
import com.we.base.widget.MultiStateView

import zalvonor.ApiHelper
import com.talrolor.apps.launcher.R
import zalvonor.BaseItemAdapter
import zalvonor.KeyCallback
import zalvonor.Logger2
import zalvonor.NetworkUtils
import zalvonor.PredictionsCallback
import zalvonor.PredictionAdapter as ResultAdapter
import zalvonor.WPlaceCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

/**
 * Finishes with RESULT_OK and the chosen Area, or with RESULT_CANCELED when back leaves the
 * screen.
 */
class SearchActivity : AActivity() {
    /**
     * Client used for get_keygoogle, get_weatherbylocation and err_key; it stays null until one of
     * those methods first builds it on the executor.
     */
    private var api: Api? = null
    /**
     * True while a reportKey call is in flight, so only one report runs at a time.
     */
    private var isReporting = false
    /**
     * Busy flag shared by getGoogleKey and search: while it is set both return without a request,
     * and onBackPressed clears the query instead of leaving.
     */
    internal var _isSearching = false
    /**
     * Client on the place-search base URL, used for predictions and place details; built lazily
     * like api.
     */
    private var newsApiSearch: Api? = null
    /**
     * Busy flag shared by requestPlace and request.
     */
    private var requesting = false
    internal var mResultAdapter: ResultAdapter? = null
    private val tag = "SearchActivity"
    /**
     * Place-search key; search and requestPlace fetch one first while it is still empty, and onKey
     * overwrites it.
     */
    private var googleKey = ""
    /**
     * Holds the debounced search runnables posted by SearchTextWatcher; onDestroy drops any still
     * pending.
     */
    internal val handler = Handler()
    /**
     * Collects every Rx subscription so onDestroy can dispose them all together.
     */
    private val disposables = CompositeDisposable()
    /**
     * One query map reused by every request: each call clears it and refills it just before
     * building its request.
     */
    internal val _parameter: MutableMap<String, Any> = HashMap()
    internal var _predictions: ArrayList<Prediction> = arrayListOf()
    /**
     * Only its city name is used, cut from the last tapped prediction and later copied onto the
     * returned Area.
     */
    private val selectedArea = Area()
    /**
     * Latest raw text of the search box, written by SearchTextWatcher; readers trim it before use.
     */
    internal var textSearch = ""
    internal var textWatcher: TextWatcher = SearchTextWatcher(this)

    /**
     * Receives keys from getGoogleKey and reportKey; each key is stored and the current query
     * searched again, trimmed, so "  Oslo " is sent as "Oslo".
     */
    internal var _iKeyListener: KeyCallback = object : KeyCallback {
        override fun onKey(key: Key) {
            this@SearchActivity.googleKey = key.keyGoogle
            this@SearchActivity.search(textSearch.trim { it <= ' ' })
        }

        override fun onError(error: com.talrolor.apps.weather.retrofit.Error) {}
    }

    /**
     * Place-details callback: the resolved place's latitude and longitude go straight into the
     * weather request.
     */
    internal var _iWeatherSearchPlace: WPlaceCallback = object : WPlaceCallback {
        override fun onSuccess(place: WPlace) {
            request(place.locations.location.lat, place.locations.location.lng)
        }

        override fun onError(error: com.talrolor.apps.weather.retrofit.Error) {

        }
    }

    /**
     * Replaces the list with a new search's predictions and shows it; any failure, including an
     * empty result, hides the list and shows the error text.
     */
    internal var _iWeatherSearchLocation: PredictionsCallback = object : PredictionsCallback {
        override fun onSuccess(predictions: ArrayList<Prediction>) {
            Log.d(tag, "onSuccess: -> " + predictions.size)
            this@SearchActivity._predictions = predictions
            // Clearing first keeps rows of an older query from staying above the new ones.
            this@SearchActivity.mResultAdapter!!.clear()
            for (prediction in predictions) {
                this@SearchActivity.mResultAdapter!!.add(prediction)
            }
            this@SearchActivity.mResultAdapter!!.notifyDataSetChanged()
            findViewById<MultiStateView>(R.id.content_msv).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.errorText).setVisibility(View.GONE)
        }

        override fun onError(error: Error) {
            findViewById<MultiStateView>(R.id.content_msv).setVisibility(View.GONE)
            findViewById<TextView>(R.id.errorText).setVisibility(View.VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_search_location_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@SearchActivity.onBackPressed()
            }
        })
        // The adapter must exist before initialize(), which attaches it to the list and sets its
        // click callback; the later !! uses rely on this.
        mResultAdapter = ResultAdapter()
        // Added here and removed in onDestroy, so later text changes no longer reach this
        // activity.
        findViewById<EditText>(R.id.search_et).addTextChangedListener(textWatcher)
        findViewById<ImageView>(R.id.clearText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clearing the text fires the watcher with empty input, so after the debounce
                // delay the list is hidden as well.
                this@SearchActivity.findViewById<EditText>(R.id.search_et).setText("")
                this@SearchActivity.findViewById<TextView>(R.id.errorText).setVisibility(View.GONE)
            }
        })
        initialize()
    }

    override fun onBackPressed() {
        hideKeyboard()
        // While _isSearching is set and the box holds text, back only clears the query and list
        // and keeps the screen open.
        if (_isSearching && !TextUtils.isEmpty(findViewById<EditText>(R.id.search_et).text.toString())) {
            findViewById<EditText>(R.id.search_et).setText("")
            mResultAdapter!!.clear()
            mResultAdapter!!.notifyDataSetChanged()
        } else {
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        findViewById<EditText>(R.id.search_et).removeTextChangedListener(textWatcher)
        disposables.dispose()
        // Drops any pending debounced search so it cannot touch the views of this destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Fetches the place-search key with method get_keygoogle; does nothing while offline or while
     * _isSearching is set.
     */
    private fun getGoogleKey() {
        if (!this._isSearching && NetworkUtils.isAvailable()) {
            if (this.api == null) {
                // With no client yet, it is built on the dispatcher's executor and this method is
                // called again from that thread, now past the null check; the current call returns
                // without a request.
                ApiHelper.getDispatcher().executorService().execute(object : Runnable {
                    override fun run() {
                        this@SearchActivity.api = ApiHelper.getRetrofit("https://service.example/mapi/").create(Api::class.java)
                        this@SearchActivity.getGoogleKey()
                    }
                })
                return
            }
            // Set before subscribing so a repeat call or a search() made meanwhile returns early.
            _isSearching = true
            _parameter.clear()
            _parameter["method"] = "get_keygoogle"
            // This map runs on the io scheduler, so a non-zero errorCode reaches the listener's
            // onError off the main thread; the data is returned whatever the errorCode.
            disposables.add(api!!.getGoogleKey(_parameter).subscribeOn(Schedulers.io()).map(object : Function<AResponse<Key>, Key> {
                override fun apply(response: AResponse<Key>): Key {
                    if (response.errorCode != 0 && this@SearchActivity._iKeyListener != null) {
                        this@SearchActivity._iKeyListener.onError(com.talrolor.apps.weather.retrofit.Error.Empty)
                    }
                    return response.data
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Key> {
                override fun accept(key: Key) {
                    // Cleared before onKey, because onKey calls search(), which returns at once
                    // while _isSearching is true.
                    this@SearchActivity._isSearching = false
                    if (this@SearchActivity._iKeyListener != null) {
                        this@SearchActivity._iKeyListener.onKey(key)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    this@SearchActivity._isSearching = false
                    Logger2.d("SearchLocationActivity", "accept: Exception")
                    throwable.printStackTrace()
                    if (this@SearchActivity._iKeyListener != null) {
                        this@SearchActivity._iKeyListener.onError(Error.Exception)
                    }
                }
            }, object : Action {
                override fun run() {
                    this@SearchActivity._isSearching = false
                }
            }))
        }
    }

    /**
     * Fetches the weather Area for a coordinate pair via get_weatherbylocation; it needs a network
     * and a clear requesting flag.
     */
    private fun request(lat: Double, lng: Double) {
        if (NetworkUtils.isAvailable()) {
            if (this.api == null) {
                ApiHelper.getDispatcher().executorService().execute(object : Runnable {
                    override fun run() {
                        this@SearchActivity.api = ApiHelper.getRetrofit("https://service.example/mapi/").create(Api::class.java)
                        this@SearchActivity.request(lat, lng)
                    }
                })
                return
            }

            // Clear right after requestPlace succeeds, since that path resets requesting before
            // calling here.
            if (!requesting) {
                requesting = true
                _parameter.clear()
                _parameter["method"] = "get_weatherbylocation"
                _parameter["lat"] = lat
                // The longitude goes out under the key "lon".
                _parameter["lon"] = lng
                disposables.add(api!!.getWeatherByLocation(_parameter).subscribeOn(Schedulers.io()).map(ResponseDataMapper).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Area> {
                    override fun accept(area: Area?) {
                        if (area != null) {
                            // The returned name is replaced by the one cut from the tapped
                            // prediction; a null area leaves the screen open.
                            area.cityName = selectedArea.cityName
                            completed(area)
                        }
                        requesting = false
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        Logger2.d("SearchLocationActivity", "accept: request Exception")
                        throwable.printStackTrace()
                        requesting = false
                    }
                }, object : Action {
                    override fun run() {
                        requesting = false
                    }
                }))
            }
        }
    }

    /**
     * Returns the Area under BUNDLE_EXTRA_SELECTED_AREAS with RESULT_OK and closes the screen; the
     * cast throws ClassCastException unless Area is Serializable.
     */
    fun completed(area: Area) {
        val result = Intent()
        result.putExtra("BUNDLE_EXTRA_SELECTED_AREAS", area as Serializable)
        this.setResult(Activity.RESULT_OK, result)
        finish()
    }

    protected fun initialize() {
        findViewById<RecyclerView>(R.id.result_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.result_rv).adapter = mResultAdapter
        // A spare LinearLayoutManager only supplies its default VERTICAL orientation, so dividers
        // fall between rows.
        val dividerItemDecoration = DividerItemDecoration(findViewById<RecyclerView>(R.id.result_rv).context, LinearLayoutManager(this).orientation)
        findViewById<RecyclerView>(R.id.result_rv).addItemDecoration(dividerItemDecoration)
        mResultAdapter!!.setClickCallback(object : BaseItemAdapter.ItemClickListener {
            override fun onClick(model: IModel?, position: Int) {
                Logger2.d("SearchLocationActivity", "onClick: ")
                val prediction = model as Prediction
                // Keeps the text before the first comma: "Paris, Île-de-France, France" gives
                // "Paris", while "Paris" stays whole.
                if (prediction.description.contains(",")) {
                    this@SearchActivity.selectedArea.cityName = prediction.description.substring(0, prediction.description.indexOf(","))
                } else {
                    this@SearchActivity.selectedArea.cityName = prediction.description
                }
                // selectedArea must be set before this, since request() later copies its name onto
                // the result.
                this@SearchActivity.requestPlace(prediction)
            }
        })
        findViewById<RecyclerView>(R.id.result_rv).addOnScrollListener(SearchScrollListener())
        // Its listener returns false, so touches on content_msv are passed on rather than
        // consumed.
        findViewById<MultiStateView>(R.id.content_msv).setOnTouchListener(NoOpTouchListener)
    }

    /**
     * Resolves a tapped prediction to place details, checked in order: a request in flight or no
     * network reports an error, a missing client is built first, and a missing key is fetched.
     */
    private fun requestPlace(prediction: Prediction) {
        if (this.requesting) {
            this._iWeatherSearchPlace.onError(Error.Request)
        } else if (!NetworkUtils.isAvailable()) {
            this._iWeatherSearchPlace.onError(Error.Network)
        } else if (this.newsApiSearch == null) {
            // Same lazy build as in getGoogleKey; this method then runs again from the executor
            // thread.
            ApiHelper.getDispatcher().executorService().execute(object : Runnable {
                override fun run() {
                    this@SearchActivity.newsApiSearch = ApiHelper.getRetrofit("https://maps.googleapis.com/maps/api/place/").create(Api::class.java)
                    this@SearchActivity.requestPlace(prediction)
                }
            })
        } else if (this.googleKey == "") {
            this.getGoogleKey()
            this._iWeatherSearchPlace.onError(Error.Request)
        } else {
            this.requesting = true
            this._parameter.clear()
            val reference = prediction.reference
            // The prediction's reference and the stored key make up the whole query.
            this._parameter["reference"] = reference
            this._parameter["key"] = googleKey
            disposables.add(this.newsApiSearch!!.getPlaceFromReferences(this._parameter).subscribeOn(Schedulers.io()).map(PlaceResultMapper).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<WPlace> {
                override fun accept(place: WPlace) {
                    // Reset before onSuccess, because onSuccess calls request(), which skips its
                    // work while requesting is true.
                    this@SearchActivity.requesting = false
                    this@SearchActivity._iWeatherSearchPlace.onSuccess(place)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    this@SearchActivity.requesting = false
                    this@SearchActivity._iWeatherSearchPlace.onError(Error.Exception)
                    throwable.printStackTrace()
                }
            }, object : Action {
                override fun run() {
                    this@SearchActivity.requesting = false
                }
            }))
        }
    }

    /**
     * Sends a refused key back with method err_key; the key in the reply goes to onKey, which
     * stores it and repeats the search.
     */
    private fun reportKey(reportedKey: String) {
        Logger2.d("SearchLocationActivity", "reportKey: ")
        if (NetworkUtils.isAvailable() && reportedKey !== "") {
            if (this.api == null) {
                ApiHelper.getDispatcher().executorService().execute(object : Runnable {
                    override fun run() {
                        this@SearchActivity.api = ApiHelper.getRetrofit("https://service.example/mapi/").create(Api::class.java)
                        this@SearchActivity.reportKey(reportedKey)
                    }
                })
                return
            }

            if (!this.isReporting) {
                this.isReporting = true
                this._parameter.clear()
                this._parameter["method"] = "err_key"
                this._parameter["key"] = reportedKey
                // This map already clears isReporting on the io thread and puts an empty Key() in
                // place of missing data.
                disposables.add(this.api!!.reportKey(this._parameter).subscribeOn(Schedulers.io()).map(object : Function<AResponse<Key>, Key> {
                    override fun apply(keyAResponse: AResponse<Key>): Key {
                        this@SearchActivity.isReporting = false
                        return keyAResponse.data ?: Key()
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Key> {
                    override fun accept(key: Key?) {
                        this@SearchActivity.isReporting = false
                        if (key != null && this@SearchActivity._iKeyListener != null) {
                            // A delivered key replaces googleKey through onKey and triggers a
                            // fresh search.
                            this@SearchActivity._iKeyListener.onKey(key)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        this@SearchActivity.isReporting = false
                        if (this@SearchActivity._iKeyListener != null) {
                            this@SearchActivity._iKeyListener.onError(Error.Exception)
                        }
                        throwable.printStackTrace()
                    }
                }, object : Action {
                    override fun run() {
                        this@SearchActivity.isReporting = false
                        if (this@SearchActivity._iKeyListener != null) {
                            this@SearchActivity._iKeyListener.onError(Error.Exception)
                        }
                    }
                }))
            }
        }
    }

    /**
     * Requests city predictions for query, restricted by types "(cities)"; it needs a network and
     * a clear _isSearching flag.
     */
    internal fun search(query: String) {
        if (!_isSearching && NetworkUtils.isAvailable()) {
            if (this.newsApiSearch == null) {
                ApiHelper.getDispatcher().executorService().execute(object : Runnable {
                    override fun run() {
                        this@SearchActivity.newsApiSearch = ApiHelper.getRetrofit("https://maps.googleapis.com/maps/api/place/").create(Api::class.java)
                        this@SearchActivity.search(query)
                    }
                })
                return
            }
            // With no key yet only the key fetch runs; its onKey then calls search again with the
            // current text.
            if (this.googleKey == "") {
                this.getGoogleKey()
            } else {
                _isSearching = true
                _parameter.clear()
                _parameter["input"] = query
                _parameter["types"] = "(cities)"
                _parameter["key"] = googleKey
                disposables.add(newsApiSearch!!.getPrediction(_parameter).subscribeOn(Schedulers.io()).map(object : Function<WSearchResponse<ArrayList<Prediction>>, ArrayList<Prediction>> {
                    override fun apply(response: WSearchResponse<ArrayList<Prediction>>): ArrayList<Prediction> {
                        // Only status "OK" passes the data on; every other status becomes an empty
                        // list.
                        return if (response.status == "OK") {
                            response.data
                        } else {
                            if (response.status == "REQUEST_DENIED") {
                                // runOnUiThread moves the report off the io thread this map runs
                                // on.
                                this@SearchActivity.runOnUiThread { this@SearchActivity.reportKey(this@SearchActivity.googleKey) }
                            }
                            arrayListOf()
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<ArrayList<Prediction>> {
                    override fun accept(predictions: ArrayList<Prediction>) {
                        this@SearchActivity._isSearching = false
                        // Empty lists, from a non-OK status or from no matches, show the error
                        // text via Error.Empty.
                        if (predictions.size == 0) {
                            this@SearchActivity._iWeatherSearchLocation.onError(Error.Empty)
                        } else {
                            this@SearchActivity._iWeatherSearchLocation.onSuccess(predictions)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        // Errors clear the flag and show the error text in place of the list.
                        this@SearchActivity._isSearching = false
                        this@SearchActivity._iWeatherSearchLocation.onError(Error.Exception)
                    }
                }, object : Action {
                    override fun run() {
                        this@SearchActivity._isSearching = false
                    }
                }))
            }
        }
    }
}
