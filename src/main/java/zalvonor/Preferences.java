package zalvonor;

import android.content.SharedPreferences;

/**
 * Hands out PrefValue views of the keys of one SharedPreferences file (the one App gives to of).
 * With a default value, the value's class types the key; the typed accessors read an unset key as
 * false, 0 or "" unless given a default; the untyped one stores a value by its own class and reads
 * back whatever is stored.
 */
public class Preferences {
    private final SharedPreferences _preferences;

    private Preferences(SharedPreferences preferences) {
        _preferences = preferences;
    }

    public static Preferences of(SharedPreferences preferences) {
        return new Preferences(preferences);
    }

    // Key with a default value: the default's class types the value.

    public <T> PrefValue<T> getPreference(String key, T defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, null);
    }

    // Key alone, untyped.

    public PrefValue<Object> getPreference(String key) {
        return new PrefValue<>(_preferences, key, null, null);
    }

    // Typed keys.

    public PrefValue<Boolean> getBoolean(String key) {
        return getBoolean(key, false);
    }

    public PrefValue<Boolean> getBoolean(String key, Boolean defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, Boolean.class);
    }

    public PrefValue<Integer> getInteger(String key) {
        return new PrefValue<>(_preferences, key, 0, Integer.class);
    }

    public PrefValue<Long> getLong(String key) {
        return new PrefValue<>(_preferences, key, 0L, Long.class);
    }

    public PrefValue<Float> getFloat(String key, Float defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, Float.class);
    }

    public PrefValue<String> getString(String key) {
        return getString(key, "");
    }

    public PrefValue<String> getString(String key, String defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, String.class);
    }
}
