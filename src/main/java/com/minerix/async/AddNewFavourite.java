/*
 * Fetches one favourite address into the server in the background and reports the result with
 * short toasts. onPreExecute shows a progress dialog. doInBackground turns twelve positional
 * strings plus the API key into request parameters, sends them through ServiceHandler and reads a
 * status from each element of the "details" array. onPostExecute, on the UI thread, closes the
 * dialog and recreates the hosting activity.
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

public class AddNewFavourite extends AsyncTask<String, Void, Void> {
    ProgressDialog pDialog;
    Activity mActivity;
    JSONArray jsonArrayAddNewFavourite = null;
    JSONObject jsonObjectAddNewFavourite;

    /**
     * The activity backs the dialog, the toasts and the final recreate, so it has to outlive the
     * task.
     */
    public AddNewFavourite(Activity activity) {
        this.mActivity = activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage("Saving...");
        // Cancelable lets the back key close the dialog, but the task keeps running and
        // onPostExecute still dismisses it and recreates the activity.
        pDialog.setCancelable(true);
        pDialog.show();

    }

    @Override
    protected Void doInBackground(String... arg0) {

        // Callers must pass at least twelve strings in exactly this order; fewer throws
        // ArrayIndexOutOfBoundsException on the worker thread, and extra values are ignored.
        String user_id = arg0[0];
        String address_name = arg0[1];
        String latitude = arg0[2];
        String longitude = arg0[3];
        String addressline0 = arg0[4];
        String addressline1 = arg0[5];
        String addressline2 = arg0[6];
        String addressline3 = arg0[7];
        String locality = arg0[8];
        String city = arg0[9];
        String state = arg0[10];
        String country = arg0[11];

        List<NameValuePair> params = new ArrayList<>();
        // The API key goes first, then each field under the server's own parameter name, e.g.
        // address_name is sent as "addressname".
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("addressname", address_name));
        params.add(new BasicNameValuePair("latitude", latitude));
        params.add(new BasicNameValuePair("longitude", longitude));
        params.add(new BasicNameValuePair("addressline0", addressline0));
        params.add(new BasicNameValuePair("addressline1", addressline1));
        params.add(new BasicNameValuePair("addressline2", addressline2));
        params.add(new BasicNameValuePair("addressline3", addressline3));
        params.add(new BasicNameValuePair("locality", locality));
        params.add(new BasicNameValuePair("city", city));
        params.add(new BasicNameValuePair("state", state));
        params.add(new BasicNameValuePair("country", country));
        ServiceHandler serviceClient = new ServiceHandler();

        String json = serviceClient.makeServiceCall(AppConfigURL.URL_ADDNEWFAVOURITE, 2, params);
        // A null result means no body came back; then no toast is shown, only a log line, and the
        // activity is still recreated afterwards.
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayAddNewFavourite = jsonObj.getJSONArray("details");
                int len = jsonArrayAddNewFavourite.length();
                for (int i = 0; i < len; i++) {
                    jsonObjectAddNewFavourite = jsonArrayAddNewFavourite.getJSONObject(i);
                    int status = jsonObjectAddNewFavourite.getInt("status");
                    // Each element of "details" gets its own toast, so a two-element array shows
                    // two. Status 0 reports a duplicate, 1 reports success, and any other value
                    // shows nothing.
                    switch (status) {
                        case 0:
                            // Toasts must be posted to the UI thread because doInBackground runs
                            // on a worker thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "Address already added to Favourites", Toast.LENGTH_SHORT).show();

                                }
                            });
                            break;
                        case 1:
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, "Address added to the Favourites", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }
                }
            } catch (final JSONException e) {
                // A malformed body or a missing "details" or "status" ends parsing here with a
                // notice. The dialog still closes and the activity is still recreated.
                e.printStackTrace();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "Address could not be added to Favourites", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {

        // Runs after doInBackground returns whatever the outcome, so the activity is restarted
        // even when nothing was saved.
        pDialog.dismiss();
        mActivity.recreate();
    }
}
