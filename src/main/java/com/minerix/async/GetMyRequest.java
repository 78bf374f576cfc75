/*
 * Fetches one user's requests from the server on a background thread and shows them in a list on
 * the activity's screen. doInBackground posts the API key and user id and turns each entry of the
 * reply's "details" array into a map of seven string fields. It also records whether any reply
 * came and how long the array was. onPostExecute runs on the UI thread: it looks up the views,
 * picks one of three visibility states from those two values and binds the collected maps to a new
 * adapter.
 */
package com.minerix.async;

import minerix.callsikandar.R;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minerix.adapter.ListViewAdapterGetRequest;
import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyRequest extends AsyncTask<String, Void, Void> {

    Activity mActivity;

    public GetMyRequest (Activity activity) {
        mActivity = activity;
    }

    ListViewAdapterGetRequest adapterGetRequest;
    ListView listViewMyRequest;
    TextView tvNoRequests;
    ProgressBar progressBar;
    JSONArray jsonArrayGetRequest = null;
    ArrayList<HashMap<String, String>> arrayListGetRequest = new ArrayList<HashMap<String, String>>();
    /**
     * Holds the array length as reported, not the count of maps added. If the third of five
     * entries lacks a field, the loop stops with 2 maps while this stays 5, so the list state is
     * still chosen.
     */
    int json_array_len = 0;
    int is_data_received = 0; // stays 0 until a response is received from the server

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... arg) {
        // The first argument must be the user id; a call with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        String user_id = arg[0];

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("user_id", user_id));
        ServiceHandler serviceClient = new ServiceHandler();
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETMYREQUEST, 2, params);

        if (json != null) {
            // Set before parsing, so a reply that is not JSON or has no "details" still counts as
            // received, with json_array_len at 0, and ends in the "no requests" state.
            is_data_received = 1;
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayGetRequest = jsonObj.getJSONArray("details");
                json_array_len = jsonArrayGetRequest.length();
                for (int i = 0; i < json_array_len; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject c = jsonArrayGetRequest.getJSONObject(i);
                    int request_id = c.getInt("request_id");
                    String date = c.getString("date");
                    String time = c.getString("time");
                    String status = c.getString("status");
                    String driver_name = c.getString("driver_name");
                    String driver_mobile = c.getString("driver_mobile");
                    String driver_id = c.getString("driver_id");
                    // request_id is read as an int and stored back as text, so a non-numeric id
                    // makes getInt throw and ends the loop.
                    map.put("request_id", request_id + "");
                    map.put("date", date);
                    map.put("time", time);
                    map.put("status", status);
                    map.put("driver_name", driver_name);
                    map.put("driver_mobile", driver_mobile);
                    map.put("driver_id", driver_id);
                    arrayListGetRequest.add(map);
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
        // The views are looked up only here, on the UI thread, from whatever layout the activity
        // holds at that moment.
        initView();
        if (is_data_received != 0 && json_array_len != 0) {
            progressBar.setVisibility(View.GONE);
            listViewMyRequest.setVisibility(View.VISIBLE);
            tvNoRequests.setVisibility(View.GONE);
        } else if (is_data_received != 0 && json_array_len == 0) {
            tvNoRequests.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            listViewMyRequest.setVisibility(View.GONE);
        }
        // With no reply the spinner is left showing and both the list and the empty text are
        // hidden; nothing retries.
        if (is_data_received == 0) {
            progressBar.setVisibility(View.VISIBLE);
            listViewMyRequest.setVisibility(View.GONE);
            tvNoRequests.setVisibility(View.GONE);
        }
        // The adapter is built in every case, so with no reply or no entries the list gets an
        // empty adapter.
        adapterGetRequest = new ListViewAdapterGetRequest(mActivity, arrayListGetRequest);
        adapterGetRequest.notifyDataSetChanged();
        listViewMyRequest.setAdapter(adapterGetRequest);
    }

    private void initView() {
        listViewMyRequest = (ListView) mActivity.findViewById(R.id.listviewmyrequests);
        tvNoRequests = (TextView) mActivity.findViewById(R.id.textViewnorequests);
        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressbar);
    }
}
