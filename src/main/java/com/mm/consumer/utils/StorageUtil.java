package com.mm.consumer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton over one SharedPreferences file. Values are written with apply(), so a
 * read straight after a write already sees the new value. Lists and objects are stored as Gson
 * JSON. A missing key reads as "", false, 0, an empty list or an empty object.
 */
public class StorageUtil {
    private static final String PREFERENCES_NAME = "ConsumerStorage";
    private static StorageUtil storageUtil;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private StorageUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized StorageUtil getInstance(Context context) {
        if (storageUtil == null) {
            // Only the application context is held, so the singleton keeps no activity alive.
            storageUtil = new StorageUtil(context.getApplicationContext());
        }
        return storageUtil;
    }

    /**
     * A stored false is still a key, so this tells an unset flag from one set to false.
     */
    public boolean isKeyAvailable(String key) {
        return preferences.contains(key);
    }

    /**
     * Never null: a missing key gives "".
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * A null value removes the key, so it reads back as "".
     */
    public void setString(String key, String value) {
        // apply() writes to disk in the background, so a process death right after can lose the
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // A key stored as another type throws ClassCastException here.
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns a new mutable list on every call; changing it stores nothing until putListString.
     */
    public ArrayList<String> getListString(String key) {
        // A null default means both a missing key and a stored "" give the empty list.
        String raw = preferences.getString(key, null);
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(raw)) {
            try {
                // Stored JSON text "null" parses to null, which also ends as an empty list.
                list = gson.fromJson(raw, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<String>();
    }

    public void putListString(String key, List<String> list) {
        // A null list is stored as "[]".
        preferences.edit().putString(key, gson.toJson(list != null ? list : new ArrayList<String>())).apply();
    }

    /**
     * Never null: a missing or cleared key, or text that does not parse as cls, gives an empty
     * object (all fields null), since the callers test its fields (e.g. an empty "Favorite3" slot).
     */
    public <T> T getObject(String key, Class<T> cls) {
        String raw = preferences.getString(key, null);
        if (TextUtils.isEmpty(raw)) {
            // Gson builds cls from "{}", so reference fields are null and primitive fields are 0
            // or false.
            return gson.fromJson("{}", cls);
        }
        try {
            return gson.fromJson(raw, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return gson.fromJson("{}", cls);
        }
    }

    /**
     * A null value removes the key.
     */
    public void putObject(String key, Object value) {
        if (value == null) {
            // The key is removed rather than storing "null", so later reads take the empty-object
            // path.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
