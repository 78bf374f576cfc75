/*
 * Sends a one-time code check to the backend as a form POST on a background thread. The reply body
 * is not read, so callers get no verdict from this task. Only a missing reply is logged.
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

/**
 * Posts the mobile number (arg[0]) and the entered code (arg[1]) for the backend to check against
 * the code it sent.
 */
public class CheckOTP extends AsyncTask<String, Void, Void> {
    /**
     * Not final, so a subclass can post the same mobile and otp fields to another endpoint;
     * OTPUsed sets it in its constructor.
     */
    String url = AppConfigURL.URL_CHECKOTP;

    @Override
    protected Void doInBackground(String... arg) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("mobile", arg[0]));
        params.add(new BasicNameValuePair("otp", arg[1]));
        ServiceHandler serviceClient = new ServiceHandler();
        // A null answer covers every failure ServiceHandler reports, whether a non-200 status, a
        // timeout or a bad URL.
        if (serviceClient.makeServiceCall(url, 2, params) == null) {
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");
        }
        return null;
    }
}
