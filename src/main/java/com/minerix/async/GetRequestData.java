/*
 * Fetches one saved request by its id and hands its values to the main screen for editing.
 * doInBackground posts the API key and request id and turns each "details" entry into a map of six
 * string fields. onPostExecute copies date, time, car type and coordinates into static fields of
 * Constants, then sets the edit flag and starts MainActivity with "edit" extras.
 */
package com.minerix.async;

import minerix.callsikandar.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.minerix.utils.AppConfigURL;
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

public class GetRequestData extends AsyncTask<String, Void, Void> {

    Activity mActivity;

    public GetRequestData(Activity activity) {
        mActivity = activity;
    }

    JSONArray jsonArrayGetRequestData = null;
    ArrayList<HashMap<String, String>> arrayListGetRequestData = new ArrayList<>();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... arg) {
        // Requires one argument, the request id.
        String request_id = arg[0];

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("request_id", request_id));
        ServiceHandler serviceClient = new ServiceHandler();
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETDATAREQUESTEDITMODE, 2, params);
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // Getting JSON Array node
                jsonArrayGetRequestData = jsonObj.getJSONArray("details");
                int len = jsonArrayGetRequestData.length();
                for (int i = 0; i < len; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject c = jsonArrayGetRequestData.getJSONObject(i);
                    // request_id is parsed here, but onPostExecute never reads it back.
                    int req_id = c.getInt("request_id");
                    String date = c.getString("date");
                    String time = c.getString("time");
                    String cartype = c.getString("cartype");
                    String longitude = c.getString("longitude");
                    String latitude = c.getString("latitude");
                    map.put("request_id", req_id + "");
                    map.put("date", date);
                    map.put("time", time);
                    map.put("cartype", cartype);
                    map.put("latitude", latitude);
                    map.put("longitude", longitude);
                    arrayListGetRequestData.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // With several entries, each later one overwrites the fields set by an earlier one. With
        // none, because the reply was missing or unreadable, Constants keeps its previous values
        // and MainActivity still opens.
        for (HashMap<String, String> map : arrayListGetRequestData)
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if (key == "date") {
                    Constants.date = value;
                } else if (key == "time") {
                    Constants.time = value;
                } else if (key == "cartype") {
                    // cartype must be an integer string, and latitude and longitude decimal
                    // strings. Otherwise the parse throws on the UI thread, after any fields
                    // handled before it in map order have already been set.
                    Constants.cartype = Integer.parseInt(value);
                } else if (key == "latitude") {
                    Constants.selected_lat = Double.parseDouble(value);
                } else if (key == "longitude") {
                    Constants.selected_lng = Double.parseDouble(value);
                }
            }

        Intent intent = new Intent(mActivity, MainActivity.class);
        // The static edit flag is set before the start call, alongside the "filename" and "mode"
        // extras.
        Constants.edit = 1;
        intent.putExtra("filename", "edit");
        intent.putExtra("mode", 1);
        mActivity.startActivity(intent);
    }
}
