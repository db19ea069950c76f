/*
 * Holds two SQLite databases behind a process-wide singleton: a classification database fetched
 * through DatabaseManager in initialize, and an icon database handed in through setIcons.
 * Classification lookups build an IN clause from package names and map matching packages to their
 * ids. Icon lookups either decode one row's blob with IconUtils or load the whole icons table once
 * into an in-memory map that clearResourceConfigs empties. initialize must run before getInstance
 * or the static getters, and setIcons before any icon lookup.
 */
package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.we.classify.models.ClassifyInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class IconDatabase {

    /**
     * Created by the first initialize call and never replaced; getInstance returns null until
     * then.
     */
    private static IconDatabase instance;
    private SQLiteDatabase icons;
    private SQLiteDatabase clasify;

    private final HashMap<String, IconResource> customizeIcons = new HashMap<String, IconResource>();

    private IconDatabase() {
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new IconDatabase();
        }
        // Runs on every initialize call, not only the first, so a repeat call fetches classify.db
        // again and reruns IconUtils setup on the existing instance.
        instance.clasify = getDatabase(context, "classify.db");
        IconUtils.initialization(context);
    }

    public static IconDatabase getInstance() {
        return instance;
    }

    public void setIcons(Context context, SQLiteDatabase icons) {
        this.icons = icons;
        IconUtils.initialization(context);
    }

    private static SQLiteDatabase getDatabase(Context context, String name) {
        DatabaseManager.initManager(context);
        return DatabaseManager.getManager().getDatabase(name);
    }

    public static SQLiteDatabase gettIconsDatabase() {
        // Dereferences instance directly, so it throws a NullPointerException if initialize has
        // not run.
        return instance.icons;
    }

    public static SQLiteDatabase getClassifyDatabase() {
        return instance.clasify;
    }

    public HashMap<String, ClassifyInfo> getClassify(ArrayList<ComponentName> componentNameList) {
        HashMap<String, ClassifyInfo> _map = new HashMap<String, ClassifyInfo>();
        Cursor cursor = null;
        try {
            // For packages a.b and c.d this builds "a.b","c.d", giving the clause p IN
            // ("a.b","c.d").
            StringBuilder packageNames = new StringBuilder();
            for (int i = 0; i < componentNameList.size(); i++) {
                packageNames.append("\"").append(componentNameList.get(i).getPackageName()).append("\"");
                if (i < componentNameList.size() - 1)
                    packageNames.append(",");
            }
            // table "a" maps package names (column "p") to classify ids (column "i")
            String whereClause = "p IN (" + packageNames.toString() + ")";
            cursor = clasify.query("a", null, whereClause, null, null, null, null);
            int idIndex = cursor.getColumnIndex("i");
            int packageNameIndex = cursor.getColumnIndex("p");
            while (cursor != null && cursor.moveToNext()) {
                ClassifyInfo _classifyInfo = new ClassifyInfo();
                _classifyInfo.setPackageName((cursor.getString(packageNameIndex)));
                _classifyInfo.setId(cursor.getInt(idIndex));
                // When several rows share a package, the first one read keeps its id and later
                // ones are skipped.
                if (!_map.containsKey(_classifyInfo.getPackageName()))
                    _map.put(_classifyInfo.getPackageName(), _classifyInfo);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; the method returns whatever entries were
            // collected before the failure, possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _map;
    }

    public ArrayList<String> getPackageNameExistClassify(ArrayList<String> componentNameList) {
        ArrayList<String> _arrayList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            StringBuilder packageNames = new StringBuilder();
            for (int i = 0; i < componentNameList.size(); i++) {
                packageNames.append("\"").append(componentNameList.get(i)).append("\"");
                if (i < componentNameList.size() - 1)
                    packageNames.append(",");
            }
            String whereClause = "p IN (" + packageNames.toString() + ")";
            cursor = clasify.query("a", null, whereClause, null, null, null, null);
            int idIndex = cursor.getColumnIndex("i");
            int packageNameIndex = cursor.getColumnIndex("p");
            while (cursor != null && cursor.moveToNext()) {
                ClassifyInfo _classifyInfo = new ClassifyInfo();
                _classifyInfo.setPackageName(cursor.getString(packageNameIndex));
                _classifyInfo.setId(cursor.getInt(idIndex));
                // The list keeps first-seen order and holds each package name once.
                if (!_arrayList.contains(_classifyInfo.getPackageName())) {
                    _arrayList.add(_classifyInfo.getPackageName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _arrayList;
    }

    public Bitmap getBitmapForComponentName(ComponentName name) {
        Cursor cursor = null;

        try {
            // Matches the string form of the ComponentName against column cn.
            cursor = icons.query("icons", null, "cn='" + name.toString() + "'", null, null, null, null);
            int resourceIndex = cursor.getColumnIndex("rn");

            if (cursor.moveToNext()) {
                // Only the first matching row is used; returning here still runs the finally
                // block, so the cursor is closed.
                return IconUtils.getBitmap(cursor.getBlob(resourceIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public IconResource getResourceForComponentName(ComponentName name) {
        // The table is loaded only while the cache is empty, so if it has no rows the full query
        // repeats on every call.
        if (customizeIcons.isEmpty()) {
            Cursor cursor = null;

            try {
                cursor = icons.query("icons", null, null, null, null, null, null);
                int resourceIndex = cursor.getColumnIndex("rn");
                int packageNameIndex = cursor.getColumnIndex("pn");
                int componentNameIndex = cursor.getColumnIndex("cn");

                while (cursor.moveToNext()) {
                    IconResource resource = new IconResource();
                    resource.componentName = cursor.getString(componentNameIndex);
                    resource.resourceName = cursor.getString(resourceIndex);
                    resource.packageName = cursor.getString(packageNameIndex);
                    // Rows sharing a component name overwrite each other, so the last one read
                    // wins.
                    customizeIcons.put(resource.componentName, resource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (!customizeIcons.isEmpty() && customizeIcons.containsKey(name.toString())) {
            return customizeIcons.get(name.toString());
        }
        return null;
    }

    /**
     * The next getResourceForComponentName call then reloads from whichever icons database is
     * current, for example after setIcons.
     */
    public void clearResourceConfigs() {
        customizeIcons.clear();
    }
}
