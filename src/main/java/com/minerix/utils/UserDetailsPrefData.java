/*
 * Keeps one lazily created instance that reads and writes string and integer user fields by key in
 * a private preference file. Missing strings read as "" and missing integers as 0.
 */
package com.minerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in shared preferences.
 */
public class UserDetailsPrefData {
    private static final String PREF_NAME = "user_details";
    public static final String NAME = "name";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String USER_ID = "user_id";

    private static UserDetailsPrefData instance;

    public static synchronized UserDetailsPrefData getInstance() {
        if (instance == null) instance = new UserDetailsPrefData();
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Answers "" when nothing is saved. */
    public String getStringPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * apply writes in the background; reads see the new value at once.
     */
    public void putStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Writing an int under a key that holds a string replaces it, and then getStringPref on that
     * key would throw.
     */
    public void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
