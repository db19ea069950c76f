/*
 * A search bar view with a search button and a voice button, inflated from search_bar_layout. At
 * construction it asks SearchManager for the global search activity and checks whether a voice
 * web-search activity resolves. It hides the buttons it cannot serve and stores the answers in two
 * flags that later clicks read. Taps open global search or voice search, and a long click asks the
 * listener to hide the bar. Click listeners are dropped on detach and set again on attach.
 */
package com.we.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolor.apps.launcher.R;

import zalvonor.Logger2;

public class SearchBarTopWorkspaceView extends LinearLayout
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Computed once by checkUI at construction; isEnableVoice can only be true when this is true.
     */
    private boolean isEnableSearch = false;
    private boolean isEnableVoice = false;
    private View mBtnSearchEvery, mBtnSearchVoice;
    /**
     * Optional; onLongClick skips the call when it is null.
     */
    private IEventSearchListener mListener;

    public void setEventListener(IEventSearchListener listener) {
        mListener = listener;
    }

    public SearchBarTopWorkspaceView(Context context) {
        this(context, null);
    }

    public SearchBarTopWorkspaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarTopWorkspaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar_layout,
                this, true);
        mBtnSearchEvery = findViewById(R.id.btn_search_every);
        mBtnSearchEvery.setOnClickListener(this);

        mBtnSearchVoice = findViewById(R.id.btn_search_voice);
        mBtnSearchVoice.setOnClickListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
        // This must come after both findViewById calls, since updateGlobalSearchIcon calls
        // setVisibility on mBtnSearchEvery without a null check.
        checkUI();
    }

    public boolean isEnableSearch() {
        return isEnableSearch;
    }

    public boolean isEnableVoice() {
        return isEnableVoice;
    }

    private void checkUI() {
        isEnableSearch = updateGlobalSearchIcon();
        // Without global search the voice check is skipped, isEnableVoice stays false, and the
        // voice button has already been hidden.
        if (isEnableSearch) {
            isEnableVoice = updateVoiceSearchIcon(isEnableSearch);
        }
    }

    /**
     * Returns whether a global search activity exists; shows the search button if so, otherwise
     * hides both buttons.
     */
    protected boolean updateGlobalSearchIcon() {
        SearchManager searchManager =
                (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
        if (globalSearchActivity != null) {
            mBtnSearchEvery.setVisibility(View.VISIBLE);
            return true;
        } else {
            if (mBtnSearchEvery != null) {
                mBtnSearchEvery.setVisibility(View.GONE);
            }
            if (mBtnSearchVoice != null) {
                mBtnSearchVoice.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * Looks for an ACTION_WEB_SEARCH handler, first inside the global search package and then in
     * any app. It returns true, and shows the voice button, only when searchVisible is true and a
     * handler was found. For example, a search app without voice still gives true if another app
     * handles the action.
     */
    protected boolean updateVoiceSearchIcon(boolean searchVisible) {
        SearchManager searchManager =
                (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        // Check if applications need to show the voice search icon
        ComponentName activity = searchManager.getGlobalSearchActivity();
        ComponentName searchWebActivity = null;
        if (activity != null) {
            Intent webSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH)
                    .setPackage(activity.getPackageName());
            searchWebActivity = webSearchIntent.resolveActivity(getContext().getPackageManager());
        }
        if (searchWebActivity == null) {
            Intent webSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            searchWebActivity = webSearchIntent.resolveActivity(getContext().getPackageManager());
        }
        if (searchVisible && searchWebActivity != null) {
            if (mBtnSearchVoice != null) {
                mBtnSearchVoice.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            if (mBtnSearchVoice != null) {
                mBtnSearchVoice.setVisibility(View.GONE);
            }
            return false;
        }
    }

    /**
     * A bar moved on the workspace is detached and attached again: its taps come back here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mBtnSearchEvery.setOnClickListener(this);
        mBtnSearchVoice.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mBtnSearchEvery.setOnClickListener(null);
        mBtnSearchVoice.setOnClickListener(null);
        setOnClickListener(null);
        setOnLongClickListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.hideSearch();
        }
        // Returns true so the long click is reported as consumed.
        return true;
    }

    @Override
    public void onClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // With voice enabled, the bar or the search button opens search and the voice button opens
        // voice. With only search enabled, any tap opens search; with neither, only the haptic
        // feedback happens.
        if (isEnableVoice) {
            if (v == this || v.getId() == R.id.btn_search_every) {
                startSearch(null, false, null, true);
            } else if (v.getId() == R.id.btn_search_voice) {
                startVoice();
            }
        } else if (isEnableSearch) {
            startSearch(null, false, null, true);
        }
    }

    /**
     * Tries the voice intent inside the global search package first; if that package has no such
     * activity, it retries with no package so any handler can take it.
     */
    public void startVoice() {
        try {
            final SearchManager searchManager =
                    (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
            ComponentName activityName = searchManager.getGlobalSearchActivity();
            Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activityName != null) {
                intent.setPackage(activityName.getPackageName());
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * Fills defaults before calling the three-argument overload: a null query becomes an empty
     * string, and a null bundle becomes one with source set to launcher-search. For example,
     * startSearch(null, false, null, true) sends that bundle with no QUERY extra.
     */
    public void startSearch(String initialQuery,
                            boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        if (initialQuery == null) {
            initialQuery = "";
        }
        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }
        startSearch(initialQuery, selectInitialQuery, appSearchData);
    }

    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData) {
        startGlobalSearch(initialQuery, selectInitialQuery, appSearchData);
    }

    /**
     * Builds an explicit GLOBAL_SEARCH intent for the global search activity; NEW_TASK lets the
     * start work from a context that is not an Activity.
     */
    private void startGlobalSearch(String initialQuery,
                                   boolean selectInitialQuery, Bundle appSearchData) {
        final SearchManager searchManager =
                (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        ComponentName globalSearchActivity = searchManager.getGlobalSearchActivity();
        // With no global search activity it only logs and returns, starting nothing.
        if (globalSearchActivity == null) {
            Logger2.d(SearchBarTopWorkspaceView.class.getSimpleName(),
                    "No global search activity found.");
            return;
        }
        Intent intent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(globalSearchActivity);
        Bundle newAppSearchData;
        if (appSearchData == null) {
            newAppSearchData = new Bundle();
        } else {
            // Copies the bundle so the caller's bundle is not changed, then sets source to the
            // package name only when it is absent, so a source from the overload above is kept.
            newAppSearchData = new Bundle(appSearchData);
        }
        if (!newAppSearchData.containsKey("source")) {
            newAppSearchData.putString("source", getContext().getPackageName());
        }
        intent.putExtra(SearchManager.APP_DATA, newAppSearchData);
        // An empty query adds no QUERY extra, and EXTRA_SELECT_QUERY is only added when it is
        // true.
        if (!TextUtils.isEmpty(initialQuery)) {
            intent.putExtra(SearchManager.QUERY, initialQuery);
        }
        if (selectInitialQuery) {
            intent.putExtra(SearchManager.EXTRA_SELECT_QUERY, selectInitialQuery);
        }
        // A failed start is logged, not thrown.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger2.e(SearchBarTopWorkspaceView.class.getSimpleName(),
                    "Global search activity not found: " + globalSearchActivity);
        }
    }

    /**
     * Receives the bar's long-click request to hide it.
     */
    public interface IEventSearchListener {
        void hideSearch();
    }

}
