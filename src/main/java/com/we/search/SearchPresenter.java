/*
 * Search presenter contract: watches query text and clicks, tracking a SEARCH or NORMAL state.
 */
package com.we.search;

import android.text.TextWatcher;
import android.view.View;

public interface SearchPresenter extends TextWatcher, View.OnClickListener {
	int SEARCH = 1;
	int NORMAL = 2;

	void attach(SearchView view);

	void detach();

	void reset();

	boolean back();
}
