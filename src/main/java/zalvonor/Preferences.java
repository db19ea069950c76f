package zalvonor;

import android.content.SharedPreferences;

/**
 * Hands out PrefValue views of the keys of one SharedPreferences file (the one App gives to of).
 * The callers reach the same lookup under several names: with a default value, the value's class
 * types the key; the typed accessors read an unset key as false, 0 or "" unless given a default;
 * the untyped ones store a value by its own class and read back whatever is stored.
 */
public class Preferences {
    private final SharedPreferences _preferences;

    private Preferences(SharedPreferences preferences) {
        _preferences = preferences;
    }

    public static Preferences of(SharedPreferences preferences) {
        return new Preferences(preferences);
    }

    public SharedPreferences getSharedPreferences() {
        return _preferences;
    }

    // Key with a default value: the default's class types the value.

    public <T> PrefValue<T> getPreference(String key, T defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, null);
    }

    public <T> PrefValue<T> get(String key, T defaultValue) {
        return getPreference(key, defaultValue);
    }

    public <T> PrefValue<T> getItem(String key, T defaultValue) {
        return getPreference(key, defaultValue);
    }

    public <T> PrefValue<T> value(String key, T defaultValue) {
        return getPreference(key, defaultValue);
    }

    public <T> PrefValue<T> preference(String key, T defaultValue) {
        return getPreference(key, defaultValue);
    }

    public <T> PrefValue<T> a(String key, T defaultValue) {
        return getPreference(key, defaultValue);
    }

    // Key alone, untyped.

    public PrefValue<Object> getPreference(String key) {
        return new PrefValue<>(_preferences, key, null, null);
    }

    public PrefValue<Object> getItem(String key) {
        return getPreference(key);
    }

    public PrefValue<Object> edit(String key) {
        return getPreference(key);
    }

    public PrefValue<Object> pref(String key) {
        return getPreference(key);
    }

    public PrefValue<Object> find(String key) {
        return getPreference(key);
    }

    // Typed keys.

    public PrefValue<Boolean> booleanPref(String key) {
        return getBoolean(key, false);
    }

    public PrefValue<Boolean> getBoolean(String key) {
        return getBoolean(key, false);
    }

    public PrefValue<Boolean> getBoolean(String key, Boolean defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, Boolean.class);
    }

    public PrefValue<Integer> intPref(String key) {
        return getInteger(key);
    }

    public PrefValue<Integer> getInteger(String key) {
        return new PrefValue<>(_preferences, key, 0, Integer.class);
    }

    public PrefValue<Integer> c(String key) {
        return getInteger(key);
    }

    public PrefValue<Long> getLong(String key) {
        return new PrefValue<>(_preferences, key, 0L, Long.class);
    }

    public PrefValue<Long> longPreference(String key) {
        return getLong(key);
    }

    public PrefValue<Float> floatPref(String key) {
        return getFloat(key, 0f);
    }

    public PrefValue<Float> getFloat(String key, Float defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, Float.class);
    }

    public PrefValue<String> stringPref(String key) {
        return getString(key, "");
    }

    public PrefValue<String> getString(String key) {
        return getString(key, "");
    }

    public PrefValue<String> getString(String key, String defaultValue) {
        return new PrefValue<>(_preferences, key, defaultValue, String.class);
    }

    public PrefValue<String> stringPreference(String key) {
        return getString(key);
    }

    public PrefValue<String> preference(String key) {
        return getString(key);
    }

    public PrefValue<String> e(String key) {
        return getString(key);
    }
}
