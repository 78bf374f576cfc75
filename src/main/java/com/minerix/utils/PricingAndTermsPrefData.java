/*
 * Keeps one lazily created instance that reads and writes integer flags by key in a private
 * preference file.
 */
package com.minerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user still has to accept the pricing and terms (FIRST_TIME = 1).
 */
public class PricingAndTermsPrefData {
    private static final String PREF_NAME = "pricing_and_terms";
    public static final String FIRST_TIME = "first_time";

    private static PricingAndTermsPrefData instance;

    public static synchronized PricingAndTermsPrefData getInstance() {
        if (instance == null) instance = new PricingAndTermsPrefData();
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key never stored gives 0, so a fresh install reads FIRST_TIME as 0, not 1.
     */
    public int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putIntPref(Context context, String key, int value) {
        // apply writes in the background; a read straight after already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
