/*
 * Acts as the home activity: it builds the views, connects them to the drag controller and starts
 * the model's loader. The model calls bindWorkspace and bindAllApplications back, and these
 * rebuild the pages, hotseat, folder map and widget receivers. Clicks and long presses are routed
 * by each view's tag or type to launches, folder menus or drags. A small state enum tracks whether
 * the drawer is open or stepped aside for a drag. Intents, resume-time checks and a chain of
 * tutorial overlays are handled here as well.
 */
package com.we.launcher;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.AlarmClock;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.firebase.jobdispatcher.JobService;
import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.receivers.WeatherReceiver;
import com.talrolor.games.luckyspin.services.LuckyJobService;
import com.talrolor.tutorial.cyberplus.TutorialCyberPlusView;
import com.talrolor.tutorial.news.TutorialNewsView;
import com.talrolor.tutorial.weather.TutorialWeatherView;
import com.we.classify.models.ClassifyInfo;
import com.we.intro.BoosterGuideView;
import com.we.launcher.activities.VirtualLauncher;
import com.we.search.SearchBarTopWorkspaceView;
import com.we.settings.activities.EffectSettingActivity;
import com.we.settings.activities.SettingActivity;
import com.we.weather.widgets.WidgetClockLayout;

import zalvonor.ConfigController;
import zalvonor.DragController;
import zalvonor.FavoritesLoader;
import zalvonor.FolderInfo;
import zalvonor.IconCache;
import zalvonor.ItemInfo;
import zalvonor.LaunchStats;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;
import zalvonor.LauncherTransitionListener;
import zalvonor.MemoryBooster;
import zalvonor.ShortcutInfo;
import zalvonor.WeatherApiImpl;
import zalvonor.WidgetAdapter;
import zalvonor.WidgetItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen (the HOME activity): workspace pages and hotseat with the apps from the model,
 * the drop target bar used while dragging, and, when its pane is in the layout, the drawer with
 * all apps and the folders.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks {
    /**
     * The custom actions below reach handleIntent at creation, through onNewIntent, or through
     * startActivitySafely when the intent targets this activity.
     */
    public static final String ACTION_APPLY = "android.intent.action.APPLY";
    public static final String ACTION_DRAWER = "com.talrolor.action.DRAWER";
    public static final String ACTION_CATEGORIZE = "com.talrolor.action.CYBER_CATEGORIZE";
    public static final String ACTION_RESET_DEFAULT = "com.talrolor.action.CYBER_RESET_DEFAULT";
    /**
     * Host id passed to AppWidgetHost.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    private static final String K_BOOSTER_TUTORIAL_DONE = "BOOSTER_TUTORIAL_DONE";
    /**
     * Preferences key holding when the lucky job service was last started.
     */
    private static final String LUCKY_JOB_LAST_TIME = "we://lucky.job.time";
    /** The tutorials shown over the home screen after the booster guide, one after another. */
    private static final int[] TUTORIALS = {R.layout.tutorial_news_view, R.layout.tutorial_weather_view,
            R.layout.tutorial_cyber_plus_view};

    /**
     * APPS_CUSTOMIZE means the drawer is open; the spring-loaded state means the drawer is hidden
     * while an item dragged from it is dropped on the workspace.
     */
    private enum State {WORKSPACE, APPS_CUSTOMIZE, APPS_CUSTOMIZE_SPRING_LOADED}

    /** The folders of the home screen, by id. */
    public static final HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();
    /**
     * Set through setLastTimeWeather and compared in onResume to decide whether the weather is
     * fetched again.
     */
    private static long sLastTimeWeather;

    /**
     * Used only to post the delayed unlock of the screen orientation.
     */
    private final Handler mHandler = new Handler();
    private LauncherModel mModel;
    private IconCache mIconCache;
    private LaunchStats mStats;
    private DragController mDragController;
    private AppWidgetHost mAppWidgetHost;

    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private Hotseat mHotseat;
    private SearchDropTargetBar mSearchDropTargetBar;
    private DropTargetBar mDropTargetBar;
    private AppsCustomizeTabHost mAppsCustomizeTabHost;
    private AppsCustomizePagedView mAppsCustomizeContent;
    private BoosterGuideView mTutorialView;

    /**
     * Starts on the workspace; showWorkspace, showAllApps and enterSpringLoadedDragMode are the
     * only places that change it.
     */
    private State mState = State.WORKSPACE;
    /**
     * Stays true until the booster guide is answered, which also stores the done flag read here.
     */
    private boolean mTutorialRunning;
    /** The clock-weather widgets' receivers (time ticks, weather updates) while they are shown. */
    private final ArrayList<android.content.BroadcastReceiver> mWidgetReceivers =
            new ArrayList<android.content.BroadcastReceiver>();

    /**
     * Starts (or brings back) the home screen with the given action.
     */
    public static void lauching(Context context, String action) {
        // The launcher class is named explicitly, so the intent always comes back to this
        // activity.
        Intent intent = new Intent(context, Launcher.class);
        intent.setAction(action);
        // With SINGLE_TOP, a running home screen gets the intent through onNewIntent instead of a
        // new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void setLastTimeWeather(long time) {
        sLastTimeWeather = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared app state needs the application context before getInstance is used on the
        // next line.
        LauncherAppState.setApplicationContext(getApplicationContext());
        LauncherAppState app = LauncherAppState.getInstance();
        mModel = app.getModel();
        mIconCache = app.getIconCache();
        mStats = new LaunchStats(this);
        mDragController = new DragController(this);
        mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        // Listening starts here and again in every onStart, since onStop stops it.
        mAppWidgetHost.startListening();

        SharedPreferences prefs = getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), MODE_PRIVATE);
        // The booster tutorial runs until its done flag has been saved once.
        mTutorialRunning = !prefs.getBoolean(K_BOOSTER_TUTORIAL_DONE, false);

        setContentView(R.layout.launcher);
        // The views are looked up before the model starts loading, because the model's bind
        // callbacks use them.
        setupViews();

        // The model gets this activity as its callbacks before the loader starts, so the load
        // results come back here.
        mModel.initialize(this);
        mModel.startLoader();
        LaunchStats.record(LaunchStats.LOG_TAG_LAUNCHER_CREATED);
        // The intent that started the activity is handled the same way as later ones.
        handleIntent(getIntent());
        // The first start goes through the intro (the welcome screen) once.
        if (!App.getPreferences().getBoolean(VirtualLauncher.K_INTRO_DONE).get()) {
            startActivity(new Intent(this, VirtualLauncher.class));
        }
    }

    private void setupViews() {
        // The drop target bar and the drawer pane may be missing from the layout; later code
        // checks them for null.
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        mSearchDropTargetBar = (SearchDropTargetBar) findViewById(R.id.qsb_bar);
        mDropTargetBar = (DropTargetBar) findViewById(R.id.drop_target_bar);
        mAppsCustomizeTabHost = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        mAppsCustomizeContent = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);

        // All drag-aware views share the one controller created in onCreate.
        mDragLayer.setup(this, mDragController);
        mWorkspace.setup(this, mDragController);
        mWorkspace.setPageIndicator((LinearLayout) findViewById(R.id.page_indicator));
        if (mDropTargetBar != null) {
            mDropTargetBar.setup(this, mDragController);
        }
        if (mAppsCustomizeContent != null) {
            mAppsCustomizeContent.setup(this, mDragController);
            mAppsCustomizeContent.setBackgroundView((ImageView) findViewById(R.id.apps_customize_bg));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent instead of the one the activity
        // started with.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Intents without an action are ignored.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        if (ACTION_APPLY.equals(action)) {
            // New icon pack: the model's items take the new icons and are bound again.
            mModel.reloadIcons();
            mModel.startLoader();
        } else if (ACTION_DRAWER.equals(action)) {
            // Opens the drawer; showAllApps does nothing when the drawer pane is missing.
            showAllApps(true);
        } else if (ACTION_CATEGORIZE.equals(action)) {
            // Asks the favorites loader to load the favorites.
            FavoritesLoader.getInstance().loadFavorites();
        } else if (ACTION_RESET_DEFAULT.equals(action)) {
            // Opens the system screen for choosing the default home app.
            startActivitySafely(null, new Intent(Settings.ACTION_HOME_SETTINGS), null);
        } else if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            // Pressing home while the drawer is open brings back the workspace; otherwise nothing
            // changes.
            if (isAllAppsVisible()) {
                showWorkspace(true);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopListening in onStop.
        mAppWidgetHost.startListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the effect settings, the pages turn with the effect chosen there.
        mWorkspace.updateEffect();
        // The clock-weather widget's weather is fetched again once it is an hour old.
        if (!mWidgetReceivers.isEmpty() && System.currentTimeMillis() - sLastTimeWeather > 60 * 60 * 1000) {
            WeatherApiImpl.getImpl().getCurrentWeather();
        }
        // Tried on every resume; startBoosterTutorial checks itself whether the tutorial should
        // start.
        startBoosterTutorial();
        // The app's config (ads, tips, badges) from the config server, at most once an interval.
        ConfigController.getInstance().request();
        // The booster notification, once its delay has passed since the last one.
        MemoryBooster.notificationBooster();
        // The lucky game's background job (the daily notification of the turns left), once a day.
        if (System.currentTimeMillis() - LauncherPrefs.getLong(LUCKY_JOB_LAST_TIME, 0) >= AlarmManager.INTERVAL_DAY) {
            // The time is saved before the service starts, so the next start happens at least one
            // day after this one.
            LauncherPrefs.setLong(LUCKY_JOB_LAST_TIME, System.currentTimeMillis());
            startService(new Intent(JobService.ACTION_EXECUTE).setClass(this, LuckyJobService.class));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The widget host stops listening while the activity is not visible.
        mAppWidgetHost.stopListening();
    }

    @Override
    protected void onDestroy() {
        // The widgets' receivers are unregistered before the activity is torn down.
        unregisterWidgetReceivers();
        super.onDestroy();
    }

    private void unregisterWidgetReceivers() {
        for (android.content.BroadcastReceiver receiver : mWidgetReceivers) {
            // Each receiver in the list was registered in createWidget, so each one is
            // unregistered exactly once.
            unregisterReceiver(receiver);
        }
        // The list is emptied so a later rebind does not unregister the same receivers again.
        mWidgetReceivers.clear();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: first an active drag is cancelled, then the drawer handles it
        // or closes, then the workspace returns to page 0. On page 0 with nothing open, back does
        // nothing.
        if (mDragController.isDragging()) {
            mDragController.cancelDrag();
        } else if (isAllAppsVisible()) {
            if (mAppsCustomizeContent == null || !mAppsCustomizeContent.onBackPressed()) {
                showWorkspace(true);
            }
        } else if (mWorkspace.getCurrentPage() != 0) {
            mWorkspace.snapToPage(0);
        }
    }

    // Binding the model

    @Override
    public void bindWorkspace(ArrayList<ItemInfo> items) {
        // The drag is cancelled first because the views it uses are about to be removed.
        mDragController.cancelDrag();
        mWorkspace.removeAllPages();
        mHotseat.resetLayout();
        // The old clock widgets' receivers are dropped; binding the items registers new ones for
        // the new widgets.
        unregisterWidgetReceivers();
        // The folder map is rebuilt from the bound items, and folder pages find their folders
        // through it.
        sFolders.clear();
        for (ItemInfo item : items) {
            bindItem(item);
        }
        // The workspace always ends up with at least one page, even when there are no items.
        if (mWorkspace.getChildCount() == 0) {
            mWorkspace.addPage();
        }
        // Sets the current page again after all pages were rebuilt.
        mWorkspace.setCurrentPage(mWorkspace.getCurrentPage());
        if (mAppsCustomizeContent != null) {
            // The folder pages of the drawer follow the folders.
            mAppsCustomizeContent.setupFolders();
        }
    }

    @Override
    public void bindAllApplications(ArrayList<ShortcutInfo> apps) {
        if (mAppsCustomizeContent != null) {
            // The drawer receives the full app list, then a copy of the current recent items.
            mAppsCustomizeContent.setApps(apps);
            mAppsCustomizeContent.setRecent(new ArrayList<ShortcutInfo>(LauncherModel.sRecentItems));
        }
    }

    /**
     * Shows an item of the model on its page or in the hotseat.
     */
    public void bindItem(ItemInfo item) {
        // Folders and shortcuts always take one cell; widgets use their own spans. Items of any
        // other type are not shown.
        if (item instanceof FolderInfo) {
            sFolders.put(item.id, (FolderInfo) item);
            mWorkspace.addInScreen(createFolderIcon((FolderInfo) item), item.container, item.screenId,
                    item.cellX, item.cellY, 1, 1);
        } else if (item instanceof ShortcutInfo) {
            mWorkspace.addInScreen(createShortcut((ShortcutInfo) item), item.container, item.screenId,
                    item.cellX, item.cellY, 1, 1);
        } else if (item instanceof WidgetItem) {
            mWorkspace.addInScreen(createWidget((WidgetItem) item), item.container, item.screenId,
                    item.cellX, item.cellY, item.spanX, item.spanY);
        }
    }

    /**
     * A folder on the home screen: the first apps of the folder in small, under its name. A tap
     * opens the folder in the drawer.
     */
    public View createFolderIcon(FolderInfo folder) {
        // The folder preview is a square the size of an app icon, drawn onto a blank bitmap.
        int size = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().iconSizePx;
        Bitmap preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(new RectF(0, 0, size, size), size / 5f, size / 5f, paint);
        // After the translucent background, the alpha is reset so the app icons are drawn opaque.
        paint.setAlpha(0xFF);
        int cell = size / 2;
        int pad = size / 12;
        // At most the first four apps are drawn, as a 2x2 grid. With a 96 px icon, cell is 48 and
        // pad 8, so the fourth app fills 56 to 88 on both axes.
        for (int i = 0; i < Math.min(4, folder.contents.size()); i++) {
            Bitmap icon = folder.contents.get(i).iconBitmap;
            if (icon != null) {
                int left = (i % 2) * cell + pad;
                int top = (i / 2) * cell + pad;
                canvas.drawBitmap(icon, null, new Rect(left, top, left + cell - 2 * pad, top + cell - 2 * pad), paint);
            }
        }
        // A temporary ShortcutInfo carries only the picture and the title for the text view. The
        // tag is the folder itself, so onClick takes the folder branch.
        ShortcutInfo look = new ShortcutInfo();
        look.iconBitmap = preview;
        look.title = getFolderTitle(folder);
        BubbleTextView view = new BubbleTextView(this);
        view.applyFromShortcutInfo(look);
        view.setTag(folder);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * The folder's name, else the name of its category, else the generic folder name.
     */
    private String getFolderTitle(FolderInfo folder) {
        // A title that is null or empty counts as missing; category 0 counts as having no
        // category.
        return folder.title != null && folder.title.length() > 0 ? folder.title.toString()
                : folder.category != 0 ? ClassifyInfo.getFolderName(this, folder.category)
                : getString(R.string.folder_name);
    }

    /**
     * Shows the folder's current name on its icon (after a rename).
     */
    public void updateFolderIcon(FolderInfo folder) {
        // Searches every workspace page and the hotseat, since a folder icon can be in either.
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>();
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            layouts.add((CellLayout) mWorkspace.getChildAt(i));
        }
        layouts.add(mHotseat.getLayout());
        for (CellLayout layout : layouts) {
            ViewGroup items = layout.getShortcutsAndWidgets();
            for (int i = 0; i < items.getChildCount(); i++) {
                // Views are matched by identity against the folder object, so only icons bound
                // from this same FolderInfo are renamed.
                if (items.getChildAt(i).getTag() == folder) {
                    ((BubbleTextView) items.getChildAt(i)).setText(getFolderTitle(folder));
                }
            }
        }
    }

    /**
     * The view of a built-in widget: the clock with the weather, the booster, or the search bar.
     */
    public View createWidget(WidgetItem item) {
        View view;
        // The booster icon is created with a link back to this activity, and the tutorial start is
        // posted so it runs after the icon is in the view tree and findBoosterIcon can find it.
        if (item.itemType == LauncherSettings.FavoritesContract.ITEM_TYPE_BOOSTER) {
            BoosterIcon booster = (BoosterIcon) LayoutInflater.from(this).inflate(R.layout.booster_icon, null);
            booster.setLauncher(this);
            booster.post(new Runnable() {
                @Override
                public void run() {
                    startBoosterTutorial();
                }
            });
            view = booster;
        } else if (item.itemType == LauncherSettings.FavoritesContract.ITEM_TYPE_SEARCH) {
            // Any item type other than booster and search becomes the clock-weather widget.
            view = new SearchBarTopWorkspaceView(this);
        } else {
            WidgetClockLayout clock = (WidgetClockLayout) LayoutInflater.from(this)
                    .inflate(R.layout.widget_clock_weather, null);
            // The clock gets one tick at once, so it shows the time before the first minute
            // broadcast arrives.
            clock.onTick();
            clock.setOnClickListener(this);
            WidgetClockLayout.TickReceiver tick = clock.getTickReceiver();
            registerReceiver(tick, new IntentFilter(Intent.ACTION_TIME_TICK));
            // Both receivers are kept in mWidgetReceivers, so they are unregistered on the next
            // bindWorkspace or in onDestroy.
            mWidgetReceivers.add(tick);
            WeatherReceiver weather = new WeatherReceiver();
            weather.setListener(clock);
            IntentFilter filter = new IntentFilter("com.talrolor.action.WEATHER_CHANGED");
            filter.addAction("com.talrolor.action.WEATHER_NO_LOCATION");
            registerReceiver(weather, filter);
            mWidgetReceivers.add(weather);
            view = clock;
        }
        view.setTag(item);
        return view;
    }

    /**
     * The widget list (long press on a page): the chosen widget or entry goes onto the current
     * page, or the next one with room.
     */
    public void showWidgetList() {
        // Each chosen entry is added through addToWorkspace as the ItemInfo the adapter returns
        // for that position.
        final WidgetAdapter adapter = new WidgetAdapter(this);
        new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addToWorkspace((ItemInfo) adapter.getItem(which));
            }
        }).show();
    }

    private void addToWorkspace(ItemInfo item) {
        // The search starts from the page currently shown.
        int screen = getCurrentWorkspaceScreen();
        if (item instanceof ShortcutInfo) {
            // Shortcuts get one free cell found by the model; the three values it returns are
            // passed on to addItem in order.
            int[] place = mModel.findVacantCell(screen, 1, 1);
            if (place == null) {
                // Nothing is added when there is no room; the user only sees a toast.
                showOutOfSpaceMessage(false);
                return;
            }
            item = mModel.addItem((ShortcutInfo) item, LauncherSettings.FavoritesContract.CONTAINER_DESKTOP,
                    place[0], place[1], place[2]);
        } else if (!mModel.addWidget(item, screen)) {
            showOutOfSpaceMessage(false);
            return;
        }
        // The item is shown, then the workspace scrolls to the page the model put it on.
        bindItem(item);
        mWorkspace.snapToPage((int) item.screenId);
    }

    public View createShortcut(ShortcutInfo info) {
        // A click sends the view to onClick, which launches the app when the view's tag is a
        // ShortcutInfo.
        BubbleTextView view = new BubbleTextView(this);
        view.applyFromShortcutInfo(info);
        view.setOnClickListener(this);
        return view;
    }

    // Getters

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public Hotseat getHotseat() {
        return mHotseat;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public SearchDropTargetBar getSearchBar() {
        return mSearchDropTargetBar;
    }

    public AppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public int getCurrentWorkspaceScreen() {
        // The page index shown is used as the screen number for new items.
        return mWorkspace.getCurrentPage();
    }

    // Clicks

    /**
     * The home screen's menu: the launcher settings and the page effects.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The two menu ids are the ones onOptionsItemSelected checks.
        menu.add(0, R.id.settings, 0, R.string.setting_title);
        menu.add(0, R.id.menu_effect, 1, R.string.screen_effect_title);
        return true;
    }

    /**
     * On the drawer's folder page the menu key opens the folder's menu instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The drawer gets the menu press only while it is open. If it takes the press, false is
        // returned and the system menu is not shown.
        return !(isAllAppsVisible() && mAppsCustomizeContent.onMenuPressed()) && super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            LaunchStats.record(LaunchStats.LOG_TAG_MENU_CYBER_SETTINGS);
            return startActivitySafely(null, new Intent(this, SettingActivity.class), null);
        }
        if (item.getItemId() == R.id.menu_effect) {
            return startActivitySafely(null, new Intent(this, EffectSettingActivity.class), null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The tag decides first (app, folder, Integer tag for the folder tab); only views without
        // those tags are matched by view id.
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            // A copy of the stored intent is launched, so the source bounds added next do not
            // change the item's own intent.
            Intent intent = new Intent(info.intent);
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            // The icon's screen rectangle is passed as the intent's source bounds.
            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));
            startActivitySafely(v, intent, info);
        } else if (tag instanceof FolderInfo) {
            if (mAppsCustomizeContent != null) {
                showAllApps(true);
                // The drawer opens and then jumps to the page for that folder's id.
                mAppsCustomizeContent.setCurrentPage(((FolderInfo) tag).id);
                LaunchStats.record(LaunchStats.LOG_TAG_OPEN_FOLDER);
            }
        } else if (tag instanceof Integer && mAppsCustomizeContent != null) {
            // The current folder's tab: the folder menu (rename, sort).
            showFolderMenu(v);
        } else if (v.getId() == R.id.weather) {
            // The clock-weather widget: its weather opens the weather screen, its clock the alarms.
            startActivitySafely(v, new Intent(this, WeatherActivity.class), null);
            LaunchStats.record(LaunchStats.LOG_TAG_LAUNCH_WEATHER);
        } else if (v.getId() == R.id.clock) {
            startActivitySafely(v, new Intent(AlarmClock.ACTION_SHOW_ALARMS), null);
            LaunchStats.record(LaunchStats.LOG_TAG_LAUNCH_CLOCK);
        }
    }

    private void showFolderMenu(View anchor) {
        String[] items = getResources().getStringArray(R.array.folder_menu);
        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed first, then the chosen row is passed on to the drawer's
                // handler.
                popup.dismiss();
                mAppsCustomizeContent.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
        LaunchStats.record(LaunchStats.LOG_TAG_FOLDER_MENU);
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are ignored during a drag or while the workspace is switching state.
        if (mDragController.isDragging() || mWorkspace.isSwitchingState()) {
            return false;
        }
        // A long press on a page itself is checked before item views, since pages are CellLayouts
        // too.
        if (v instanceof CellLayout) {
            // A long press on a page itself (not on an item): the widget list.
            showWidgetList();
            return true;
        }
        if (v instanceof PagedViewIcon) {
            if (mAppsCustomizeContent != null && isAllAppsVisible()) {
                LaunchStats.record(LaunchStats.LOG_TAG_DRAG);
                // The pager holding the icon (a folder's pages or the drawer) is the drag source.
                android.view.ViewParent pager = v.getParent();
                // The search walks up through the view's ancestors to the nearest pager that
                // supports dragging.
                while (pager != null && !(pager instanceof PagedViewWithDraggableItems)) {
                    pager = pager.getParent();
                }
                // When no such pager is found, the drawer itself starts the drag.
                return (pager != null ? (PagedViewWithDraggableItems) pager : mAppsCustomizeContent)
                        .beginDragging(v);
            }
            return false;
        }
        // Only views inside a workspace page or the hotseat can be dragged from here.
        CellLayout layout = mWorkspace.getParentCellLayoutForView(v);
        if (layout == null) {
            return false;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        Workspace.CellInfo info = new Workspace.CellInfo();
        info.cell = v;
        info.cellX = lp.cellX;
        info.cellY = lp.cellY;
        info.spanX = lp.cellHSpan;
        info.spanY = lp.cellVSpan;
        info.container = layout.isHotseat() ? LauncherSettings.FavoritesContract.CONTAINER_HOTSEAT
                : LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        // In the hotseat the screen id is the item's column; on the workspace it is the page's
        // index.
        info.screenId = layout.isHotseat() ? lp.cellX : mWorkspace.indexOfChild(layout);
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        LaunchStats.record(LaunchStats.LOG_TAG_DRAG);
        // The drag begins with the item's current cell, span and container.
        mWorkspace.startDrag(info);
        return true;
    }

    /**
     * Starts the intent; an app launched from an item is counted (run count, recent apps,
     * launch statistics). Intents for this activity (the drawer entry) are handled here.
     */
    public boolean startActivitySafely(View v, Intent intent, Object tag) {
        // An intent for this very activity that carries an action is handled here and never
        // started.
        ComponentName component = intent.getComponent();
        if (component != null && component.equals(new ComponentName(this, Launcher.class))
                && intent.getAction() != null) {
            handleIntent(intent);
            return true;
        }
        // The flag is added to the caller's intent object itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only launches that carry a ShortcutInfo are counted and added to recent apps.
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo info = (ShortcutInfo) tag;
            mModel.addRecent(info);
            mStats.recordLaunch(intent, info);
            LaunchStats.record(LaunchStats.LOG_TAG_LAUNCH);
            if (mAppsCustomizeContent != null) {
                // The drawer gets a copy of the updated recent list, so its list is separate from
                // the model's.
                mAppsCustomizeContent.setRecent(new ArrayList<ShortcutInfo>(LauncherModel.sRecentItems));
            }
        }
        return true;
    }

    public void startApplicationDetailsActivity(ComponentName componentName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", componentName.getPackageName(), null));
        // setFlags replaces any earlier flags; startActivitySafely then adds NEW_TASK again, which
        // it already has.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivitySafely(null, intent, null);
    }

    public void showOutOfSpaceMessage(boolean isHotseatLayout) {
        Toast.makeText(this, isHotseatLayout ? R.string.hotseat_out_of_space : R.string.out_of_space,
                Toast.LENGTH_SHORT).show();
    }

    // Drawer and drag modes

    public boolean isAllAppsVisible() {
        // The spring-loaded state does not count as visible, so back and home handling treat the
        // drawer as closed during such a drag.
        return mState == State.APPS_CUSTOMIZE;
    }

    /**
     * Only views that implement the listener are notified, so missing views are skipped. A start
     * call sends prepare then start; an end call sends step 1 then end.
     */
    private void notifyTransition(boolean toWorkspace, boolean animated, boolean end) {
        View[] views = {mWorkspace, mAppsCustomizeTabHost, mAppsCustomizeContent};
        for (View view : views) {
            if (view instanceof LauncherTransitionListener) {
                LauncherTransitionListener l = (LauncherTransitionListener) view;
                if (end) {
                    l.onLauncherTransitionStep(this, 1f);
                    l.onLauncherTransitionEnd(this, animated, toWorkspace);
                } else {
                    l.onLauncherTransitionPrepare(this, animated, toWorkspace);
                    l.onLauncherTransitionStart(this, animated, toWorkspace);
                }
            }
        }
    }

    public void showWorkspace(boolean animated) {
        // Runs only when the state is not already WORKSPACE; otherwise nothing is notified.
        if (mState != State.WORKSPACE) {
            if (mAppsCustomizeContent != null) {
                // Any folder rename in progress is ended before the drawer is hidden.
                mAppsCustomizeContent.exitRenameState();
            }
            notifyTransition(true, animated, false);
            if (mAppsCustomizeTabHost != null) {
                mAppsCustomizeTabHost.setVisibility(View.GONE);
            }
            // The home views are made whole again before the state changes and the end of the
            // transition is sent.
            showHomeViews();
            mState = State.WORKSPACE;
            notifyTransition(true, animated, true);
        }
    }

    /**
     * The workspace's page, the hotseat and the page dots, whole again after the drawer's scrolling
     * faded, scaled, moved or hid them.
     */
    private void showHomeViews() {
        mWorkspace.setVisibility(View.VISIBLE);
        mHotseat.setVisibility(View.VISIBLE);
        mWorkspace.getPageIndicator().setVisibility(View.VISIBLE);
        View page = mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        if (page != null) {
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
        mHotseat.setAlpha(1f);
        mHotseat.setTranslationY(0);
        mWorkspace.getPageIndicator().setAlpha(1f);
    }

    public void showAllApps(boolean animated) {
        // Does nothing without a drawer pane or when it is already open, so the open is recorded
        // only once.
        if (mAppsCustomizeTabHost == null || mState == State.APPS_CUSTOMIZE) {
            return;
        }
        notifyTransition(false, animated, false);
        mAppsCustomizeTabHost.setVisibility(View.VISIBLE);
        // The pane is brought to the front so it covers the workspace and the hotseat.
        mAppsCustomizeTabHost.bringToFront();
        // The drawer always opens on its all-apps page; callers such as a folder tap change the
        // page afterwards.
        mAppsCustomizeContent.scrollToAllApps();
        mState = State.APPS_CUSTOMIZE;
        notifyTransition(false, animated, true);
        LaunchStats.record(LaunchStats.LOG_TAG_OPEN_DRAWER);
    }

    /**
     * A drag from the drawer: the drawer steps aside so the item can go onto the workspace.
     */
    public void enterSpringLoadedDragMode() {
        if (isAllAppsVisible()) {
            // The orientation stays locked for the drag until unlockScreenOrientation releases it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            // The drawer pane is only made invisible, not removed, so showWorkspace can hide it
            // later.
            mAppsCustomizeTabHost.setVisibility(View.INVISIBLE);
            showHomeViews();
            mState = State.APPS_CUSTOMIZE_SPRING_LOADED;
        }
    }

    public void exitSpringLoadedDragMode() {
        // Only a drag that started from the drawer leads back to the workspace here.
        if (mState == State.APPS_CUSTOMIZE_SPRING_LOADED) {
            showWorkspace(true);
        }
    }

    public void unlockScreenOrientation(boolean immediate) {
        if (immediate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // The unlock waits 500 milliseconds.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 500);
        }
    }

    // Booster tutorial

    public boolean isTutorialRunning() {
        // The tutorial counts as running only after the intro is done, even when the flag is still
        // set.
        return mTutorialRunning && App.getPreferences().getBoolean(VirtualLauncher.K_INTRO_DONE).get();
    }

    /**
     * Once the intro is over, the tutorial begins with the launcher's own first boost (taps do not
     * boost while it runs); the guide shows when that boost ends.
     */
    private void startBoosterTutorial() {
        BoosterIcon booster = findBoosterIcon(mWorkspace);
        // The boost starts only once: no guide shown yet, a booster icon on the workspace, and the
        // intro finished.
        if (mTutorialRunning && mTutorialView == null && booster != null && App.getPreferences().getBoolean(VirtualLauncher.K_INTRO_DONE).get()) {
            booster.boost();
        }
    }

    /**
     * Points at the booster icon on the workspace with the booster guide.
     */
    public void showPopupBoosterTutorial() {
        BoosterIcon booster = findBoosterIcon(mWorkspace);
        if (booster == null) {
            return;
        }
        if (mTutorialView == null) {
            // The guide view is created once and reused until showSecondBoosterTutorial clears it.
            mTutorialView = new BoosterGuideView(this);
        }
        // The guide is added to the drag layer only if it is not attached yet, so repeated calls
        // do not add it twice.
        if (mTutorialView.getParent() == null) {
            mDragLayer.addView(mTutorialView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View icon = booster.getIcon();
        int[] loc = new int[2];
        icon.getLocationOnScreen(loc);
        // The guide gets the booster, this activity, the screen center of the icon and the icon's
        // width. For a 100 px icon at (40, 900) the center is (90, 950).
        mTutorialView.show(booster, this, loc[0] + icon.getWidth() / 2, loc[1] + icon.getHeight() / 2,
                icon.getWidth());
        LaunchStats.record(LaunchStats.LOG_TAG_LAUNCHER_TUTORIAL_BOOST);
    }

    /**
     * The booster guide was answered: the tutorial is over and the home screen's tutorials follow
     * if they were not shown yet; on confirm the user is asked to make this the default home screen.
     */
    public void showSecondBoosterTutorial(boolean confirm) {
        // Clearing the flag and the view stops startBoosterTutorial from starting again.
        mTutorialRunning = false;
        mTutorialView = null;
        // The tutorial's boost stops at the guide; ending it lets taps boost again.
        BoosterIcon booster = findBoosterIcon(mWorkspace);
        if (booster != null) booster.stop();
        SharedPreferences prefs = getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), MODE_PRIVATE);
        // The done flag is what onCreate reads, so the booster tutorial does not come back after a
        // restart.
        prefs.edit().putBoolean(K_BOOSTER_TUTORIAL_DONE, true).apply();
        // The tutorial chain starts only while its shown flag is unset.
        if (!prefs.getBoolean(LauncherSettings.K_SHOW_TUTORIAL_NEWS, false)) {
            showTutorial(0);
        }
        if (confirm) {
            LaunchStats.record(LaunchStats.LOG_TAG_LAUNCHER_TUTORIAL_DEFAULT);
            startActivitySafely(null, new Intent(Settings.ACTION_HOME_SETTINGS), null);
        }
    }

    /**
     * Puts the tutorial of the step on the drag layer. When it ends it is taken off and the next
     * one shows (the weather one only with the clock-weather widget's weather to point at); after
     * the last they are stored as shown.
     */
    private void showTutorial(final int step) {
        // Past the last step, the chain is stored as shown and stops.
        if (step == TUTORIALS.length) {
            getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), MODE_PRIVATE).edit()
                    .putBoolean(LauncherSettings.K_SHOW_TUTORIAL_NEWS, true).apply();
            return;
        }
        // Inflated against the drag layer for its layout params but not attached; it is added at
        // the end of this method.
        final View overlay = LayoutInflater.from(this).inflate(TUTORIALS[step], mDragLayer, false);
        // The plus tutorial may tell its listener twice (OK): only the first ends it.
        final TutorialNewsView.OnFinishListener end = new TutorialNewsView.OnFinishListener() {
            @Override
            public void finish() {
                // The parent check lets only the first finish remove the overlay and move to the
                // next step.
                if (overlay.getParent() != null) {
                    mDragLayer.removeView(overlay);
                    showTutorial(step + 1);
                }
            }
        };
        if (overlay instanceof TutorialCyberPlusView) {
            // Its entries and OK end it.
            ((TutorialCyberPlusView) overlay).setListener(end);
            ((TutorialCyberPlusView) overlay).start();
        } else {
            if (overlay instanceof TutorialNewsView) {
                ((TutorialNewsView) overlay).start();
            } else if (!((TutorialWeatherView) overlay).start(mWorkspace.findViewById(R.id.weather))) {
                showTutorial(step + 1);
                return;
            }
            // A tap ends it (and the weather one's pulse).
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (overlay instanceof TutorialWeatherView) {
                        ((TutorialWeatherView) overlay).finish();
                    }
                    end.finish();
                }
            });
        }
        // Every branch that does not skip ends here, so the overlay appears above everything in
        // the drag layer.
        mDragLayer.addView(overlay);
    }

    public void _hideTutorialView() {
        // The guide is detached only if it is attached; the view itself is kept.
        if (mTutorialView != null && mTutorialView.getParent() != null) {
            ((ViewGroup) mTutorialView.getParent()).removeView(mTutorialView);
        }
    }

    /**
     * Searches depth first, child by child, and returns the first booster icon found, or null.
     */
    private static BoosterIcon findBoosterIcon(View view) {
        if (view instanceof BoosterIcon) {
            return (BoosterIcon) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BoosterIcon found = findBoosterIcon(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
