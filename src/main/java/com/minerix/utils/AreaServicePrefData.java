/*
 * Keeps one lazily created instance that writes the three served-area values as strings into a
 * private preference file. Nothing here reads them back.
 */
package com.minerix.utils;

import android.content.Context;

/**
 * The served area fetched by GetAreaServiced, kept in shared preferences.
 */
public class AreaServicePrefData {
    private static final String PREF_NAME = "area_service";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String RADIUS = "radius";

    private static AreaServicePrefData instance;

    /**
     * Synchronized, so two threads calling at once still get a single instance.
     */
    public static synchronized AreaServicePrefData getInstance() {
        if (instance == null) instance = new AreaServicePrefData();
        return instance;
    }

    /** The values in the order longitude, latitude, radius. */
    public void putAreaServiceDetailsPref(Context context, String[] values) {
        // All three keys go in one edit. apply writes to disk in the background. The array needs
        // at least three entries, or it throws.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(LONGITUDE, values[0])
                .putString(LATITUDE, values[1])
                .putString(RADIUS, values[2])
                .apply();
    }
}
