/*
 * Loads the serviced area, given as latitude, longitude and radius, and keeps it both in static
 * fields of Constants and in preferences. doInBackground sends only the API key and parses each
 * element of the "details" array into a map of decimal strings. onPostExecute, on the UI thread,
 * walks those maps to set Constants.merchant_lat, merchant_lng and radius, then saves the three
 * values through AreaServicePrefData.
 */
package com.minerix.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.minerix.utils.AppConfigURL;
import com.minerix.utils.AreaServicePrefData;
import com.minerix.utils.Constants;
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

public class GetAreaServiced extends AsyncTask<String, Void, Void> {
    Activity mActivity;

    public GetAreaServiced(Activity activity) {
        this.mActivity = activity;
    }

    JSONArray jsonArrayGetMerchantLocation = null;
    JSONObject jsonObjectGetMerchantLocation;
    /**
     * Filled on the worker thread and read only in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    ArrayList<HashMap<String, String>> arrayListGetMerchantLocation = new ArrayList<>();


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(String... arg0) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        ServiceHandler serviceClient = new ServiceHandler();

        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETAREASERVICED, 2, params);
        if (json != null) {

            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayGetMerchantLocation = jsonObj.getJSONArray("details");
                int len = jsonArrayGetMerchantLocation.length();
                for (int i = 0; i < len; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    jsonObjectGetMerchantLocation = jsonArrayGetMerchantLocation.getJSONObject(i);
                    // getDouble throws JSONException if a field is missing or not numeric; maps
                    // built for earlier elements stay in the list and are still applied.
                    double merchant_lat = jsonObjectGetMerchantLocation.getDouble("latitude");
                    double merchant_lng = jsonObjectGetMerchantLocation.getDouble("longitude");
                    double radius = jsonObjectGetMerchantLocation.getDouble("radius");
                    // Concatenation stores Double.toString of the value, e.g. 12.5 becomes "12.5",
                    // which parseDouble turns back into the same double later.
                    map.put("latitude", "" + merchant_lat);
                    map.put("longitude", "" + merchant_lng);
                    map.put("radius", "" + radius);
                    arrayListGetMerchantLocation.add(map);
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

        // Every map overwrites the same three fields, so with several elements the last one wins;
        // with none, Constants keeps its earlier values and those are what gets saved below.
        for(HashMap<String, String> map : arrayListGetMerchantLocation){
            for(Map.Entry<String, String> mapEntry : map.entrySet()){
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if(key == "latitude")
                    Constants.merchant_lat = Double.parseDouble(value);
                else if(key == "longitude")
                    Constants.merchant_lng = Double.parseDouble(value);
                else if(key == "radius")
                    Constants.radius = Double.parseDouble(value);


            }
        }
        AreaServicePrefData areaServicePrefData = AreaServicePrefData.getInstance();
        // The array order is longitude, latitude, radius, so anything reading these preferences
        // has to use that order.
        areaServicePrefData.putAreaServiceDetailsPref(mActivity, new String[]{"" + Constants.merchant_lng, "" + Constants.merchant_lat, "" + Constants.radius});

    }
}
