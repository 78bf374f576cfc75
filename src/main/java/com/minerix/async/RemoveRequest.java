/*
 * Shows a progress dialog and posts the cancel request in the background. It then reads a status
 * from the first level of the JSON reply. Back on the main thread it dismisses the dialog, shows a
 * toast and recreates the activity. The result reaches the main thread only through the status
 * field, which doInBackground sets and onPostExecute reads.
 */
package com.minerix.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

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

/**
 * Cancels one of the user's requests: arg[0] is the user id and arg[1] the request id. The
 * server's verdict is shown as a toast and the activity is recreated, so its list loads again.
 */
public class RemoveRequest extends AsyncTask<String, Void, Void> {
    ProgressDialog pDialog;
    Activity mActivity;
    JSONArray jsonArrayRemoveRequest = null;
    JSONObject jsonObjectRemoveRequest;
    /**
     * Stays 0 unless the reply carries a status. If "details" holds several entries, the last
     * one's status is the one kept.
     */
    int status = 0;

    public RemoveRequest(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage("Cancelling...");
        pDialog.setCancelable(true);
        pDialog.show();
    }

    @Override
    protected Void doInBackground(String... arg) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("user_id", arg[0]));
        params.add(new BasicNameValuePair("request_id", arg[1]));
        ServiceHandler serviceClient = new ServiceHandler();
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_REMOVEREQUEST, 2, params);
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // A reply without a "details" array throws JSONException, which leaves status at
                // 0.
                jsonArrayRemoveRequest = jsonObj.getJSONArray("details");
                for (int i = 0; i < jsonArrayRemoveRequest.length(); i++) {
                    jsonObjectRemoveRequest = jsonArrayRemoveRequest.getJSONObject(i);
                    status = jsonObjectRemoveRequest.getInt("status");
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
        // The dialog was created in onPreExecute, so this runs only after that step.
        pDialog.dismiss();
        // Only a status of exactly 1 counts as cancelled. No reply, a parse failure or any other
        // value such as 0 or 2 all give the failure toast.
        if (status == 1) {
            Toast.makeText(mActivity, "Your request has been cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "The request could not be cancelled", Toast.LENGTH_SHORT).show();
        }
        // Runs whatever the outcome, so the screen reloads even when the cancel failed.
        mActivity.recreate();
    }
}
