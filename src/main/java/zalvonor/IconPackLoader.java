/*
 * Builds and serves the icon mapping of one icon pack: names of apps, packages, classes or
 * categories are mapped to drawable names, and drawable names are turned into Drawables from the
 * pack's resources. applyIcon fills the shared map _iconsmap and sets _resource. It reads
 * appfilter.xml from assets first, then an appfilter XML resource, then a named string array, and
 * last the drawable field names of the pack's R class. loadIcon runs that load on the calling
 * thread, while apply runs it on an RxJava io thread and then notifies a listener. getIcon reads
 * the map afterwards, and cacheIcon resolves names through _resource, so one of the two loaders
 * has to run first.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements ThemeHelper for a single pack. The constructor does no loading, so _iconsmap is empty
 * and _resource is null until loadIcon or apply has run.
 */
public class IconPackLoader implements ThemeHelper{

    /**
     * Maps a lookup key to a drawable name. Depending on the source, a key is a flattened
     * component string, a package name, a class name, a dotted drawable name or raw item text.
     * applyIcon clears it and refills it on every load, and both getIcon overloads read it.
     */
    private final HashMap<String, String> _iconsmap =new HashMap<>();
    /**
     * Resources of the loaded pack, or of the fallback package when the pack is not installed. The
     * XML parser's tag lookups and cacheIcon resolve drawable names against it.
     */
    private Resources _resource;
    /**
     * Pack package name given to the constructor. It is passed to applyIcon as the pack to load
     * and used as the package argument of getIdentifier in cacheIcon and in the XML parser.
     */
    private String packageName;
    /**
     * Sources are tried in order of preference, and a successful XML parse ends the method. The
     * string array and R-field sources run only when no parser could be created or when parsing
     * threw.
     */
    private void applyIcon(Context context,String iconpack) {
        String myPackageName = "com.talrolor.apps.launcher";
        // A null or empty pack name loads the fixed package held in myPackageName.
        if (TextUtils.isEmpty(iconpack))
            iconpack = myPackageName;
        XmlPullParser parser = null;
        // Cleared first, so if neither lookup below succeeds the field holds null rather than the
        // previous pack's resources.
        _resource = null;

        PackageManager manager = context.getPackageManager();
        // A NameNotFoundException for the requested pack falls back to the fixed package; a second
        // failure only prints the stack trace.
        try {
            _resource = manager.getResourcesForApplication(iconpack);
        } catch (PackageManager.NameNotFoundException e1) {
            try {
                _resource = manager.getResourcesForApplication(myPackageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The previous pack's entries are dropped before any source is read, so a load that finds
        // nothing leaves the map empty.
        final HashMap<String, String> iconPackResources = _iconsmap;
        iconPackResources.clear();

        InputStream inputStream = null;
        // Opening the asset or setting up the pull parser can fail at any step, and every such
        // failure lands in the catch. The catch looks up res/xml/appfilter instead. getIdentifier
        // returns 0 when that is missing, so parser stays null and the array sources are tried.
        try {
            inputStream = _resource.getAssets().open("appfilter.xml");
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
        } catch (Exception ignored) {
            int appFilterId = _resource.getIdentifier("appfilter", "xml", iconpack);
            if (appFilterId != 0)
                parser = _resource.getXml(appFilterId);
        }

        if (parser != null) {
            try {
                // The return still passes through the finally block, so the parser and stream are
                // closed on success and on a parse error alike. After an error, entries added
                // before the failure stay in the map, and the array or R-field source adds to
                // them.
                loadResourcesFromXmlParser(parser, iconPackResources);
                // a fully parsed appfilter makes the drawable lists below unnecessary
                return;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only the resource-backed parser has a close method here; the factory parser
                // reads from inputStream, which is closed separately below.
                if (parser instanceof XmlResourceParser)
                    ((XmlResourceParser) parser).close();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        // theme_iconpack takes precedence. icon_pack is looked up only when the first name yields
        // id 0.
        int arrayId = _resource.getIdentifier("theme_iconpack", "array", iconpack);
        if (arrayId == 0) {
            arrayId = _resource.getIdentifier("icon_pack", "array", iconpack);
        }

        if (arrayId != 0) {
            String[] stringArray = _resource.getStringArray(arrayId);
            // Each entry is stored under three keys, all mapping to the lowercased entry. For
            // example, "com_foo_main" gives value "com_foo_main" and dotted key "com.foo.main". It
            // also gives package key "com.foo" and the reassembled "com.foo" + "." + "main", which
            // equals the dotted key. Keys keep the entry's original case.
            for (String entry : stringArray) {
                if (!TextUtils.isEmpty(entry)) {
                    String value = entry.toLowerCase();
                    entry = entry.replaceAll("_", ".");
                    iconPackResources.put(entry, value);
                    int separatorPosition = entry.lastIndexOf(".");
                    // The last dot must be neither the first nor the last character, so entries
                    // such as ".x" or "x." keep only their dotted key.
                    if (separatorPosition > 0 && separatorPosition != entry.length() - 1) {
                        String appPackage = entry.substring(0, separatorPosition);
                        if (!TextUtils.isEmpty(appPackage)) {
                            iconPackResources.put(appPackage, value);
                            String appClass = entry.substring(separatorPosition + 1);
                            if (!TextUtils.isEmpty(appClass)) {
                                iconPackResources.put(appPackage + "." + appClass, value);
                            }
                        }
                    }
                }
            }
        } else {
            // Without either array, the R class fields of the pack supply the drawable names.
            loadApplicationResources(context, iconPackResources, iconpack);
        }
    }

    /**
     * Falls back to reflection over the pack's compiled R$drawable class, using the field names as
     * drawable names. It follows the same three-key scheme as the string-array loop in applyIcon
     * and writes straight into the caller's map.
     */
    private static void loadApplicationResources(Context context,
                                                 HashMap<String, String> iconPackResources, String packageName) {
        Field[] drawableItems;
        try {
            // CONTEXT_INCLUDE_CODE gives a class loader for the pack's code. Class.forName with
            // initialize set to false reads the nested drawable class's public fields without
            // running its static initializers. Any failure, such as a missing package or R class,
            // returns and leaves the map as it was.
            Context appContext = context.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            drawableItems = Class.forName(packageName + ".R$drawable",
                    false, appContext.getClassLoader()).getFields();
        } catch (Exception e) {
            return;
        }

        // Example: field "ic_launcher" gives value "ic_launcher" and name "ic.launcher". The last
        // dot sits at index 2, so cn is "ic" and clazz is "launcher". The keys "ic.launcher", "ic"
        // and "ic.launcher" are then put, all with the same value.
        for (Field f : drawableItems) {
            String name = f.getName();
            String icon = name.toLowerCase();
            name = name.replaceAll("_", ".");

            iconPackResources.put(name, icon);

            int sep = name.lastIndexOf(".");
            // A leading or trailing dot, or no dot at all, keeps only the dotted key already
            // stored.
            if (sep <= 0 || sep == name.length() - 1) {
                continue;
            }

            String cn = name.substring(0, sep);
            if (TextUtils.isEmpty(cn)) {
                continue;
            }
            iconPackResources.put(cn, icon);
            String clazz = name.substring(sep + 1);

            if (!TextUtils.isEmpty(clazz)) {
                String key = cn + "." + clazz;
                iconPackResources.put(key, icon);
            }
        }
    }

    /**
     * Only records the pack name; no resources are read until loadIcon or apply.
     */
    public IconPackLoader(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Expands a category token into concrete apps. Each string has the form
     * "ComponentInfo{package/class}", and both the package and the class name receive
     * drawableName.
     */
    private void applyApps(HashMap<String, String> iconPackResources, String[] apps, String drawableName) {
        for (String app : apps) {
            // Strips the 14-character "ComponentInfo{" prefix and the final "}" and lowercases the
            // rest. For example, "ComponentInfo{a.b/a.b.Main}" becomes "a.b/a.b.main".
            String comp = app.substring(
                    "ComponentInfo{".length(),
                    app.length() - 1).toLowerCase();
            if (!comp.contains("/"))
                iconPackResources.put(comp, drawableName);
            else {
                // unflattenFromString splits at the slash, and a class part starting with "." gets
                // the package prepended. Unlike the ComponentInfo branch in the parser, the
                // flattened string itself is not stored, so these entries match only through
                // getIcon's class and package checks.
                ComponentName componentName = ComponentName.unflattenFromString(comp);
                if (componentName != null) {
                    iconPackResources.put(componentName.getPackageName(), drawableName);
                    iconPackResources.put(componentName.getClassName(), drawableName);
                }
            }
        }
    }

    /**
     * Walks an appfilter document and fills iconPackResources from its tags. Tag names are
     * compared case-insensitively. Parse errors propagate to applyIcon, which catches
     * XmlPullParserException and IOException.
     */
    private void loadResourcesFromXmlParser(XmlPullParser parser,HashMap<String, String> iconPackResources)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        // Starts from the parser's current event and not from a call to next. In a do-while,
        // continue jumps to the loop condition, so parser.next() still runs after every skipped
        // event, and the loop ends at END_DOCUMENT.
        do {
            if (eventType != XmlPullParser.START_TAG)
                continue;

            if (parser.getName().equalsIgnoreCase("iconback")) {
                String val = parser.getAttributeValue(0);
                int id = _resource.getIdentifier(val, "drawable", packageName);
            }
            if (parser.getName().equalsIgnoreCase("iconupon")) {
                String val = parser.getAttributeValue(0);
                int id = _resource.getIdentifier(val, "drawable", packageName);
            }
            if (parser.getName().equalsIgnoreCase("iconmask")) {
                String val = parser.getAttributeValue(0);
                int id = _resource.getIdentifier(val, "drawable", packageName);
            }
            // The first attribute is parsed as a float and written to the "ic_scale" preference. A
            // non-numeric value throws NumberFormatException, which applyIcon does not catch, so
            // it reaches the caller; under apply it goes to the error consumer.
            if (parser.getName().equalsIgnoreCase("scale")) {
                String val = parser.getAttributeValue(0);
                float factor = Float.parseFloat(val);
                App.getPreferences().getFloat("ic_scale",1.0f).set(factor);
            }

            // Each item pairs a component attribute with a drawable attribute. An item missing
            // either one is skipped, and continue still advances the parser.
            if (parser.getName().equalsIgnoreCase("item")) {
                String componentName = parser.getAttributeValue(null, "component");
                String drawableName = parser.getAttributeValue(null, "drawable");
                if (TextUtils.isEmpty(componentName) || TextUtils.isEmpty(drawableName)) {
                    continue;
                }

                // Category tokens map one drawable onto a fixed list of known component strings.
                // ":BROWSER" is matched by a case-sensitive contains; the other tokens use
                // case-insensitive equality.
                if (componentName.contains(":BROWSER")) {
                    applyApps(iconPackResources, new String[]{
                            "ComponentInfo{com.asus.browser/com.android.browser.BrowserActivity}",
                            "ComponentInfo{com.android.browser/com.android.browser.BrowserActivity}",
                            "ComponentInfo{com.google.android.browser/com.android.browser.BrowserActivity}",
                            "ComponentInfo{com.sec.android.app.sbrowser/com.sec.android.app.sbrowser.SBrowserMainActivity}"
                    }, drawableName);
                } else if (componentName.equalsIgnoreCase(":CALCULATOR")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.wingtech.calc/com.wingtech.calc.Calculator}",
                                    "ComponentInfo{com.asus.calculator/com.asus.calculator.Calculator}",
                                    "ComponentInfo{com.android.calculator2/com.android.calculator2.Calculator}",
                                    "ComponentInfo{com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator}",
                                    "ComponentInfo{com.sec.android.app.popupcalculator/com.sec.android.app.popupcalculator.Calculator}",
                                    "ComponentInfo{com.pantech.app.calculator/com.pantech.app.calculator.SkyEngCalculator}",
                                    "ComponentInfo{com.pantech.app.skyengcalculator/com.pantech.app.skyengcalculator.SkyEngCalculator}",
                                    "ComponentInfo{com.pantech.app.skyengcalculator/com.pantech.app.calculator.SkyEngCalculator}",
                                    "ComponentInfo{jp.co.sharp.android.calc/jp.co.sharp.android.calc.CalculatorActivity}",
                                    "ComponentInfo{com.htc.calculator/com.htc.calculator.Calculator}"
                            }
                            , drawableName);
                } else if (componentName.equalsIgnoreCase(":CALENDAR")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.android.calendar/com.android.calendar.LaunchActivity}",
                                    "ComponentInfo{com.lenovo.calendar_row/com.lenovo.calendar_row.SplashActivity}",
                                    "ComponentInfo{com.htc.calendar/com.htc.calendar.LaunchActivity}",
                                    "ComponentInfo{com.asus.calendar/com.android.calendar.AllInOneActivity}",
                                    "ComponentInfo{com.google.android.calendar/com.android.calendar.LaunchActivity}",
                                    "ComponentInfo{com.google.android.calendar/com.android.calendar.AllInOneActivity}",
                                    "ComponentInfo{com.android.calendar/com.android.calendar.AllInOneActivity}",
                                    "ComponentInfo{com.htc.calendar/com.htc.calendar.CalendarCarouselActivity}",
                                    "ComponentInfo{com.htc.calendar/com.htc.calendar.CalendarActivityMain}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":CAMERA")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.android.camera2/com.android.camera.CameraLauncher}",
                                    "ComponentInfo{com.android.gallery3d/com.android.camera.CameraLauncher}",
                                    "ComponentInfo{com.oppo.camera/com.oppo.camera.Camera}",
                                    "ComponentInfo{com.asus.camera/com.asus.camera.CameraApp}",
                                    "ComponentInfo{com.google.android.GoogleCamera/com.android.camera.CameraLauncher}",
                                    "ComponentInfo{com.android.camera/com.android.camera.Camera}",
                                    "ComponentInfo{com.htc.camera/com.htc.camera.CameraEntry}",
                                    "ComponentInfo{com.android.camera/com.android.camera.CameraEntry}",
                                    "ComponentInfo{com.android.camera/com.android.camera.MirrorEntry}",
                                    "ComponentInfo{com.android.gallery3d/com.android.camera.Camera}",
                                    "ComponentInfo{com.google.android.camera/com.android.camera.Camera}",
                                    "ComponentInfo{com.google.android.gallery3d/com.android.camera.CameraLauncher}",
                                    "ComponentInfo{com.lge.camera/com.lge.camera.CameraApp}",
                                    "ComponentInfo{com.miui.camera/com.miui.camera.Camera}",
                                    "ComponentInfo{com.motorola.Camera/com.motorola.Camera.Camera}",
                                    "ComponentInfo{com.pantech.app.skycamera/com.pantech.app.skycamera.Camera}",
                                    "ComponentInfo{com.pantech.app.vegacamera/com.pantech.app.vegacamera.Camera}",
                                    "ComponentInfo{com.huawei.camera/com.huawei.camera}",
                                    "ComponentInfo{com.samsung.camera/com.samsung.camera.Camera}",
                                    "ComponentInfo{com.sec.android.app.camera/com.sec.android.app.camera.Camera}",
                                    "ComponentInfo{com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity}",
                                    "ComponentInfo{com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivityForCaptureOnlyPhoto}",
                                    "ComponentInfo{jp.co.sharp.android.camera/jp.co.sharp.android.camera.stillimagecamera.Camera}",
                                    "ComponentInfo{com.google.android.GoogleCamera/com.android.camera.CaptureActivity}",
                                    "ComponentInfo{org.codeaurora.snapcam/com.android.camera.CameraLauncher}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":CLOCK")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.oppo.alarmclock/com.oppo.alarmclock.AlarmClock}",
                                    "ComponentInfo{com.android.alarmclock/com.android.alarmclock.AlarmClock}",
                                    "ComponentInfo{com.asus.deskclock/com.asus.deskclock.DeskClock}",
                                    "ComponentInfo{com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl}",
                                    "ComponentInfo{com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage}",
                                    "ComponentInfo{com.google.android.deskclock/com.android.deskcock.DeskClock}",
                                    "ComponentInfo{com.android.deskclock/com.android.deskclock.AlarmClock}",
                                    "ComponentInfo{com.android.deskclock/com.android.deskclock.DeskClock}",
                                    "ComponentInfo{com.motorola.blur.alarmclock/com.motorola.blur.alarmclock.AlarmClock}",
                                    "ComponentInfo{com.android.deskclock/com.android.deskclock.DeskClockTabActivity}",
                                    "ComponentInfo{com.lge.clock/com.lge.clock.AlarmClockActivity}",
                                    "ComponentInfo{com.lge.clock/com.lge.clock.DefaultAlarmClockActivity}",
                                    "ComponentInfo{com.pantech.app.clock/com.pantech.app.clock.launcher.ClockManager}",
                                    "ComponentInfo{com.android.deskclock/com.pantech.app.clock.ClockLauncher}",
                                    "ComponentInfo{com.sonyericsson.organizer/com.sonyericsson.organizer.Organizer}",
                                    "ComponentInfo{com.android.deskclock/com.android.deskclock.AlarmsMainActivity}",
                                    "ComponentInfo{jp.co.sharp.android.timerapps/jp.co.sharp.android.timerapps.TimerAppsActivity}",
                                    "ComponentInfo{com.google.android.deskclock/com.android.deskclock.DeskClock}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":CONTACTS")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.lenovo.ideafriend/com.lenovo.ideafriend.alias.PeopleActivity}",
                                    "ComponentInfo{com.asus.contacts/com.android.contacts.activities.PeopleActivity}",
                                    "ComponentInfo{com.google.android.contacts/com.android.contacts.activities.PeopleActivity}",
                                    "ComponentInfo{com.android.contacts/com.android.contacts.DialtactsContactsEntryActivity}",
                                    "ComponentInfo{com.android.htccontacts/com.android.htccontacts.ContactsTabActivity}",
                                    "ComponentInfo{com.android.contacts/com.sec.android.app.contacts.PhoneBookTopMenuActivity}",
                                    "ComponentInfo{com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.SocialPhonebookActivity}",
                                    "ComponentInfo{com.android.htccontacts/com.android.htccontacts.BrowseLayerCarouselActivity}",
                                    "ComponentInfo{com.android.contacts/com.android.contacts.activities.PeopleActivity}",
                                    "ComponentInfo{com.motorola.blur.contacts/com.motorola.blur.contacts.ViewIdentitiesFacetActivity}",
                                    "ComponentInfo{com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.LaunchActivity}",
                                    "ComponentInfo{com.htc.contacts/com.htc.contacts.BrowseLayerCarouselActivity}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":GALLERY")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.oppo.gallery3d/com.oppo.gallery3d.app.Gallery}",
                                    "ComponentInfo{com.asus.ephoto/com.asus.ephoto.app.EPhotoActivity}",
                                    "ComponentInfo{com.google.android.gallery3d/com.android.gallery3d.app.GalleryActivity}",
                                    "ComponentInfo{com.android.camera/com.android.camera.GalleryPicker}",
                                    "ComponentInfo{com.android.gallery/com.android.gallery.ui.MainActivity}",
                                    "ComponentInfo{com.android.gallery/com.android.camera.GalleryPicker}",
                                    "ComponentInfo{com.android.gallery3d/com.android.gallery3d.app.Gallery}",
                                    "ComponentInfo{com.cooliris.media/com.cooliris.media.Gallery}",
                                    "ComponentInfo{com.android.gallery3d/com.huawei.gallery.app.GalleryMain}",
                                    "ComponentInfo{com.google.android.gallery3d/com.cooliris.media.Gallery}",
                                    "ComponentInfo{com.google.android.gallery3d/com.android.gallery3d.app.Gallery}",
                                    "ComponentInfo{com.htc.album/com.htc.album.AlbumMain.ActivityMainDropList}",
                                    "ComponentInfo{com.htc.album/com.htc.album.AlbumTabSwitchActivity}",
                                    "ComponentInfo{com.htc.album/com.htc.album.AlbumMain.ActivityMainCarousel}",
                                    "ComponentInfo{com.motorola.gallery/com.motorola.gallery.TopScreen}",
                                    "ComponentInfo{com.sonyericsson.gallery/com.sonyericsson.gallery.Gallery}",
                                    "ComponentInfo{com.miui.gallery/com.miui.gallery.app.Gallery}",
                                    "ComponentInfo{com.sec.android.gallery3d/com.sec.android.gallery3d.app.Gallery}",
                                    "ComponentInfo{com.sonyericsson.album/com.sonyericsson.album.MainActivity}",
                                    "ComponentInfo{com.htc.album/com.htc.album.AlbumMain.ActivityMainTabHost}",
                                    "ComponentInfo{com.android.gallery3d/com.android.gallery3d.app.GalleryActivity}",
                                    "ComponentInfo{com.huawei.systemmanager/com.huawei.permission.runtime.HwRequestPermissionsActivity}",
                                    "ComponentInfo{com.sec.android.gallery3d/com.sec.android.gallery3d.app.GalleryOpaqueActivity}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":SMS")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.android.mms/com.android.mms.ui.BootActivity}",
                                    "ComponentInfo{com.asus.message/com.android.mms.ui.ConversationList}",
                                    "ComponentInfo{com.android.mms/com.android.mms.ui.ConversationList}",
                                    "ComponentInfo{com.android.mms/com.android.mms.ui.MmsTabActivity}",
                                    "ComponentInfo{com.lenovo.ideafriend/com.lenovo.ideafriend.alias.MmsActivity}",
                                    "ComponentInfo{com.android.mms/com.android.mms.ui.ConversationComposer}",
                                    "ComponentInfo{com.android.mms/com.android.mms.ui.traditional.MessageLaunchActivity}",
                                    "ComponentInfo{com.btb.ums/com.btb.ums.Ums}",
                                    "ComponentInfo{com.kt.mmsclient/com.kt.mmsclient.activity.MainTabActivity}",
                                    "ComponentInfo{com.lge.message/com.lge.message.ui.ConversationList}",
                                    "ComponentInfo{com.motorola.blur.messaging/com.motorola.blur.messaging.MessagingActivity}",
                                    "ComponentInfo{com.pantech.app.mms/com.pantech.app.mms.ui.EntryActivity}",
                                    "ComponentInfo{com.pantech.app.mms.skt/com.pantech.app.mms.skt.ui.XnewmessageBox}",
                                    "ComponentInfo{com.sec.mms/com.sec.mms.Mms}",
                                    "ComponentInfo{com.sec.android.mms.kor/com.sec.android.mms.kor.ui.list.ListFragmentActivity}",
                                    "ComponentInfo{com.sonyericsson.conversations/com.sonyericsson.conversations.ui.ConversationListActivity}",
                                    "ComponentInfo{com.htc.sense.mms/com.htc.sense.mms.ui.ConversationList}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":PHONE")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.android.contacts/com.android.dialer.DialtactsActivity}",
                                    "ComponentInfo{com.android.dialer/com.android.dialer.DialtactsActivity}",
                                    "ComponentInfo{com.asus.contacts/com.android.contacts.activities.DialtactsActivity}",
                                    "ComponentInfo{com.android.contacts/com.android.contacts.DialtactsActivity}",
                                    "ComponentInfo{com.google.android.dialer/com.google.android.dialer.extensions.GoogleDialtactsActivity}",
                                    "ComponentInfo{com.android.htcdialer/com.android.htcdialer.Dialer}",
                                    "ComponentInfo{com.sec.android.app.dialertab/com.sec.android.app.dialertab.DialerTabActivity}",
                                    "ComponentInfo{com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.DialerEntryActivity}",
                                    "ComponentInfo{com.android.htccontacts/com.android.htccontacts.DialerTabActivity}",
                                    "ComponentInfo{com.android.contacts/com.android.contacts.activities.DialtactsActivity}",
                                    "ComponentInfo{com.motorola.dialer/com.motorola.dialer.DialtactsContactsEntryActivity}",
                                    "ComponentInfo{com.android.contacts/com.android.contacts.activities.TwelveKeyDialer}",
                                    "ComponentInfo{com.android.contacts/com.android.contacts.TwelveKeyDialer}",
                                    "ComponentInfo{com.lenovo.ideafriend/com.lenovo.ideafriend.alias.DialtactsActivity}",
                                    "ComponentInfo{com.htc.contacts/com.htc.contacts.DialerTabActivity}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":EMAIL")) {
                    applyApps(iconPackResources,
                            new String[]{
                                    "ComponentInfo{com.htc.android.mail/com.htc.android.mail.MultipleActivitiesMain}",
                                    "ComponentInfo{com.asus.email/com.android.email.activity.Welcome}",
                                    "ComponentInfo{com.android.email/com.android.email.activity.Welcome}",
                                    "ComponentInfo{com.htc.android.mail/com.htc.android.mail.MailListTab}",
                                    "ComponentInfo{com.google.android.email/com.android.email.activity.Welcome}",
                                    "ComponentInfo{com.motorola.blur.email/com.motorola.blur.email.mailbox.ViewFolderActivity}",
                                    "ComponentInfo{com.samsung.android.email.provider/com.samsung.android.email.ui.activity.MessageListXL}"
                            },
                            drawableName);
                } else if (componentName.equalsIgnoreCase(":LAUNCHER_ACTION_APP_DRAWER")) {
                    // The app-drawer token is stored under one fixed key, which only
                    // getIcon(String) can look up.
                    iconPackResources.put("com.we.launcher.launcher", drawableName);
                } else if (componentName.startsWith("ComponentInfo{") && componentName.endsWith("}") &&
                        componentName.length() >= "ComponentInfo{".length() + 2) {
                    String comp = componentName.substring(
                            "ComponentInfo{".length(),
                            componentName.length() - 1).toLowerCase();
                    // A value without a slash is treated as a bare package or class name and
                    // stored as is.
                    if (!comp.contains("/"))
                        iconPackResources.put(comp, drawableName);
                    else {
                        ComponentName componentName_ = ComponentName.unflattenFromString(comp);
                        if (componentName_ != null) {
                            // ComponentName.toString produces "ComponentInfo{package/class}",
                            // which is the first key getIcon checks. Because comp was lowercased,
                            // that key matches only components whose names are entirely lowercase;
                            // the class and package keys cover the rest.
                            iconPackResources.put(componentName_.toString(), drawableName);
                            iconPackResources.put(componentName_.getPackageName(), drawableName);
                            iconPackResources.put(componentName_.getClassName(), drawableName);
                        }
                    }

                } else
                    iconPackResources.put(componentName, drawableName);

            }

        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Loads synchronously on the caller's thread, using the application context from App.
     */
    @Override
    public void loadIcon() throws Exception {
        applyIcon(App.getContext(),packageName);
    }

    @Override
    public void apply(final ApplyListener listener) {
        // defer postpones applyIcon until subscription, so the load runs on the io scheduler
        // rather than on the thread that called apply.
        Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() throws Exception {
                Context context = App.getContext();
                applyIcon(context,packageName);
                // Only when the pack is the fixed package is the wallpaper replaced, with a bitmap
                // decoded from the app's own drawable resource.
                if(packageName.equals("com.talrolor.apps.launcher")){
                    int resID = R.drawable.cyber_wallpaper;
                    WallpaperUtils2.setWallpaper(BitmapFactory.decodeResource(context.getResources(), resID));
                }
                // Emits a single true once loading is complete; the value itself is not read by
                // the consumer.
                return Observable.fromArray(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    // observeOn(io) means onApplied is called on an io thread and not on the main
                    // thread.
                    @Override
                    public void accept(Boolean o) throws Exception {
                        if (listener != null)
                            listener.onApplied();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, and the listener is still notified, so
                        // onApplied fires after both success and failure and carries no result.
                        throwable.printStackTrace();
                        if (listener != null)
                            listener.onApplied();
                    }
                });
    }

    /**
     * Resolves a drawable name from the map into a Drawable at the device's icon density. It reads
     * _resource, so it depends on a completed load.
     */
    @Override
    public Drawable cacheIcon(String name) {
        int resourceId = _resource.getIdentifier(name, "drawable", packageName);
        // getIdentifier returns 0 for an unknown name, which makes this method return null.
        if (resourceId > 0) {
            return _resource.getDrawableForDensity(
                    resourceId, DeviceInfo.getInstance().iconDpi);
        }
        return null;
    }

    /**
     * Lookup runs from most to least specific: the full ComponentName string, then the lowercased
     * class name, then the lowercased package name. For example, ComponentName("com.a",
     * "com.a.Main") checks "ComponentInfo{com.a/com.a.Main}", then "com.a.main", then "com.a". It
     * returns null when none is present.
     */
    @Override
    public String getIcon(ComponentName componentName) {
        String iconName = null;
        if (_iconsmap.containsKey(componentName.toString())) {
            iconName = _iconsmap.get(componentName.toString());
        } else {
            String className = componentName.getClassName().toLowerCase();
            String pkgName = componentName.getPackageName().toLowerCase();
            if (_iconsmap.containsKey(className)) {
                iconName = _iconsmap.get(className);
            } else if (!pkgName.equals("com.talrolor.apps.launcher") && _iconsmap.containsKey(pkgName)) {
                iconName = _iconsmap.get(pkgName);
            }
        }
        return iconName;
    }

    /**
     * Exact, case-sensitive lookup of a category or raw key, such as the app-drawer key or
     * unmodified item text. It returns null when absent.
     */
    @Override
    public String getIcon(String category) {
        if (_iconsmap.containsKey(category))
            return _iconsmap.get(category);

        return null;
    }

}
