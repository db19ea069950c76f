/*
 * Chooses which app component to open for an intent and stores the user's chosen messenger and
 * phone components. Each resolver asks PackageManager for the default handler with
 * MATCH_DEFAULT_ONLY first. When that yields nothing usable, it queries all handlers and usually
 * returns the launcher entry point of one handler's package. The overload that takes shortcut data
 * prefers components that appear in that list. The camera resolver prefers activities named like a
 * camera and packages from a fixed list. The setters and getters share one SharedPreferences file,
 * named by LauncherAppState.getSharedPreferencesKey().
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppIntentResolver {
    /**
     * The setters and getters write literal strings equal to these values, so changing a constant
     * alone does not change the stored key.
     */
    static final String MESSEGER_PACKAGENAME = "MESSEGER_PACKAGE";
    static final String MESSEGER_CLASSNAME = "MESSEGER_CLASSNAME";
    static final String PHONE_PACKAGENAME = "PHONE_PACKAGE";
    static final String PHONE_CLASSNAME = "PHONE_CLASSNAME";

    public AppIntentResolver() {
    }

    /**
     * Returns the default handler's exact activity when one resolves. Otherwise it returns the
     * launch component of the first non-null queried handler's package. It returns null when
     * nothing handles the intent or that package has no launch intent.
     */
    public static ComponentName getAppByIntent(PackageManager pm, Intent intent) {
        ComponentName appName = null;
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(resolveInfo != null) {
            appName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
        } else {
            List resolveList = pm.queryIntentActivities(intent, 0);
            if(resolveList.size() == 0) {
                appName = null;
            } else {
                ResolveInfo browserInfo = null;

                int index;
                // The loop stops at the first non-null entry, so later handlers are never
                // considered.
                for(index = 0; browserInfo == null && index < resolveList.size(); ++index) {
                    browserInfo = (ResolveInfo)resolveList.get(index);
                }

                if(browserInfo != null) {
                    ComponentName browserComp = new ComponentName(browserInfo.activityInfo.applicationInfo.packageName, browserInfo.activityInfo.name);
                    // The result is the package's launcher activity, not the activity that matched
                    // the intent, so it can differ from what the intent itself would open.
                    Intent launchIntent = pm.getLaunchIntentForPackage(browserInfo.activityInfo.applicationInfo.packageName);
                    if(launchIntent != null) {
                        appName = launchIntent.getComponent();
                    }
                }

            }
        }

        return appName;
    }

    /**
     * Like the two-argument overload, but a resolved default counts only if its package appears in
     * appDatas. The shortcut component is returned rather than the resolved activity, which lets a
     * launcher return an icon it actually shows.
     */
    public static ComponentName getAppByIntent(PackageManager pm, Intent intent, ArrayList<ShortcutInfo> appDatas, ArrayList<ComponentName> excludeComponents) {
        ComponentName appName = null;
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Entries are compared with ComponentName.toString() output, so they must keep the exact
        // "ComponentInfo{package/class}" form.
        ArrayList specialComponents = new ArrayList();
        specialComponents.add("ComponentInfo{com.htc.sense.mms/com.htc.sense.mms.ui.CmasListActivityShortCut}");
        if(resolveInfo != null) {
            ComponentName browserInfo = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
            ComponentName selectedBrowser = null;
            if(appDatas != null) {
                Iterator browserNameInfo = appDatas.iterator();

                // Take the last app of the resolved package, or the exact activity if present
                while(browserNameInfo.hasNext()) {
                    ShortcutInfo selectBrowserInfo = (ShortcutInfo)browserNameInfo.next();
                    // Example: the resolved package is P with activity A, and appDatas holds P/X,
                    // P/A and P/Y; selectedBrowser becomes P/X, then P/A, and the loop breaks,
                    // returning P/A. Without P/A in the list, the result would be P/Y.
                    if(selectBrowserInfo.getComponentName().getPackageName().equals(browserInfo.getPackageName()) && !specialComponents.contains(selectBrowserInfo.getComponentName().toString()) && (excludeComponents == null || !excludeComponents.contains(selectBrowserInfo.getComponentName()))) {
                        selectedBrowser = selectBrowserInfo.getComponentName();

                        if(resolveInfo.activityInfo.name.equals(selectBrowserInfo.getComponentName().getClassName())) {
                            break;
                        }
                    }
                }

                // If no shortcut passes the filters, control falls through to the query path even
                // though a default was resolved.
                if(selectedBrowser != null) {
                    return selectedBrowser;
                }
            }
        }

        // Handlers come from the query, not from the default resolution, so this path also runs
        // when appDatas is null.
        List resolveList = pm.queryIntentActivities(intent, 0);
        if(resolveList.size() == 0) {
            appName = null;
        } else {
            ResolveInfo firstInfo = null;

            int index;
            // Only the first non-null handler is examined; the loop leaves it in firstInfo.
            for(index = 0; firstInfo == null && index < resolveList.size(); ++index) {
                firstInfo = (ResolveInfo)resolveList.get(index);
            }

            if(firstInfo != null) {
                ComponentName firstComponent = new ComponentName(firstInfo.activityInfo.applicationInfo.packageName, firstInfo.activityInfo.name);
                ComponentName matchedComponent = null;
                if(appDatas != null) {
                    Iterator iterator = appDatas.iterator();

                    while(iterator.hasNext()) {
                        ShortcutInfo appData = (ShortcutInfo)iterator.next();
                        // Equality needs both package and class to match. A shortcut for another
                        // activity of the same package does not count here and leads to the
                        // launch-intent fallback.
                        if(appData.getComponentName().equals(firstComponent)) {
                            matchedComponent = appData.getComponentName();
                            break;
                        }
                    }

                    if(matchedComponent != null) {
                        return firstComponent;
                    }
                }

                // Unlike the shortcut branch, excludeComponents is not consulted here, so an
                // excluded component can still be returned.
                Intent launchIntent = pm.getLaunchIntentForPackage(firstInfo.activityInfo.applicationInfo.packageName);
                if(launchIntent != null) {
                    appName = launchIntent.getComponent();
                }
            }
        }

        return appName;
    }

    /**
     * A null component is ignored, so any earlier saved choice stays. commit() writes
     * synchronously and its boolean result is discarded.
     */
    public static void setMessegerComponentName(Context context, ComponentName component) {
        Logger2.d("AppUtils", "setMessegerComponentName: " + component);
        if(component != null) {
            SharedPreferences prefs = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("MESSEGER_PACKAGE", component.getPackageName());
            editor.putString("MESSEGER_CLASSNAME", component.getClassName());
            editor.commit();
        }

    }

    /**
     * Same storage pattern as the messenger setter, under the phone keys and without logging.
     */
    public static void setPhoneComponentName(Context context, ComponentName component) {
        if(component != null) {
            SharedPreferences prefs = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PHONE_PACKAGE", component.getPackageName());
            editor.putString("PHONE_CLASSNAME", component.getClassName());
            editor.commit();
        }

    }

    /**
     * Mode 0 is the value of Context.MODE_PRIVATE. If either key is missing or empty, it returns
     * null rather than a half-filled component.
     */
    public static ComponentName getMessegerApplication(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), 0);
        String packageName = prefs.getString("MESSEGER_PACKAGE", "");
        String className = prefs.getString("MESSEGER_CLASSNAME", "");
        return !(TextUtils.isEmpty(packageName)) && !TextUtils.isEmpty(className) ? new ComponentName(packageName, className) : null;
    }

    public static ComponentName getPhoneApplication(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE);
        String packageName = prefs.getString("PHONE_PACKAGE", "");
        String className = prefs.getString("PHONE_CLASSNAME", "");
        return !TextUtils.isEmpty(packageName)  && !TextUtils.isEmpty(className)? new ComponentName(packageName, className):null;
    }

    /**
     * Tries three stages in order: a camera-named launcher activity in the default handler's
     * package; a handler from the known package list; the last queried handler's package. Each
     * stage returns a launch target only if one exists.
     */
    public static ComponentName getCameraByIntent(PackageManager pm, Intent intent) {
        ComponentName cameraName = null;
        ResolveInfo match = null;

        // Known camera packages preferred when no default camera is set
        String[] cameraPkg = new String[]{"com.asus.camera","com.google.android.GoogleCamera", "com.android.camera", "com.htc.camera", "com.android.gallery3d", "com.google.android.camera", "com.google.android.gallery3d", "com.lge.camera", "com.miui.camera", "com.motorola.Camera", "com.pantech.app.skycamera", "com.pantech.app.vegacamera", "com.samsung.camera", "com.sec.android.app.camera", "com.sonyericsson.android.camera", "jp.co.sharp.android.camera"};
        ComponentName resolveComponentName = new ComponentName("android", "com.android.internal.app.ResolverActivity");
        match = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(match != null) {
            ComponentName resolvedComponent = new ComponentName(match.activityInfo.applicationInfo.packageName, match.activityInfo.name);
            // Only use the resolved activity if it is a real default, not the chooser
            if(!resolvedComponent.equals(resolveComponentName)) {
                // Builds a MAIN/LAUNCHER query limited to the default handler's package to find
                // its launcher activities.
                Intent launcherIntent = new Intent("android.intent.action.MAIN");
                launcherIntent.addCategory("android.intent.category.LAUNCHER");
                launcherIntent.setPackage(match.activityInfo.applicationInfo.packageName);
                List list = pm.queryIntentActivities(launcherIntent, 0);

                for(int index = 0; index < list.size(); ++index) {
                    ResolveInfo resolveInfo = (ResolveInfo)list.get(index);
                    if(resolveInfo != null) {
                        String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                        String className = resolveInfo.activityInfo.name;
                        // The match is case-insensitive, so a class named "...CameraActivity"
                        // lowercases to contain "camera" and is returned.
                        if(className.toLowerCase().contains("camera")) {
                            return new ComponentName(packageName, className);
                        }
                    }
                }

                // If no launcher activity name contains "camera", the package's own launch intent
                // is used. If that is null, the code drops to the query stage.
                Intent launchIntent = pm.getLaunchIntentForPackage(match.activityInfo.applicationInfo.packageName);
                if(launchIntent != null) {
                    return launchIntent.getComponent();
                }
            }
        }

        List resolveList = pm.queryIntentActivities(intent, 0);
        if(resolveList.size() == 0) {
            cameraName = null;
        } else {
            List cameraList = Arrays.asList(cameraPkg);

            int index;
            // Handlers are checked in query order, and the first listed package with a launch
            // intent wins, regardless of its position in cameraPkg.
            for(index = 0; index < resolveList.size(); ++index) {
                match = (ResolveInfo)resolveList.get(index);
                if(match != null) {
                    String resolveName = match.activityInfo.applicationInfo.packageName;
                    if(cameraList.contains(resolveName)) {
                        Intent launchIntent = pm.getLaunchIntentForPackage(resolveName);
                        if(launchIntent != null) {
                            return launchIntent.getComponent();
                        }
                    }
                }
            }

            // Fall back to the last resolved activity's package
            if(match != null) {
                // After the loop, match holds the last list element, so a null last entry skips
                // this fallback and returns null.
                Intent fallbackIntent = pm.getLaunchIntentForPackage(match.activityInfo.applicationInfo.packageName);
                if(fallbackIntent != null) {
                    cameraName = fallbackIntent.getComponent();
                }
            }
        }

        return cameraName;
    }
}
