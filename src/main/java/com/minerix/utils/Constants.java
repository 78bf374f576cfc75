package com.minerix.utils;

/**
 * App-wide state shared by the screens and the async tasks. Strings start as "", which callers
 * read as not yet set.
 */
public class Constants {
    /** Sent as cs_api_key with every backend call. */
    public static String api_key = "cs-android-key";

    public static String name = "", mobile = "", email = "";
    public static String date = "", time = "";
    public static String addressline0 = "", addressline1 = "", addressline2 = "", addressline3 = "";
    public static String locality = "", city = "", state = "", country = "";

    public static int user_id_main = 0;
    public static int service = 1, service_subscription = 1;
    public static int fixed_hours = 0, fixed_charges = 0, fixed_hour_charges = 0, fixed_day_charge = 0;
    public static int first_time = 0;
    /** The current booking step; MainActivity places the map only at step 1. */
    public static int fragment_number = 1;
    /** 0 none chosen, 1 automatic, 2 manual. */
    public static int cartype = 0;
    public static int addressid = 0, pincode = 0;
    public static int cant_find_your_address = 0;
    public static int request_id = 0, edit = 0;
    public static int exist = 0, request_id_for_rating = 0;

    public static double selected_lat = 0, selected_lng = 0;
    public static double latitude = 0, longitude = 0;
    /** Centre and radius (km) of the served area. */
    public static double merchant_lat = 0, merchant_lng = 0, radius = 0;
}
