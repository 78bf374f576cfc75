/*
 * Loads the driver fare settings and keeps them both in static fields of Constants and in
 * preferences. doInBackground sends only the API key and reads four integers from each element of
 * the "details" array into a map. onPostExecute, on the UI thread, copies those integers into
 * Constants under different names and saves them through FareDetailsPrefData.
 */
package com.minerix.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.FareDetailsPrefData;
import com.minerix.utils.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDriverPrice extends AsyncTask<String, Void, Void> {
    Activity mActivity;

    public GetDriverPrice(Activity activity) {
        this.mActivity = activity;
    }

    JSONArray jsonArrayGetDriverPrice = null;
    JSONObject jsonObjectGetDriverPrice;
    /**
     * One map per "details" element, built on the worker thread and consumed in onPostExecute.
     */
    ArrayList<HashMap<String, Integer>> arrayListGetDriverPrice = new ArrayList<>();


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(String... arg0) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        ServiceHandler serviceClient = new ServiceHandler();

        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETDRIVERPRICE, 2, params);
        if (json != null) {

            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayGetDriverPrice = jsonObj.getJSONArray("details");
                int len = jsonArrayGetDriverPrice.length();
                for (int i = 0; i < len; i++) {
                    HashMap<String, Integer> map = new HashMap<>();
                    jsonObjectGetDriverPrice = jsonArrayGetDriverPrice.getJSONObject(i);
                    // getInt throws JSONException if a field is missing or not a number; numeric
                    // strings are accepted and fractions are truncated, so 2.5 becomes 2.
                    int fixed_hour = jsonObjectGetDriverPrice.getInt("fixed_hour");
                    int flat_rate = jsonObjectGetDriverPrice.getInt("flat_rate");
                    int hour_charges = jsonObjectGetDriverPrice.getInt("hour_charges");
                    int day_charges = jsonObjectGetDriverPrice.getInt("day_charges");
                    map.put("fixed_hour", fixed_hour);
                    map.put("flat_rate", flat_rate);
                    map.put("hour_charges", hour_charges);
                    map.put("day_charges", day_charges);
                    arrayListGetDriverPrice.add(map);
                }

            } catch (final JSONException e) {
                e.printStackTrace();

            }
        } else
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

        // Server names map to differently named fields: fixed_hour to fixed_hours, flat_rate to
        // fixed_charges, hour_charges to fixed_hour_charges and day_charges to fixed_day_charge.
        // With several elements the last one wins; with none, the earlier Constants values are
        // saved unchanged.
        for(HashMap<String, Integer> map : arrayListGetDriverPrice){
            for(Map.Entry<String, Integer> mapEntry : map.entrySet()){
                String key = mapEntry.getKey();
                int value = mapEntry.getValue();
                if(key == "fixed_hour")
                    Constants.fixed_hours = value;
                else if(key == "flat_rate")
                    Constants.fixed_charges = value;
                else if(key == "hour_charges")
                    Constants.fixed_hour_charges = value;
                else if(key == "day_charges")
                    Constants.fixed_day_charge = value;


            }
        }
        FareDetailsPrefData fareDetailsPrefData = FareDetailsPrefData.getInstance();
        // The saved order is hours, flat charge, hourly charge, day charge, and readers of these
        // preferences must keep it.
        fareDetailsPrefData.putFareDetailsPref(mActivity, new int[]{Constants.fixed_hours, Constants.fixed_charges, Constants.fixed_hour_charges, Constants.fixed_day_charge});

    }
}
