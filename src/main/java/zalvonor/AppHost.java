package zalvonor;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

/**
 * What the application offers the rest of the app: listeners on its preferences, its database's
 * name, version and creation and upgrade hooks, and applying a theme.
 */
public interface AppHost {

    void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    void onCreateDB();

    void onUpdateDB(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);

    String getDatabaseName();

    int getDatabaseVersion();

    void apply(int version, String changelog);
}
