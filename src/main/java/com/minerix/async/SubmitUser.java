/*
 * Sends the user's name, mobile and email to the sign-up endpoint in the background, then, on the
 * UI thread, saves the user's details and opens the pricing-and-terms screen. onPreExecute shows a
 * cancelable progress dialog. doInBackground posts the fields with the API key and turns the
 * "details" array into user_id/user_status maps, also writing Constants.user_id_main.
 * onPostExecute closes the dialog and either shows a retry toast or saves preferences and starts
 * the next activity. The failed flag carries the background outcome to the UI step.
 */
package com.minerix.async;

import minerix.callsikandar.PricingAndTermsActivity;
import minerix.callsikandar.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.PricingAndTermsPrefData;
import com.minerix.utils.ServiceHandler;
import com.minerix.utils.UserDetailsPrefData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitUser extends AsyncTask<String, Void, Void> {

    /**
     * Holds the parsed "details" array; only doInBackground reads it.
     */
    JSONArray jsonArraySubmitUser = null;
    /**
     * One map per element of "details", each holding "user_id" as text and "user_status"; filled
     * in the background and read in onPostExecute.
     */
    ArrayList<HashMap<String, String>> arrayListSubmitUser = new ArrayList<HashMap<String, String>>();
    ProgressDialog progressDialog;
    Activity mActivity;
    /** Set when no answer came or it could not be read. */
    boolean failed = false;
    /**
     * The activity backs the dialog, the toast, the preferences and the next screen, so it must
     * still be alive when the task finishes.
     */
    public SubmitUser (Activity activity) {
       mActivity = activity;
    }

    @Override
    protected void onPreExecute () {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    @Override
    protected Void doInBackground (String... args) {

        // Arguments must come in the order name, mobile, email; fewer than three throws
        // ArrayIndexOutOfBoundsException.
        String  user_name = args[0];
        String  user_mobile = args[1];
        String  user_email = args[2];

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("user_mobile", user_mobile));
        params.add(new BasicNameValuePair("user_name", user_name));
        params.add(new BasicNameValuePair("user_email", user_email));

        ServiceHandler serviceClient = new ServiceHandler();

        // 2 = POST
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_SUBMITUSER, 2, params);

        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // A response without a "details" array throws JSONException, which sets failed.
                jsonArraySubmitUser = jsonObj.getJSONArray("details");

                // looping through All Nodes

                for (int i = 0; i < jsonArraySubmitUser.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = jsonArraySubmitUser.getJSONObject(i);
                    // getInt throws JSONException when user_id is missing or not numeric, which
                    // marks the task as failed.
                    Constants.user_id_main = c.getInt("user_id");
                    String user_status = c.getString("user_status");

                    // The id is stored as text here and parsed back to an int in onPostExecute.
                    map.put("user_id", "" + Constants.user_id_main);
                    map.put("user_status", user_status);
                    arrayListSubmitUser.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }
        } else {
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute (Void result) {
        // The dialog is dismissed before branching so it closes on both outcomes.
        progressDialog.dismiss();
        // Nothing is saved without a user id from the server; the user can submit again.
        if (failed) {
            Toast.makeText(mActivity, "Could not sign you up, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        // Walks every collected map and sets Constants.user_id_main from its user_id entry, so the
        // last map processed wins.
        for (HashMap<String, String> map : arrayListSubmitUser) {
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if (key == "user_id") {
                    Constants.user_id_main = Integer.parseInt(value);
                }

            }
        }
        // The saved name, mobile and email come from the Constants fields, not from the arguments
        // given to execute.
        UserDetailsPrefData userDetailsPrefData = UserDetailsPrefData.getInstance();
        userDetailsPrefData.putStringPref(mActivity, UserDetailsPrefData.NAME, Constants.name);
        userDetailsPrefData.putStringPref(mActivity, UserDetailsPrefData.MOBILE, Constants.mobile);
        userDetailsPrefData.putStringPref(mActivity, UserDetailsPrefData.EMAIL, Constants.email);
        userDetailsPrefData.putIntPref(mActivity, UserDetailsPrefData.USER_ID, Constants.user_id_main);
        PricingAndTermsPrefData pricingAndTermsPrefData = PricingAndTermsPrefData.getInstance();
        // Sets the first-time flag to 1 before the pricing screen opens.
        pricingAndTermsPrefData.putIntPref(mActivity, PricingAndTermsPrefData.FIRST_TIME, 1);
        Intent intent = new Intent(mActivity, PricingAndTermsActivity.class);
        intent.putExtra("filename", "first_time");
        // NEW_TASK with CLEAR_TASK removes the existing task, so Back cannot return to the sign-up
        // screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        // The transition must be set right after startActivity to apply to this switch.
        mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_nothing);
    }
}
