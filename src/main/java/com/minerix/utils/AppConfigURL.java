/*
 * Holds every backend endpoint as a constant built once when the class loads. Each constant is the
 * base URL with a path appended. Callers pass these strings to ServiceHandler.
 */
package com.minerix.utils;

/**
 * Backend addresses. The base URL comes from the system property "callsikandar.backend", so runs
 * and tests point it at the backend stand-in on this machine.
 */
public class AppConfigURL {
    public static final String BASE_URL = System.getProperty("callsikandar.backend", "http://localhost:8089/");

    public static final String URL_SENDOTP = BASE_URL + "send_otp";
    public static final String URL_CHECKOTP = BASE_URL + "check_otp";
    public static final String URL_OTPUSED = BASE_URL + "otp_used";
    public static final String URL_SUBMITUSER = BASE_URL + "submit_user";
    public static final String URL_GETIFRATING = BASE_URL + "get_if_rating";
    public static final String URL_SUBMITRATING = BASE_URL + "submit_rating";
    public static final String URL_GETDRIVERPRICE = BASE_URL + "get_driver_price";
    public static final String URL_GETAREASERVICED = BASE_URL + "get_area_serviced";
    public static final String URL_GETMYADDRESS = BASE_URL + "get_my_address";
    public static final String URL_ADDNEWFAVOURITE = BASE_URL + "add_new_favourite";
    public static final String URL_SUBMITREQUEST = BASE_URL + "submit_request";
    public static final String URL_GETMYREQUEST = BASE_URL + "get_my_request";
    public static final String URL_GETDATAREQUESTEDITMODE = BASE_URL + "get_data_request_edit_mode";
    public static final String URL_REMOVEREQUEST = BASE_URL + "remove_request";
    public static final String URL_GETDATAPRICE = BASE_URL + "get_data_price";
    public static final String URL_GETDATATERMS = BASE_URL + "get_data_terms";
}
