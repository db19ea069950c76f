package com.we.intro;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import zalvonor.DensityUtils;
import zalvonor.DefaultAppManager;
import zalvonor.Logger2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResolverActivity extends AlertActivity {

    private ResolveListAdapter mAdapter;
    private PackageManager mPackageManager;
    private boolean mShowExtended;
    private boolean mAlwaysUseOption;
    private AbsListView mAbsListView;
    Button mAlwaysButton;
    private int mLaunchedFromUid;
    private int mIconDpi;
    private int mIconSize;
    private int mMaxColumns;
    private boolean isSelected;
    private static Resources res;
    private boolean isStartSuggest = false;

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Stops the hint service on every destroy, whether or not it was started.
     */
    protected void onDestroy() {
        super.onDestroy();
        Intent suggestDefaultIntent = new Intent(this, SuggestDefaultService.class);
        stopService(suggestDefaultIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is false until the first layout hints start, so the first resume after creation
        // does not close the chooser.
        if (isStartSuggest) {
            isStartSuggest = false;
            Intent suggestDefaultIntent = new Intent(this, SuggestDefaultService.class);
            stopService(suggestDefaultIntent);
            ResolverActivity.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isStartSuggest) {
            isStartSuggest = false;
            Intent suggestDefaultIntent = new Intent(this, SuggestDefaultService.class);
            stopService(suggestDefaultIntent);
            ResolverActivity.this.finish();
        }
    }

    /**
     * Home query intent. With no component set, the query returns every matching home activity
     * rather than one target.
     */
    private Intent makeMyIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setComponent(null);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * Columns are capped by the item count. For example, 5 items with mMaxColumns 4 gives 4
     * columns, and 2 items gives 2. If mMaxColumns stays at its default of 0, the grid gets 0
     * columns.
     */
    void resizeGrid() {
        if (mAbsListView != null) {
            if (mAbsListView instanceof GridView) {
                final int itemCount = mAdapter.getCount();
                ((GridView) mAbsListView).setNumColumns(
                        Math.min(itemCount, mMaxColumns));
                ((GridView) mAbsListView).setColumnWidth(DensityUtils.dip2px(128.0F));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        PackageManager pkm = getPackageManager();
        isStartSuggest = false;
        try {
            // All later layout, string and id lookups go through these framework resources. The
            // field is static because the static ViewHolder reads it too.
            res = pkm.getResourcesForActivity(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        } catch (NameNotFoundException e) {
            if (!DefaultAppManager.getManager().isDefault(this)) {
                DefaultAppManager.getManager().removeDefaultHome(this);
            }

        }
        // super.onCreate must still run before finish, or the activity fails to start. Without
        // framework resources there is nothing to build the chooser from.
        if (res == null) {
            super.onCreate(savedInstanceState);
            finish();
        }else{
            // The theme is set before super.onCreate so the window picks it up. The style is
            // looked up by name, so an id of 0 means it was not found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTheme(res.getIdentifier("Theme.DeviceDefault.Resolver", "style", "android"));
            } else {
                if ("samsung".equals(Build.MANUFACTURER) || "HTC".equals(Build.MANUFACTURER)) {
                    setTheme(res.getIdentifier("Theme.DeviceDefault.Dialog.Alert", "style", "android"));
                } else {
                    setTheme(res.getIdentifier("Theme.DeviceDefault.Light.Dialog.Alert", "style", "android"));
                }

            }
            // Fully transparent window background, so only the dialog content draws.
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            super.onCreate(savedInstanceState);
            mPackageManager = getPackageManager();
            // Read once here. The layout listener checks the manager again rather than this field.
            isSelected = DefaultAppManager.getManager().isLastChosen(this);

            Intent intent = makeMyIntent();
            Intent[] initialIntents = null;
            List<ResolveInfo> rList = null;
            CharSequence title = null;
            if ("samsung".equals(Build.MANUFACTURER)) {
                int titleResource = res.getIdentifier("whichApplication", "string", "android");
                if (titleResource > 0) {
                    title = res.getString(titleResource);
                }
                if (title != null) {
                    title = title.toString();
                }

            } else {
                // Only an intent whose sole category is HOME takes the home title. Other intents
                // use the generic chooser title.
                Set<String> category = intent.getCategories();
                if (Intent.ACTION_MAIN.equals(intent.getAction()) && category != null && category.size() == 1
                        && category.contains(Intent.CATEGORY_HOME)) {
                    int titleResource = res.getIdentifier("whichHomeApplication", "string", "android");
                    if (titleResource == 0) {
                        titleResource = res.getIdentifier("whichApplication", "string", "android");

                    }
                    if (titleResource > 0) {
                        title = res.getString(titleResource);
                    }
                    if (title != null) {
                        title = title.toString();
                    }

                } else {
                    int titleResource = res.getIdentifier("whichApplication", "string", "android");

                    if (titleResource > 0) {
                        title = res.getString(titleResource);
                    }
                    if (title != null) {
                        title = title.toString();
                    }

                }
            }

            // Used when no framework title string could be found or loaded.
            if (title == null) {
                title = "Select a home app";
            }
            initCreate(savedInstanceState, intent, title, initialIntents, rList, true);
        }

    }

    /**
     * Returns null instead of throwing when the id is missing at the launcher icon density.
     */
    Drawable getIcon(Resources res, int resId) {
        Drawable result;
        try {
            result = res.getDrawableForDensity(resId, mIconDpi);
        } catch (Resources.NotFoundException e) {
            result = null;
        }

        return result;
    }

    /**
     * Tries, in order: the icon from resolvePackageName's resources, then the activity's own icon
     * if it resolves at mIconDpi, then ResolveInfo.loadIcon. A missing package falls through to
     * the last step.
     */
    Drawable loadIconForResolveInfo(ResolveInfo ri) {
        Drawable dr;
        try {
            if (ri.resolvePackageName != null && ri.icon != 0) {
                dr = getIcon(mPackageManager.getResourcesForApplication(
                        ri.resolvePackageName), ri.icon);
                if (dr != null) {
                    return dr;
                }
            }
            final int iconRes = ri.getIconResource();
            if (iconRes != 0
                    && getIcon(mPackageManager.getResourcesForApplication(ri.activityInfo.packageName),
                    iconRes) != null) {
                return ri.loadIcon(mPackageManager);
            }
        } catch (NameNotFoundException e) {
        }
        dr = ri.loadIcon(mPackageManager);
        return dr;
    }


    /**
     * mPackageManager must be set before the adapter is built, because the adapter's constructor
     * queries it through rebuildList.
     */
    protected void initCreate(Bundle savedInstanceState, Intent intent,
                              CharSequence title, Intent[] initialIntents, List<ResolveInfo> rList,
                              boolean alwaysUseOption) {

        mPackageManager = getPackageManager();
        mAlwaysUseOption = alwaysUseOption;
        final AlertController.AlertParams ap = mAlertParams;
        ap.mTitle = title;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Icons are loaded at the launcher's large icon density, not the screen density.
        mIconDpi = am.getLauncherLargeIconDensity();
        mIconSize = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
        mAdapter = new ResolveListAdapter(this, intent, initialIntents, rList, mLaunchedFromUid);
        // Tries the framework grid layout first, then the list layout. A layout whose view id
        // cannot be found finishes the activity.
        int id = res.getIdentifier("resolver_grid", "layout", "android");
        if (id > 0) {
            ap.mView = getLayoutInflater().inflate(res.getLayout(id), null);
            try {
                id = res.getIdentifier("resolver_grid", "id", "android");
                if (id == 0) {
                    throw new Exception();
                }
                mAbsListView = (AbsListView) ap.mView.findViewById(id);
            } catch (Exception e) {
                finish();
                return;
            }
        }

        // Lollipop and later use the list layout that has a default section. Older releases use
        // the plain list layout.
        if (mAbsListView == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                id = res.getIdentifier("resolver_list_with_default", "layout", "android");

            } else {
                id = res.getIdentifier("resolver_list", "layout", "android");
            }
            if (id > 0) {
                ap.mView = getLayoutInflater().inflate(res.getLayout(id), null);
                try {
                    id = res.getIdentifier("resolver_list", "id", "android");
                    if (id == 0) {
                        throw new Exception();
                    }
                    mAbsListView = (AbsListView) ap.mView.findViewById(id);
                } catch (Exception e) {
                    finish();
                    return;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            id = res.getIdentifier("resolver_different_item_header", "layout", "android");
            if (id > 0) {
                // Header views can only be added to a ListView, so a grid gets no header.
                if (mAbsListView instanceof ListView) {
                    View v = LayoutInflater.from(ResolverActivity.this).inflate(res.getLayout(id), mAbsListView, false);
                    ((ListView) mAbsListView).addHeaderView(v);
                }
            }
        }
        // When no framework list view was found, the alert's own list shows the adapter instead.
        if (mAbsListView != null) {
            mAbsListView.setAdapter(mAdapter);
            id = res.getIdentifier("config_maxResolverActivityColumns", "integer", "android");
            if (id > 0) {
                // The id comes from the framework resources but is read from this app's resources.
                // If it is not found, mMaxColumns stays 0.
                mMaxColumns = getResources().getInteger(id);
            }


        } else {
            ap.mAdapter = mAdapter;
        }
        resizeGrid();
        // Below M the alert is built here. From M on, this method never calls setupAlert.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setupAlert();

        id = res.getIdentifier("content", "id", "android");
        if (id > 0) {
            View content = findViewById(id);
            // Makes the framework content view fully transparent.
            content.setAlpha(0.0f);
        }

        // Any missing button id finishes the activity. A missing button bar only leaves
        // mAlwaysButton null.
        if (alwaysUseOption || mAbsListView != null) {
            try {
                id = res.getIdentifier("button_bar", "id", "android");
                if (id == 0) {
                    throw new Exception();
                }
                final ViewGroup buttonLayout = (ViewGroup) findViewById(id);
                if (buttonLayout != null) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    id = res.getIdentifier("button_always", "id", "android");
                    if (id == 0) {
                        throw new Exception();
                    }
                    mAlwaysButton = (Button) buttonLayout.findViewById(id);
                }
            } catch (Exception e) {
                e.printStackTrace();

                finish();
                return;
            }
        }
        final AlertController.AlertParams alertParams = ap;
        OnMyGlobalLayoutListener listener = new OnMyGlobalLayoutListener(this, alertParams, true);
        // Hint placement needs on-screen positions, which exist only after the first layout pass.
        ap.mView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        // The same check also runs when framework resources fail to load in onCreate.
        if (!DefaultAppManager.getManager().isDefault(this)) {
            DefaultAppManager.getManager().removeDefaultHome(this);
        }

    }

    /**
     * One-shot listener: after the first layout, it sends screen rectangles of the launcher row
     * and the always button to SuggestDefaultService.
     */
    class OnMyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
        final ResolverActivity mResolverActivity;
        final AlertController.AlertParams mAlertParams;
        final boolean mFlag;

        public OnMyGlobalLayoutListener(ResolverActivity resolverActivity, AlertController.AlertParams alertParams, boolean flag) {
            mResolverActivity = resolverActivity;
            mAlertParams = alertParams;
            mFlag = flag;
        }


        @Override
        public void onGlobalLayout() {
            // Removed first so later layout passes do not start the service again.
            mAlertParams.mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (mResolverActivity.mAbsListView != null) {
                View findViewById=null;
                // Before Lollipop, the row is found at the adapter's recorded position. With
                // mPosition of -1, getChildAt returns null and no hint is sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    findViewById = mResolverActivity.mAbsListView.getChildAt(0);
                } else {
                    findViewById = mResolverActivity.mAbsListView.getChildAt(mResolverActivity.mAdapter.getPosition());
                }
                Logger2.d("OnMyGlobalLayoutListener", "onGlobalLayout: "+ findViewById);
                if (findViewById != null) {
                    // Not chosen last time: send the row (type 1), then the always button (type
                    // 2). Otherwise send only the button (type 3).
                    if (!(DefaultAppManager.getManager().isLastChosen(mResolverActivity))) {
                        int[] location = new int[2];
                        findViewById.getLocationOnScreen(location);
                        Intent suggestDefaultIntent = new Intent(ResolverActivity.this, SuggestDefaultService.class);
                        suggestDefaultIntent.putExtra("locationX", location[0]);
                        suggestDefaultIntent.putExtra("locationY", location[1]);
                        suggestDefaultIntent.putExtra("height", findViewById.getHeight());
                        suggestDefaultIntent.putExtra("width", findViewById.getWidth());
                        suggestDefaultIntent.putExtra("type", 1);
                        startService(suggestDefaultIntent);
                        if (mAlwaysButton != null) {
                            mAlwaysButton.getLocationOnScreen(location);
                            suggestDefaultIntent = new Intent(ResolverActivity.this, SuggestDefaultService.class);
                            suggestDefaultIntent.putExtra("locationX", location[0]);
                            suggestDefaultIntent.putExtra("locationY", location[1]);
                            suggestDefaultIntent.putExtra("height", mAlwaysButton.getHeight());
                            suggestDefaultIntent.putExtra("width", mAlwaysButton.getWidth());
                            suggestDefaultIntent.putExtra("type", 2);
                            startService(suggestDefaultIntent);
                            // Set only after the button hint is sent. The next onResume or onStop
                            // then stops the service and closes the chooser.
                            isStartSuggest=true;
                        }
                    } else {
                        if (mAlwaysButton != null) {
                            int[] location = new int[2];
                            mAlwaysButton.getLocationOnScreen(location);
                            mAlwaysButton.getLocationOnScreen(location);
                            Intent suggestDefaultIntent = new Intent(ResolverActivity.this, SuggestDefaultService.class);
                            suggestDefaultIntent.putExtra("locationX", location[0]);
                            suggestDefaultIntent.putExtra("locationY", location[1]);
                            suggestDefaultIntent.putExtra("height", mAlwaysButton.getHeight());
                            suggestDefaultIntent.putExtra("width", mAlwaysButton.getWidth());
                            suggestDefaultIntent.putExtra("type", 3);
                            startService(suggestDefaultIntent);
                            isStartSuggest=true;
                        }
                    }
                }
            }
        }

    }

    public Drawable getFullResIcon(ResolveInfo resolveInfo) {
        return getFullResIcon(resolveInfo.activityInfo);
    }

    /**
     * Returns null when the package cannot be found or the activity has no icon resource.
     */
    public Drawable getFullResIcon(ActivityInfo activityInfo) {
        Resources resources = null;
        try {
            resources = mPackageManager.getResourcesForApplication(
                    activityInfo.applicationInfo);
        } catch (NameNotFoundException e) {
        }
        if (resources != null) {
            int iconId = activityInfo.getIconResource();
            if (iconId != 0) {
                return getFullResIcon(resources, iconId);
            }
        }
        return null;
    }

    public Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d = null;
        try {
            d = resources.getDrawableForDensity(iconId, mIconDpi);
        } catch (Resources.NotFoundException e) {
            d = null;
        }

        return (d != null) ? d : null;
    }

    /**
     * One row: the resolved activity, its label, an optional second line used to tell apart rows
     * with equal labels, and the launching intent for initial items.
     */
    final class DisplayResolveInfo {
        ResolveInfo mResolveInfo;
        CharSequence mTitle;
        Drawable mIcon;
        CharSequence mExtendTitle;
        Intent mIntent;

        @Override
        public String toString() {
            return "DisplayResolveInfo [ri=" + mResolveInfo + ", displayLabel=" + mTitle + ", displayIcon=" + mIcon + ", extendedInfo=" + mExtendTitle + ", origIntent=" + mIntent + "]";
        }

        DisplayResolveInfo(ResolveInfo mResolveInfo, CharSequence mTitle, CharSequence mExtendTitle, Intent mIntent) {
            this.mResolveInfo = mResolveInfo;
            this.mTitle = mTitle;
            this.mExtendTitle = mExtendTitle;
            this.mIntent = mIntent;
        }
    }

    final class ResolveListAdapter extends BaseAdapter {
        private final Intent mIntent;
        private final Intent[] mInitialIntents;
        private final List<ResolveInfo> mBaseResolveList;
        private final LayoutInflater mInflater;
        /**
         * Index in mList of the single enabled row. -1 means no row is enabled.
         */
        private int mPosition = -1;
        final ResolverActivity mResolverActivity;
        private List<DisplayResolveInfo> mList;

        public ResolveListAdapter(Context context, Intent intent, Intent[] initialIntents,
                                  List<ResolveInfo> rList, int launchedFromUid) {
            mResolverActivity = ResolverActivity.this;
            // Copied and stripped of its component so queryIntentActivities returns all matches,
            // not just one target.
            mIntent = new Intent(intent);
            mIntent.setComponent(null);
            mInitialIntents = initialIntents;
            mBaseResolveList = rList;
            // Writes the passed value back into the activity field it came from, so the value does
            // not change.
            mResolverActivity.mLaunchedFromUid = launchedFromUid;
            mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            mList = new ArrayList<DisplayResolveInfo>();
            rebuildList();
        }

        private final void bindView(int position, View view, DisplayResolveInfo d) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.mTitle.setText(d.mTitle);
            if (ResolverActivity.this.mShowExtended) {
                holder.mExtendTitle.setVisibility(View.VISIBLE);
                holder.mExtendTitle.setText(d.mExtendTitle);
            } else {
                holder.mExtendTitle.setVisibility(View.GONE);
            }
            // The icon loads off the UI thread. The refresh afterwards rebinds this row with the
            // icon set, so no second task starts for it.
            if (d.mIcon == null) {
                new LoadDrawableTask().execute(d);
            }
            holder.mIcon.setImageDrawable(d.mIcon);
        }

        /**
         * start and end are inclusive indexes into rList of adjacent entries with the same label.
         * For example, labels [A, A, B] give groups 0..1 and 2..2.
         */
        private void processGroup(List<ResolveInfo> rList, int start, int end, ResolveInfo ro,
                                  CharSequence r0) {
            int num = end - start + 1;
            if (num == 1) {
                // mPosition is set only for an entry whose label is unique. It counts initial
                // items already in mList, so it matches the adapter index.
                if ("com.talrolor.apps.launcher".equals(ro.activityInfo.packageName))
                    mPosition = mList.size();
                mList.add(new DisplayResolveInfo(ro, r0, null, null));

            } else {
                // Rows with equal labels show a second line. It holds the app label unless any app
                // label is null or repeated in the group; then every row in the group uses its
                // package name.
                ResolverActivity.this.mShowExtended = true;
                boolean usePkg = false;
                CharSequence startApp = ro.activityInfo.applicationInfo.loadLabel(mPackageManager);
                if (startApp == null) {
                    usePkg = true;
                }
                if (!usePkg) {
                    HashSet<CharSequence> duplicates =
                            new HashSet<CharSequence>();
                    duplicates.add(startApp);
                    for (int j = start + 1; j <= end; j++) {
                        ResolveInfo jRi = rList.get(j);
                        CharSequence jApp = jRi.activityInfo.applicationInfo.loadLabel(mPackageManager);
                        if ((jApp == null) || duplicates.contains(jApp)) {
                            usePkg = true;
                            break;
                        }
                        duplicates.add(jApp);
                    }
                    duplicates.clear();
                }

                CharSequence extra;

                for (int k = start; k <= end; k++) {
                    ResolveInfo add = rList.get(k);
                    if (usePkg) {
                        extra = add.activityInfo.packageName;
                        mList.add(new DisplayResolveInfo(add, r0, extra, null));
                    } else {
                        extra = add.activityInfo.applicationInfo.loadLabel(mPackageManager);
                        mList.add(new DisplayResolveInfo(add, r0, extra, null));
                    }
                }
            }
        }

        /**
         * Only the row at mPosition is enabled, so the list must not report all items as enabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        public int getPosition() {
            return mPosition;
        }

        private void rebuildList() {
            mList.clear();
            List<ResolveInfo> rList;
            // A caller-supplied list is trimmed and sorted in place.
            if (mBaseResolveList != null) {
                rList = mBaseResolveList;
            } else {
                rList = mPackageManager.queryIntentActivities(mIntent, 0);
            }
            if (rList != null) {
                int N = rList.size();
                if (N > 0) {
                    // Keep only the leading entries that share the first entry's priority and default flag.
                    ResolveInfo ri = rList.get(0);
                    for (int i = 1; i < N; i++) {
                        ResolveInfo r0 = rList.get(i);
                        if (ri.priority != r0.priority ||
                                ri.isDefault != r0.isDefault) {
                            // Once an entry differs in priority or default flag, it and everything
                            // after it are removed. N shrinks to i, which ends the outer loop. For
                            // example, priorities [5, 5, 0, 5] keep the first two entries.
                            while (i < N) {
                                rList.remove(i);
                                N--;
                            }
                        }
                    }
                    if (N > 1) {
                        // On the model named here, entries are sorted by install time. On others,
                        // they are sorted by display name only before Lollipop; from Lollipop on,
                        // the query order is kept.
                        if (!("HUAWEI Y600D-C00".equals(Build.MODEL))) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                Collections.sort(rList, new ResolveInfo.DisplayNameComparator(mPackageManager));
                        } else {
                            Collections.sort(rList, new DisplayResolveInfoComparator(mPackageManager));
                        }
                    }

                    // First put the initial items at the top.
                    if (mInitialIntents != null) {
                        for (int i = 0; i < mInitialIntents.length; i++) {
                            Intent ii = mInitialIntents[i];
                            // Initial intents that are null or resolve to no activity are skipped.
                            // The rest go ahead of the queried entries.
                            if (ii == null) {
                                continue;
                            }
                            ActivityInfo ai = ii.resolveActivityInfo(
                                    getPackageManager(), 0);
                            if (ai == null) {
                                continue;
                            }
                            ResolveInfo resolveInfo = new ResolveInfo();
                            resolveInfo.activityInfo = ai;
                            // A LabeledIntent supplies its own label and icon, with resources
                            // taken from its source package.
                            if (ii instanceof LabeledIntent) {
                                LabeledIntent li = (LabeledIntent) ii;
                                resolveInfo.resolvePackageName = li.getSourcePackage();
                                resolveInfo.labelRes = li.getLabelResource();
                                resolveInfo.nonLocalizedLabel = li.getNonLocalizedLabel();
                                resolveInfo.icon = li.getIconResource();
                            }
                            mList.add(new DisplayResolveInfo(resolveInfo,
                                    resolveInfo.loadLabel(getPackageManager()), null, ii));
                        }
                    }
                    ResolveInfo ro = rList.get(0);
                    CharSequence r0 = ro.loadLabel(mPackageManager);
                    ResolverActivity.this.mShowExtended = false;
                    int start = 0;
                    final int N1 = N;
                    // Groups only adjacent entries with the same label, so equal labels separated
                    // by another label form separate groups. A null label falls back to the
                    // package name.
                    for (int i1 = 1; i1 < N1; i1++) {
                        if (r0 == null) {
                            r0 = ro.activityInfo.packageName;
                        }
                        ResolveInfo ro1 = rList.get(i1);
                        CharSequence r1 = ro1.loadLabel(mPackageManager);
                        if (r1 == null) {
                            r1 = ro1.activityInfo.packageName;
                        }
                        if (!r1.equals(r0)) {
                            processGroup(rList, start, (i1 - 1), ro, r0);
                            ro = ro1;
                            r0 = r1;
                            start = i1;
                        }
                    }
                    // Flushes the last group, which the loop never closes. With N of 1 this is the
                    // only group.
                    processGroup(rList, start, (N - 1), ro, r0);
                }
            }
        }


        public DisplayResolveInfo getDisplayResolveInfoByPosition(int position) {
            return mList.get(position);
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return getDisplayResolveInfoByPosition(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // When the framework list view was not found, the alert's list is captured from the
            // first getView call.
            if (mAbsListView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mAbsListView = (AbsListView) parent;
            }
            View view = null;
            ViewHolder viewHolder = null;
            if (convertView == null) {
                try {
                    // Tries the framework grid item layout, then the list item layout.
                    int id = res.getIdentifier("resolve_grid_item", "layout", "android");
                    if (id == 0) {
                        throw new Exception();
                    }
                    view = mInflater.inflate(res.getLayout(id), null);
                } catch (Exception e) {
                    try {
                        int id = res.getIdentifier("resolve_list_item", "layout", "android");
                        if (id == 0) {
                            throw new Exception();
                        }
                        view = mInflater.inflate(res.getLayout(id), null);
                    } catch (Exception e1) {
                        view = null;
                    }
                }
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Below Lollipop, icon views are forced to the system app icon size.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewGroup.LayoutParams params = viewHolder.mIcon.getLayoutParams();
                params.width = mIconSize;
                params.height = mIconSize;
            }
            DisplayResolveInfo info = getDisplayResolveInfoByPosition(position);

            bindView(position, view, info);
            return view;
        }

        public boolean isEnabled(int postion) {
            if (mPosition == postion) {
                return true;
            }
            return false;
        }

    }

    /**
     * Loads one row's icon off the UI thread, then refreshes the whole adapter.
     */
    class LoadDrawableTask extends AsyncTask<DisplayResolveInfo, Void, DisplayResolveInfo> {
        final ResolverActivity mResolverActivity;

        protected DisplayResolveInfo doInBackground(
                DisplayResolveInfo... displayResolveInfoArr) {
            DisplayResolveInfo d = displayResolveInfoArr[0];
            // Checked again because a task queued for the same row may already have loaded the
            // icon.
            if (d.mIcon == null) {
                d.mIcon = mResolverActivity.loadIconForResolveInfo(d.mResolveInfo);
            }
            return d;
        }

        protected void onPostExecute(DisplayResolveInfo result) {
            mResolverActivity.mAdapter.notifyDataSetChanged();
        }

        LoadDrawableTask() {
            super();
            mResolverActivity = ResolverActivity.this;
        }
    }

    /**
     * Item view ids are looked up by name in the framework resources.
     */
    static class ViewHolder {
        public TextView mTitle;
        public TextView mExtendTitle;
        public ImageView mIcon;

        public ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(res.getIdentifier("text1", "id", "android"));
            mExtendTitle = (TextView) view.findViewById(res.getIdentifier("text2", "id", "android"));
            mIcon = (ImageView) view.findViewById(res.getIdentifier("icon", "id", "android"));
        }
    }


    /**
     * Orders by first install time, oldest first. If either package is not found, it compares
     * labels, or activity names when a label is null.
     */
    public static class DisplayResolveInfoComparator implements Comparator<ResolveInfo> {
        private final Collator mCollator = Collator.getInstance();

        private PackageManager mPackageManager;

        public DisplayResolveInfoComparator(PackageManager pm) {
            mPackageManager = pm;
            // Primary strength ignores case and accent differences in the label fallback.
            mCollator.setStrength(Collator.PRIMARY);
        }

        @Override
        public final int compare(ResolveInfo a, ResolveInfo b) {
            int resultFirstInstallTime;
            try {
                PackageInfo aInfo = mPackageManager.getPackageInfo(a.activityInfo.packageName, 0);
                PackageInfo bInfo = mPackageManager.getPackageInfo(b.activityInfo.packageName, 0);
                resultFirstInstallTime = aInfo.firstInstallTime > bInfo.firstInstallTime ? 1 : -1;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                CharSequence sa = a.loadLabel(mPackageManager);
                if (sa == null) sa = a.activityInfo.name;
                CharSequence sb = b.loadLabel(mPackageManager);
                if (sb == null) sb = b.activityInfo.name;
                resultFirstInstallTime = mCollator.compare(sa.toString(), sb.toString());
            }
            return resultFirstInstallTime;
        }
    }
}
