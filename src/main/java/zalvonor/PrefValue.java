package zalvonor;

import android.content.SharedPreferences;

/**
 * One key of a SharedPreferences file, read and written as a typed value. The type comes from the
 * default value or the typed accessor of Preferences; without one, the stored value is returned as
 * it is and a written value is stored by its own class. A key that was never written reads as the
 * default.
 */
public class PrefValue<T> {
    private final SharedPreferences _preferences;
    private final String _key;
    private final T _default;
    private final Class<?> _type;

    PrefValue(SharedPreferences preferences, String key, T defaultValue, Class<?> type) {
        _preferences = preferences;
        _key = key;
        _default = defaultValue;
        _type = type != null ? type : (defaultValue != null ? defaultValue.getClass() : null);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (!_preferences.contains(_key)) {
            return _default;
        }
        Object value;
        if (_type == Boolean.class) {
            value = _preferences.getBoolean(_key, false);
        } else if (_type == Integer.class) {
            value = _preferences.getInt(_key, 0);
        } else if (_type == Long.class) {
            value = _preferences.getLong(_key, 0L);
        } else if (_type == Float.class) {
            value = _preferences.getFloat(_key, 0f);
        } else if (_type == Double.class) {
            value = (double) _preferences.getFloat(_key, 0f);
        } else if (_type == String.class) {
            value = _preferences.getString(_key, null);
        } else {
            value = _preferences.getAll().get(_key);
        }
        return (T) value;
    }

    /**
     * Stores the value at once in memory (the file is written in the background). A null value
     * removes the key, so it reads as the default again.
     */
    public void set(T value) {
        SharedPreferences.Editor editor = _preferences.edit();
        if (value == null) {
            editor.remove(_key);
        } else {
            Class<?> type = _type != null ? _type : value.getClass();
            if (type == Boolean.class) {
                editor.putBoolean(_key, (Boolean) value);
            } else if (type == Integer.class) {
                editor.putInt(_key, ((Number) value).intValue());
            } else if (type == Long.class) {
                editor.putLong(_key, ((Number) value).longValue());
            } else if (type == Float.class || type == Double.class) {
                editor.putFloat(_key, ((Number) value).floatValue());
            } else if (type == String.class) {
                editor.putString(_key, value.toString());
            } else {
                throw new IllegalArgumentException("Cannot store " + type.getName() + " under " + _key);
            }
        }
        editor.apply();
    }
}
