/*
 * Filters the apps from SearchView.getAllApps by the typed text and drives the view's visibility
 * and clear button. Each text change cancels the pending search and reposts it 150 ms later, so a
 * burst of keystrokes runs one search for the final text. Clicking the edit field sets state to
 * SEARCH, and back or the back button returns it to NORMAL. attach must come before any text or
 * click events, since several paths use view unchecked.
 */
package com.we.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.talrolor.apps.launcher.R;

import zalvonor.Logger2;
import zalvonor.ShortcutInfo;

import java.util.ArrayList;

public class SearchPresenterImpl implements SearchPresenter {
	private SearchView view;
	private int state = NORMAL;
	private static final int SHOW = 1;
	private static final int HIDE = 0;
	private static final int NONE = -1;
	/**
	 * Holds SHOW, HIDE or NONE: set in beforeTextChanged and consumed once in onTextChanged.
	 */
	private int animatorType = -1;
	public String editable;
	public ArrayList<ShortcutInfo> results;



	private final Runnable searchTask = new Runnable() {
		@Override
		public void run() {
			Logger2.d("SearchTask", "run: " + editable);
			// Empty text runs no search and leaves the previous results in place; text of only
			// spaces clears the results and pushes an empty list.
			if (!TextUtils.isEmpty(editable)) {
				String keyword = editable.toLowerCase().trim();
				if (results == null) {
					results = new ArrayList<>();
				}
				results.clear();
				if (TextUtils.isEmpty(keyword)) {
					complete();
				} else {
					// index marks the end of the prefix matches, which keeps them first in
					// getAllApps order. For ca, the apps Music Cam, Calendar and Camera give
					// Calendar, Camera, Music Cam.
					int index = 0;
					for (ShortcutInfo shortcutInfo : view.getAllApps()) {
						if (shortcutInfo.title.toString().toLowerCase().startsWith(keyword)) {
							results.add(index, shortcutInfo);
							index++;
						} else if (shortcutInfo.title.toString().toLowerCase().contains(keyword)) {
							results.add(shortcutInfo);
						}
					}

					complete();
				}
			}
		}

	};
	private Handler handler;


	private boolean _isCurrentlyOnMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Delivers the shared results list on the main thread, posting to it when called from another
	 * thread.
	 */
	public void complete() {
		if (_isCurrentlyOnMainThread()) {
			view.setData(results);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					view.setData(results);
				}
			});
		}
	}

	public void clear() {
		if (results != null) {
			results.clear();
		}
		// A search already posted then finds editable null and does nothing.
		results = null;
		editable = null;
	}

	@Override
	public void attach(SearchView view) {
		this.view = view;
	}

	@Override
	public void detach() {
		if (searchTask != null) {
			clear();
		}
	}

	@Override
	public void reset() {
		this.clear();
		this.animatorType = -1;
		back();
	}

	@Override
	public boolean back() {
		// Returns true in both cases. With text, it asks the view to clear it and stays in search;
		// without text, it returns to NORMAL and hides the view.
		boolean result = false;
		if (searchTask != null) {
			if (!TextUtils.isEmpty(editable)) {
				view.clear();
				result = true;
			} else {
				result = true;
				Logger2.d("SearchPresenterImpl", "back: ");
				state = NORMAL;
				if (view != null)
					view.hide();
			}
		}
		return result;
	}

	public void search(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// count 0 means no old text is replaced, and after 0 means no new text is added; when both
		// hold, HIDE wins because it is checked last.
		if (animatorType != SHOW && count == 0) {
			animatorType = SHOW;
		}
		if (animatorType != HIDE && after == 0) {
			animatorType = HIDE;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (animatorType == SHOW) {
			animatorType = NONE;
			if(view!=null)
				view.showClear();
		}
		if (animatorType == HIDE) {
			animatorType = NONE;
			if(view!=null)
				view.hideClear();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (handler == null)
			handler = new Handler();
		Logger2.d("SearchPresenterImpl", "afterTextChanged: " + s.toString());
		handler.removeCallbacks(searchTask);
		editable = s.toString();
		handler.postDelayed(searchTask, 150);
	}

	@Override
	public void onClick(View v) {
		int ID = v.getId();
		Logger2.d("SearchPresenterImpl", "onClick: " + v);
		switch (ID) {
			case R.id.search_edt:
				if (state == NORMAL) {
					state = SEARCH;
					view.show();
				}
				break;
			case R.id.search:
				if (searchTask != null) {
					Logger2.d("SearchPresenterImpl", "onClick: " + editable);
					if (editable != null && !TextUtils.isEmpty(editable) && view != null)
						view.clear();
				}
				break;
			case R.id.market:
				Context mContext = v.getContext();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(new ComponentName(
						"com.android.vending",
						"com.android.vending.AssetBrowserActivity"));
				mContext.startActivity(intent);
				break;
			// Unlike back(), this hides the view even when text remains.
			case R.id.search_back:
				state = NORMAL;
				view.hide();
				break;
		}
	}
}
