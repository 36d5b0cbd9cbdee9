package com.talvato.android.quinoa.lib.preferences;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences read and written through MultiProcessPreferencesProvider, so that the SDK's
 * processes see one store. Supports the typed getters and editor calls the SDK uses.
 */
public class MultiProcessSharedPreferences implements SharedPreferences {

    private final Context context;
    private final String name;

    public MultiProcessSharedPreferences(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException("getAll is not supported across processes");
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        Cursor cursor = query(key, "string");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : defValue;
        } finally {
            close(cursor);
        }
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        throw new UnsupportedOperationException("String sets are not supported across processes");
    }

    @Override
    public int getInt(String key, int defValue) {
        Cursor cursor = query(key, "integer");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : defValue;
        } finally {
            close(cursor);
        }
    }

    @Override
    public long getLong(String key, long defValue) {
        Cursor cursor = query(key, "long");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : defValue;
        } finally {
            close(cursor);
        }
    }

    @Override
    public float getFloat(String key, float defValue) {
        Cursor cursor = query(key, "float");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getFloat(0) : defValue;
        } finally {
            close(cursor);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Cursor cursor = query(key, "boolean");
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) == 1 : defValue;
        } finally {
            close(cursor);
        }
    }

    @Override
    public boolean contains(String key) {
        Cursor cursor = query(key, "optional");
        try {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            close(cursor);
        }
    }

    @Override
    public Editor edit() {
        return new MultiProcessEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Listeners are not supported across processes");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Listeners are not supported across processes");
    }

    private Cursor query(String key, String type) {
        // The provider reads the path segments as name, key, type.
        Uri uri = MultiProcessPreferencesProvider.getContentUri(context, name, key, type);
        return context.getContentResolver().query(uri, null, null, null, null);
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private class MultiProcessEditor implements Editor {
        private final Map<String, Object> values = new HashMap<>();
        private boolean clear;

        @Override
        public Editor putString(String key, @Nullable String value) {
            values.put(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            throw new UnsupportedOperationException("String sets are not supported across processes");
        }

        @Override
        public Editor putInt(String key, int value) {
            values.put(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            values.put(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            values.put(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            values.put(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            values.put(key, null);
            return this;
        }

        @Override
        public Editor clear() {
            clear = true;
            return this;
        }

        @Override
        public boolean commit() {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MultiProcessPreferencesProvider.getContentUri(context, name, "all", "all");
            if (clear) {
                resolver.delete(uri, null, null);
            }
            ContentValues contentValues = new ContentValues();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    contentValues.putNull(entry.getKey());
                } else if (value instanceof String) {
                    contentValues.put(entry.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    contentValues.put(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    contentValues.put(entry.getKey(), (Long) value);
                } else if (value instanceof Float) {
                    contentValues.put(entry.getKey(), (Float) value);
                } else if (value instanceof Boolean) {
                    contentValues.put(entry.getKey(), (Boolean) value);
                }
            }
            if (contentValues.size() > 0) {
                resolver.insert(uri, contentValues);
            }
            return true;
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
