/*
 * Exposes the app's SharedPreferences files to other processes through a content provider whose
 * URIs carry three path segments: preferences file name, key and value type. getContentUri builds
 * such URIs and sets up the static authority, base URI and matcher through init on first use, and
 * onCreate also runs init if the matcher is still unset. query reads one value into a one-column
 * cursor, insert writes or removes every entry of the given ContentValues in one editor, and
 * delete clears the whole named file. update is not supported.
 */
package com.talvato.android.quinoa.lib.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public class MultiProcessPreferencesProvider extends ContentProvider {
    /**
     * Code the matcher returns for a URI of the name/key/type form; any other URI yields -1, the
     * no-match value given to the UriMatcher in init.
     */
    private static final int MATCH_DATA = 65536;

    /**
     * Shared static state set by init; query, insert and delete call match on it directly, so init
     * must already have run in this process, through onCreate or getContentUri.
     */
    static UriMatcher matcher;

    public static Uri baseUri;

    public static String authority;

    /**
     * Appended to the package name so each app gets its own authority, e.g. package p yields
     * authority p.provider.quinoapreferences.
     */
    private static final String AUTHORITY_SUFFIX = ".provider.quinoapreferences";

    public static Uri getContentUri(Context context, String name, String key, String type) {
        if (baseUri == null) {
            init(context);
        }
        return baseUri.buildUpon().appendPath(name).appendPath(key).appendPath(type).build();
    }

    static void init(Context context) {
        authority = context.getPackageName() + AUTHORITY_SUFFIX;
        baseUri = Uri.parse("content://" + authority);
        matcher = new UriMatcher(-1);
        // Each * matches exactly one segment, so only URIs with exactly three path segments match.
        matcher.addURI(authority, "*/*/*", MATCH_DATA);
    }

    @Override
    public boolean onCreate() {
        if (matcher == null) {
            init(getContext());
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (matcher.match(uri) != MATCH_DATA) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        String name = uri.getPathSegments().get(0);
        String key = uri.getPathSegments().get(1);
        String type = uri.getPathSegments().get(2);
        // The single column is named after the key; the cursor has no rows when the key is absent
        // and one row otherwise.
        MatrixCursor cursor = new MatrixCursor(new String[]{key});
        try {
            SharedPreferences prefs = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
            if (!prefs.contains(key)) {
                // Return an empty cursor; it's up to the caller of this query to handle this case
                return cursor;
            }
            MatrixCursor.RowBuilder builder = cursor.newRow();
            Object result;
            // Accepted type names are string, boolean, long, integer, float and optional; any
            // other type throws IllegalArgumentException to the caller instead of returning the
            // cursor.
            if ("string".equals(type)) {
                result = prefs.getString(key, null);
            } else if ("boolean".equals(type)) {
                // Booleans come back as the integer 1 or 0, so callers read an int and compare it
                // with 1.
                result = prefs.getBoolean(key, false) ? 1 : 0;
            } else if ("long".equals(type)) {
                result = prefs.getLong(key, 0L);
            } else if ("integer".equals(type)) {
                result = prefs.getInt(key, 0);
            } else if ("float".equals(type)) {
                result = prefs.getFloat(key, 0f);
            } else if ("optional".equals(type)) {
                // For the case if one process checking whether another process's shared
                // prefs contain a certain value while not caring about the real value
                result = prefs.contains(key) ? 1 : 0;
            } else {
                throw new IllegalArgumentException("Unsupported type " + uri);
            }
            builder.add(result);
        } catch (OutOfMemoryError oome) {
            return cursor;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Every URI gets the same item MIME type, built from the authority.
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != MATCH_DATA) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        String name = uri.getPathSegments().get(0);
        SharedPreferences.Editor editor =
                getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        // All entries share one editor: a null value removes the key and each supported type maps
        // to its put call; an unsupported type throws before apply, so none of the entries are
        // written.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object val = entry.getValue();
            String key = entry.getKey();
            if (val == null) {
                editor.remove(key);
            } else if (val instanceof String) {
                editor.putString(key, (String) val);
            } else if (val instanceof Boolean) {
                editor.putBoolean(key, (boolean) val);
            } else if (val instanceof Long) {
                editor.putLong(key, (long) val);
            } else if (val instanceof Integer) {
                editor.putInt(key, (int) val);
            } else if (val instanceof Float) {
                editor.putFloat(key, (float) val);
            } else {
                throw new IllegalArgumentException("Unsupported type " + uri);
            }
        }
        // apply writes asynchronously; insert returns null rather than a row URI.
        editor.apply();
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (matcher.match(uri) != MATCH_DATA) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // Only the file-name segment is used; key and type are ignored, the file is cleared
        // synchronously with commit, and 0 is returned whatever was removed.
        String name = uri.getPathSegments().get(0);
        //noinspection ApplySharedPref
        getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Values are written through insert instead.
        throw new UnsupportedOperationException("Invalid operation");
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }
}
