/*
 * Collects every launchable activity on the device and groups them into category folders for the
 * home screen. loadFavorites runs a deferred PackageManager query on an io thread and maps each
 * ResolveInfo to a ComponentName. It gathers the names on the main thread and, on completion,
 * passes them to initializationSmartFolder. That method asks the icon database for a
 * classification per package and buckets the components by category id. The resulting map goes to
 * the model's addSmartFolders, and callers reach the one shared instance through getInstance.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.we.classify.models.ClassifyInfo;
import com.we.launcher.LauncherApplication;
import com.we.launcher.LauncherModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FavoritesLoader {
    private static final String EMPTY_DATABASE_CREATED = "EMPTY_DATABASE_CREATED";
    private static final int MAX_ITEM_PER_REQUEST = 20;

    public static FavoritesLoader instance;
    private final HashMap<Object, CharSequence> lableCache = new HashMap<>();
    private final MessageHandler handler = new MessageHandler();

    private FavoritesLoader() {
    }

    public static FavoritesLoader getInstance() {
        if (instance == null) {
            instance = new FavoritesLoader();
        }
        return instance;
    }

    /**
     * Reads the preference with a default of true, so on first run, when nothing is stored, it
     * flips the flag to false; later calls find false and do nothing. synchronized keeps two
     * callers on this instance from both seeing true.
     */
    public synchronized void loadDefaultFavoritesIfNecessary() {
        PrefValue<Boolean> isCreated = LauncherApplication.getPreferences()
                .getBoolean(EMPTY_DATABASE_CREATED, true);
        if (isCreated.get()) {
            isCreated.set(false);
        }
    }

    /**
     * Observable.defer postpones the PackageManager query until subscription, so the query runs on
     * the scheduler chosen by subscribeOn (io in loadFavorites) and is redone for each subscriber.
     * The intent matches activities declaring MAIN with the LAUNCHER category.
     */
    private Observable<ResolveInfo> getAllApps() {
        return Observable.defer(new Callable<ObservableSource<ResolveInfo>>() {
            public Observable<ResolveInfo> call() {
                Intent mainIntent = new Intent("android.intent.action.MAIN", null);
                mainIntent.addCategory("android.intent.category.LAUNCHER");
                PackageManager localPackageManager =
                        LauncherApplication.getContext().getPackageManager();
                List<ResolveInfo> ris = localPackageManager.queryIntentActivities(mainIntent, 0);
                return Observable.fromIterable(ris);
            }
        });
    }

    /**
     * allApps is appended to only after observeOn, on the main thread, and the completion action
     * runs on that same thread after every emitted name has been added. So the list is complete
     * and not touched by the io thread when the folders are built.
     */
    public void loadFavorites() {
        ArrayList<ComponentName> allApps = new ArrayList<>();
        getAllApps().subscribeOn(Schedulers.io()).map(new Function<ResolveInfo, ComponentName>() {
            public ComponentName apply(ResolveInfo info) throws Exception {
                return LauncherModel.getComponentNameFromResolveInfo(info);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ComponentName>() {
            public void accept(ComponentName name) throws Exception {
                allApps.add(name);
            }
        }, new Consumer<Throwable>() {
            public void accept(Throwable e) throws Exception {
            }
        }, new Action() {
            public void run() throws Exception {
                SystemClock.uptimeMillis();
                // The groups become the smart folders of the home screen.
                LauncherAppState.getInstance().getModel().addSmartFolders(initializationSmartFolder(allApps));
            }
        });
    }

    /**
     * Moves each classified component out of applications into a list keyed by its category id;
     * components whose package has no entry in specialMap stay in applications, so the caller's
     * list is changed. Example: with [a, b, c] where only a and c map to id 5, the result is {5:
     * [a, c]} and applications ends as [b].
     */
    private HashMap<Integer, ArrayList<ComponentName>> initializationSmartFolder(ArrayList<ComponentName> applications) {
        IconDatabase database = IconDatabase.getInstance();

        HashMap<String, ClassifyInfo> specialMap = database.getClassify(applications);

        HashMap<Integer, ArrayList<ComponentName>> categorizes = new HashMap<>();
        int i = 0;
        while (i < applications.size()) {
            ComponentName componentName = applications.get(i);

            String pkg = componentName.getPackageName();
            if (!specialMap.containsKey(pkg)) {
                i++;
                continue;
            }
            ClassifyInfo classifyInfo = specialMap.get(pkg);
            int category = classifyInfo.getId();

            // The first component of a category creates its list and later ones append to it, so
            // each list keeps the input order.
            if (categorizes.containsKey(category)) {
                categorizes.get(category).add(componentName);
            } else {
                ArrayList<ComponentName> cate = new ArrayList<>();
                cate.add(componentName);
                categorizes.put(category, cate);
            }
            // Removing shifts the next element into index i, so i is not advanced.
            applications.remove(componentName);
        }
        return categorizes;
    }
}
