/*
 * Sends a rating and remark for one request to the server and shows nothing in return.
 * doInBackground takes the request id, rating and remark, in that order, posts them with the API
 * key, and reads the "status" of each "details" entry without keeping it. onPostExecute does
 * nothing, so the caller gets no success or failure signal.
 */
package com.minerix.async;

import android.os.AsyncTask;
import android.util.Log;

import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRating extends AsyncTask<String, Void, Void> {

    /**
     * This task holds no activity, so it touches no views.
     */
    JSONArray jsonArraySubmitRating = null;
    JSONObject jsonObjectSubmitRating;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... arg) {
        String request_id = arg[0];
        String rating = arg[1];
        String remark = arg[2];
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("request_id", request_id));
        params.add(new BasicNameValuePair("rating", rating));
        params.add(new BasicNameValuePair("remark", remark));
        ServiceHandler serviceClient = new ServiceHandler();
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_SUBMITRATING, 2, params);
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArraySubmitRating = jsonObj.getJSONArray("details");
                int len = jsonArraySubmitRating.length();
                for (int i = 0; i < len; i++) {
                    jsonObjectSubmitRating = jsonArraySubmitRating.getJSONObject(i);
                    // The value is dropped; a missing "status" only throws, and the exception is
                    // caught and printed.
                    jsonObjectSubmitRating.getInt("status");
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
    }
}
