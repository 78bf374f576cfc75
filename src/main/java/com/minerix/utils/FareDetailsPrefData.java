/*
 * Keeps one lazily created instance that stores four fare integers together in a private
 * preference file and reads any of them back by key.
 */
package com.minerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Fare settings fetched by GetDriverPrice, kept in shared preferences.
 */
public class FareDetailsPrefData {
    private static final String PREF_NAME = "fare_details";
    public static final String FIXED_HOUR = "fixed_hour";
    public static final String FLAT_RATE = "flat_rate";
    public static final String HOUR_CHARGE = "hour_charge";
    public static final String DAY_CHARGES = "day_charges";

    private static FareDetailsPrefData instance;

    public static synchronized FareDetailsPrefData getInstance() {
        if (instance == null) instance = new FareDetailsPrefData();
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key never stored gives 0, as do the keys before the first put.
     */
    public int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** The values in the order fixed hours, flat rate, hour charge, day charges. */
    public void putFareDetailsPref(Context context, int[] values) {
        // One edit and apply writes all four together. The array needs at least four entries, or
        // it throws.
        prefs(context).edit()
                .putInt(FIXED_HOUR, values[0])
                .putInt(FLAT_RATE, values[1])
                .putInt(HOUR_CHARGE, values[2])
                .putInt(DAY_CHARGES, values[3])
                .apply();
    }
}
