/*
 * What the presenter drives on screen: showing, hiding, clearing, results and the full app list.
 */
package com.we.search;

import zalvonor.ShortcutInfo;

import java.util.ArrayList;

public interface SearchView {
	void clear();

	void setData(ArrayList<ShortcutInfo> data);

	void hideClear();

	void showClear();

	void show();

	void hide();

	ArrayList<ShortcutInfo> getAllApps();

}
