/*
 * Shows a progress dialog while a send-code request is posted. The reply is parsed in the
 * background, and its values are written into LoginActivity's static fields. Callers read those
 * fields afterwards; LoginFragment1 moves on to LoginFragment2 without waiting, so the code may
 * arrive after that screen is shown. The dialog is dismissed in onPostExecute whatever the result.
 */
package com.minerix.async;

import minerix.callsikandar.LoginActivity;

import android.app.Activity;
import android.app.ProgressDialog;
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

/**
 * Has the backend send a code to the mobile number (arg[0]). The code it answers goes to
 * LoginActivity.otp, which LoginFragment2 compares with, and whether the number already belongs to
 * a user goes to LoginActivity.number_status. Used for the first code and for every resend.
 */
public class ResendOTP extends AsyncTask<String, Void, Void> {

    Activity mActivity;
    ProgressDialog progressDialog;
    JSONArray jsonArrayResendOTP = null;
    JSONObject jsonObjectResendOTP;

    public ResendOTP(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("Sending OTP...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... arg) {
        // Exactly one argument is read; any further arguments are ignored.
        String mobile = arg[0];
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("mobile", mobile));
        ServiceHandler serviceClient = new ServiceHandler();
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_SENDOTP, 2, params);
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayResendOTP = jsonObj.getJSONArray("details");
                // Each entry overwrites both fields, so with several entries the last one wins.
                // With an empty array or no reply, the values from the previous send stay in
                // place.
                for (int i = 0; i < jsonArrayResendOTP.length(); i++) {
                    jsonObjectResendOTP = jsonArrayResendOTP.getJSONObject(i);
                    // getInt throws when the key is absent or not numeric. The catch below then
                    // leaves number_status unchanged, even though otp may already be set.
                    LoginActivity.otp = jsonObjectResendOTP.getInt("otp");
                    LoginActivity.number_status = jsonObjectResendOTP.getInt("number_status");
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
        // The dialog is cancelable, so the user may already have closed it. The request keeps
        // running either way.
        progressDialog.dismiss();
    }
}
