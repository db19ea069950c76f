/*
 * Backs a sectioned all-apps list in which each adapter row holds a section label and up to
 * numColumns app icons. mApps is kept sorted by app name, and mRecent holds recently launched
 * apps. invalidateData rebuilds the rows from both lists: recent rows come first, then one section
 * per first letter, with each section split into rows. mHeaders and mIndex are rebuilt alongside
 * the rows and pair each section label with the position of that section's first row. Each public
 * mutator ends by calling invalidateData so that rows, labels and positions match the lists.
 */
package zalvonor;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.allapps.AllAppsIconContainerLayout;
import com.we.launcher.Launcher;
import com.we.launcher.LauncherModel;
import com.we.launcher.PagedViewIcon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllAppsAdapter extends BaseAdapter implements PagedViewIcon.PressedCallback {
	/**
	 * Label for the recent section; the letter sections are all one character long, so this label
	 * never matches one of them.
	 */
	public static final String S_RECENT_APPS = "-1";

	private ArrayList<ShortcutInfo> mApps = new ArrayList<ShortcutInfo>();
	private ArrayList<AppItem> mItems = new ArrayList<AppItem>();
	private ArrayList<String> mHeaders = new ArrayList<String>();
	/**
	 * Parallel to mHeaders: entry k is the row position of the first row of section mHeaders[k].
	 */
	private ArrayList<Integer> mIndex = new ArrayList<Integer>();
	private ArrayList<ShortcutInfo> mRecent = new ArrayList<ShortcutInfo>();
	private Launcher mLauncher;
	private PagedViewIcon mPressedIcon;
	private Drawable mRecentDrawable;

	public AllAppsAdapter(Launcher launcher) {
		this.mLauncher = launcher;
		mInflater = LayoutInflater.from(mLauncher);
		mRecentDrawable = mLauncher.getResources().getDrawable(R.drawable.allapp_recent);
		mIconSize = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
		mHeight = mLauncher.getResources().getDimensionPixelOffset(R.dimen.apps_customize_height);
	}

	/**
	 * The list must be sorted here because addAppsWithoutInvalidate inserts by binary search with
	 * the same comparator.
	 */
	public void setApps(ArrayList<ShortcutInfo> apps) {
		if (mApps != null) {
			mApps.clear();
		}

		mApps.addAll(apps);

		// sort the list
		Collections.sort(mApps, LauncherModel.getAppNameComparator());

		invalidateData();
	}

	/**
	 * Group items to header
	 */
	public void invalidateData() {
		// Example with 4 columns and 6 apps whose names start with B: ceil(6/4) = 2 rows are
		// built. The first row holds indices 0–3 with its label visible, and the second holds 4–5
		// with its label invisible.
		LongSparseArray<ArrayList<Integer>> allApps = new LongSparseArray<ArrayList<Integer>>();

		mItems.clear();
		mHeaders.clear();
		mIndex.clear();

		// compute the number of app in each row
		DeviceProfile profile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		int num_columns = (int) profile.numColumns;

		// add for recent apps
		if (mRecent.size() > 0) {
			// With 5 recent apps and 4 columns, ceil(5/4.0) gives 2 rows.
			int num_header = Math.max(1,
					(int) Math.ceil(mRecent.size() * 1.0f / num_columns));
			for (int index = 0; index < num_header; index++) {
				AppItem item = new AppItem();
				item.mType = AppItem.TYPE_RECENT;
				item.mHeader = S_RECENT_APPS;

				if (index == 0) {
					if (!mHeaders.contains(item.mHeader)) {
						mHeaders.add(item.mHeader);
					}
					// This is recorded before the add, so it equals the new row's position.
					mIndex.add(mItems.size());
					item.mHeaderVisibility = View.VISIBLE;
				} else {
					item.mHeaderVisibility = View.INVISIBLE;
				}

				int recent_id = 0;
				// load data to grid default
				for (int i = 0; i < num_columns; i++) {
					recent_id = (index * num_columns) + i;
					if (recent_id >= mRecent.size()) {
						break;
					}

					item.mItems.add(recent_id);
				}

				mItems.add(item);
			}
		}

		// group application to header
		for (int index = 0; index < mApps.size(); index++) {
			ShortcutInfo info = mApps.get(index);
			String title = info.title.toString().trim().toUpperCase();
			// Keys are character codes, so each section is labelled by a single character.
			long header = getHeader(title);
			ArrayList<Integer> children = allApps.get(header);

			if (children == null) {
				children = new ArrayList<Integer>();
				allApps.put(header, children);
			}

			children.add(index);
		}

		// LongSparseArray keeps its keys in ascending order, so '#' (code 35) comes before 'A'
		// through 'Z'.
		for (int j = 0; j < allApps.size(); j++) {
			long header = allApps.keyAt(j);
			if (!mHeaders.contains(String.valueOf((char) header))) {
				mHeaders.add(String.valueOf((char) header));
			}

			ArrayList<Integer> appIds = allApps.get(header);

			int len = appIds.size();
			int num_header = Math.max(1, (int) Math.ceil((len * 1.0f) / num_columns));

			for (int i = 0; i < num_header; i++) {
				AppItem item = new AppItem();
				item.mType = AppItem.TYPE_APPS;
				item.mHeader = String.valueOf((char) header);

				if (i == 0) {
					mIndex.add(mItems.size());
					item.mHeaderVisibility = View.VISIBLE;
				} else {
					item.mHeaderVisibility = View.INVISIBLE;
				}

				// load data to grid default
				int app_id = 0;

				for (int ii = 0; ii < num_columns; ii++) {
					app_id = (i * num_columns) + ii;
					if (app_id >= appIds.size()) {
						break;
					}

					// Rows store positions in mApps rather than the apps themselves, so any change
					// to mApps requires invalidateData.
					item.mItems.add(appIds.get(app_id));
				}

				mItems.add(item);
			}

		}

		notifyDataSetChanged();
	}

	/**
	 * binarySearch returns -(insertionPoint + 1) when no entry matches; for example, -3 inserts at
	 * index 2. A non-negative result means an entry already compares equal by name, and nothing is
	 * added.
	 */
	private void addAppsWithoutInvalidate(ArrayList<ShortcutInfo> apps) {
		// We add it in place, in alphabetical order
		int count = apps.size();
		for (int i = 0; i < count; ++i) {
			ShortcutInfo info = apps.get(i);
			if (!mApps.contains(info)) {
				int index = Collections.binarySearch(mApps, info, LauncherModel.getAppNameComparator());
				if (index < 0) {
					mApps.add(-(index + 1), info);
				}
			}
		}
	}

	/**
	 * Matching is by component, not by object equality. Only the first match in each list is
	 * removed.
	 */
	private void removeAppsWithoutInvalidate(ArrayList<ShortcutInfo> apps) {
		// loop through all the apps and remove apps that have the same component
		int count = apps.size();
		for (int i = 0; i < count; ++i) {
			ShortcutInfo info = apps.get(i);
			int removeIndex = findAppByComponent(mApps, info);
			if (removeIndex > -1) {
				mApps.remove(removeIndex);
			}
			removeIndex = findAppByComponent(mRecent, info);
			if (removeIndex > -1) {
				mRecent.remove(removeIndex);
			}
		}
	}

	public void addApps(ArrayList<ShortcutInfo> apps) {
		addAppsWithoutInvalidate(apps);
		invalidateData();
	}

	/**
	 * Returns the index of the first entry whose component equals the item's component, or -1.
	 * Entries with a null component never match.
	 */
	private int findAppByComponent(List<ShortcutInfo> list, ShortcutInfo item) {
		ComponentName removeComponent = item.intent.getComponent();
		int length = list.size();
		for (int i = 0; i < length; ++i) {
			ShortcutInfo info = list.get(i);
			if (info.intent.getComponent() != null && info.intent.getComponent().equals(removeComponent)) {
				return i;
			}
		}
		return -1;
	}

	public void removeApps(ArrayList<ShortcutInfo> apps) {
		removeAppsWithoutInvalidate(apps);
		invalidateData();
	}

	/**
	 * Removing and then re-inserting puts an app with a changed title at its new sorted position.
	 */
	public void updateApps(ArrayList<ShortcutInfo> apps) {
		// remove and reinsert
		removeAppsWithoutInvalidate(apps);
		addAppsWithoutInvalidate(apps);
		invalidateData();
	}

	/**
	 * Strips all whitespace and normalises the title, then takes its first character. Any
	 * character outside A–Z, or an empty title, gives '#'. Callers pass uppercase text, so a title
	 * starting with "9" falls under '#'.
	 */
	public long getHeader(String title) {
		long header = '#';
		title = title.replaceAll("\\s+", "");
		title = StringNormalizer.convertNonAscii(title);
		if (title.length() > 0) {
			header = (int) title.subSequence(0, 1).charAt(0);
			if (header < 'A' || header > 'Z') {
				header = '#';
			}
		}

		return header;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public AppItem getItem(int postion) {
		return mItems.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// Every row reports id 0.
		return 0l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// setupView runs only on freshly inflated views; recycled views keep their setup.
			convertView = mInflater.inflate(R.layout.all_apps_item, parent, false);
			((AllAppsIconContainerLayout) convertView).setupView();
		}

		// bind to view
		AllAppsIconContainerLayout container = (AllAppsIconContainerLayout) convertView;
		AppItem item = getItem(position);

		// Child 0 is the section label. Children from 1 onward are icon slots, so slot i shows
		// entry i-1 of the row.
		TextView text = (TextView) container.getChildAt(0);
		// Recent rows show an icon in place of label text.
		if (item.mType == AppItem.TYPE_RECENT) {
			text.setCompoundDrawablesWithIntrinsicBounds(mRecentDrawable, null, null, null);
			text.setPadding(4, 0, 0, 0);
			text.setText("");
		} else {
			text.setPadding(0, 0, 0, 0);
			text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			text.setText(item.mHeader);
		}
		// Continuation rows use INVISIBLE rather than GONE, which keeps the label's space so icons
		// stay aligned.
		text.setVisibility(item.mHeaderVisibility);

		PagedViewIcon iconView;
		for (int i = 1; i < container.getChildCount(); i++) {
			iconView = (PagedViewIcon) container.getChildAt(i);
			// Unused slots are cleared and hidden because a recycled view may still show icons
			// from an earlier row.
			if ((i - 1) >= item.mItems.size()) {
				iconView.setText("");
				iconView.setVisibility(View.INVISIBLE);
			} else {
				iconView.setVisibility(View.VISIBLE);

				// The row type selects which list the stored indices refer to.
				ShortcutInfo info = item.mType == AppItem.TYPE_APPS ? mApps.get(item.mItems.get(i - 1))
						: mRecent.get(item.mItems.get(i - 1));

						// set info
						iconView.applyFromApplicationInfo(info, true, this);

						// set listener
						iconView.setOnClickListener(mLauncher);
						iconView.setOnLongClickListener(mLauncher);
			}
		}

		return convertView;
	}

	@Override
	public void iconPressed(PagedViewIcon icon) {
		// Resets the previously pressed icon so that only one icon at a time keeps a pressed look.
		if (mPressedIcon != null) {
			mPressedIcon.resetDrawableState();
		}

		mPressedIcon = icon;
	}

	public ArrayList<ShortcutInfo> getApps() {
		return mApps;
	}

	public ArrayList<String> getHeaderIndexs() {
		return mHeaders;
	}

	/**
	 * Turns a position in getHeaderIndexs into the row where that section starts.
	 */
	public int getPositionHeader(int index) {
		return mIndex.get(index);
	}

	private LayoutInflater mInflater;

	private int mIconSize;
	private int mHeight;

	/**
	 * One list row: its type, its label, whether the label is shown, and up to numColumns indices
	 * into mApps or mRecent.
	 */
	public static class AppItem {

		public static final int TYPE_RECENT = 1;
		public static final int TYPE_APPS = 2;

		public ArrayList<Integer> mItems = new ArrayList<Integer>();
		public String mHeader;
		public int mHeaderVisibility;
		public int mType;
	}

	public void setRecent(ArrayList<ShortcutInfo> mRecent) {
		// The caller's list is kept by reference, so later calls to addRecent change that same
		// list.
		this.mRecent = mRecent;
		invalidateData();
	}

	/**
	 * Removes any entry with the same component, puts the app at the front, then trims the list to
	 * two rows. With 4 columns, at most 8 recent apps are kept.
	 */
	public void addRecent(ShortcutInfo info) {
		if (mRecent != null) {
			for (int index = 0; index < mRecent.size(); index++) {
				ShortcutInfo itemInfo = mRecent.get(index);
				if (itemInfo.intent.getComponent() != null && info.intent.getComponent() != null) {
					if (itemInfo.intent.getComponent().equals(info.intent.getComponent())) {
						mRecent.remove(itemInfo);
					}
				}
			}

			mRecent.add(0, info);
			DeviceProfile profile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
			while (mRecent.size() > (profile.numColumns * 2)) {
				mRecent.remove(mRecent.size() - 1);
			}
		}
		invalidateData();
	}

	/**
	 * Rebuilds only the recent rows at the top of mItems and leaves the app rows in place.
	 */
	private void updateRecentApps() {
		// compute the number of app in each row
		DeviceProfile profile = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		int num_columns = (int) profile.numColumns;
		// Recent rows always come first, so removing from the front until another type appears
		// clears all of them.
		while(mItems.size() > 0 && mItems.get(0).mType == AppItem.TYPE_RECENT){
			mItems.remove(0);
		}
		// add for recent apps
		if (mRecent.size() > 0) {
			int num_header = Math.max(1,
					(int) Math.ceil(mRecent.size() * 1.0f / num_columns));
			for (int index = 0; index < num_header; index++) {
				AppItem item = new AppItem();
				item.mType = AppItem.TYPE_RECENT;
				item.mHeader = S_RECENT_APPS;

				if (index == 0) {
					if (!mHeaders.contains(item.mHeader)) {
						mHeaders.add(item.mHeader);
					}
					mIndex.add(mItems.size());
					item.mHeaderVisibility = View.VISIBLE;
				} else {
					item.mHeaderVisibility = View.INVISIBLE;
				}

				int recent_id = 0;
				// load data to grid default
				for (int i = 0; i < num_columns; i++) {
					recent_id = (index * num_columns) + i;
					if (recent_id >= mRecent.size()) {
						break;
					}

					item.mItems.add(recent_id);
				}

				// Inserting at index puts the new recent rows back in order at positions 0, 1, and
				// so on, ahead of the app rows.
				mItems.add(index , item);
			}
		}
		notifyDataSetChanged();
	}
}
