/*
 * Loads the charges and the terms for one service and subscription, and adds each as a line of
 * text under its own heading on the activity's screen. doInBackground makes two posts in turn with
 * the same parameters, one for prices and one for terms. It copies the "price" or "terms" field of
 * each "details" entry into its own list. onPostExecute adds one white TextView per entry to the
 * matching layout, terms first, and sets the shared static flags when a non-empty value appears.
 * Only when both flags are set does it hide the spinner and show the two headings.
 */
package com.minerix.async;

import minerix.callsikandar.R;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class GetPriceAndTerms extends AsyncTask<String, Void, Void> {


    Activity mActivity;

    public GetPriceAndTerms(Activity activity) {
        mActivity = activity;
    }

    ProgressBar progressBar;
    TextView tvCharges;
    TextView tvTerms;
    LinearLayout llCharges;
    LinearLayout llTerms;

    /**
     * These hold the last parsed array and element of each reply; they are written only in
     * doInBackground.
     */
    JSONArray jsonArrayPrice = null;
    JSONObject jsonObjectPrice;
    JSONArray jsonArrayTerms = null;
    JSONObject jsonObjectTerms;

    ArrayList<HashMap<String, String>> arrayListPrice = new ArrayList<>();
    ArrayList<HashMap<String, String>> arrayListTerms = new ArrayList<>();
    /**
     * These flags are static, so they are shared by all instances. Each fetch sets them back to 0
     * before it starts.
     */
    static int is_price = 0;
    static int is_terms = 0;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        is_price = 0;
        is_terms = 0;
    }

    @Override
    protected Void doInBackground(String... arg) {
        // Two arguments are required, the service id and then the subscription id, both sent as
        // given.
        String service = arg[0];
        String service_subscription = arg[1];
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("service_id", service));
        params.add(new BasicNameValuePair("service_subscription_id", service_subscription));
        // One handler and one parameter list serve both calls. The terms call runs only after the
        // price reply has been handled, and a failed price call does not stop it.
        ServiceHandler serviceClient = new ServiceHandler();
        String json2 = serviceClient.makeServiceCall(AppConfigURL.URL_GETDATAPRICE, 2, params);
        if (json2 != null) {
            try {
                JSONObject jsonObj = new JSONObject(json2);
                jsonArrayPrice = jsonObj.getJSONArray("details");
                int len = jsonArrayPrice.length();
                // looping through all prices
                for (int i = 0; i < len; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    jsonObjectPrice = jsonArrayPrice.getJSONObject(i);
                    String price = jsonObjectPrice.getString("price");
                    map.put("price", price);
                    // If an entry lacks "price", getString throws and the remaining entries are
                    // skipped, but those already added stay.
                    arrayListPrice.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");
        }


        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETDATATERMS, 2, params);
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayTerms = jsonObj.getJSONArray("details");
                int len = jsonArrayTerms.length();
                // looping through all terms
                for (int i = 0; i < len; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    jsonObjectTerms = jsonArrayTerms.getJSONObject(i);
                    String terms = jsonObjectTerms.getString("terms");
                    map.put("terms", terms);
                    arrayListTerms.add(map);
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
        // The layouts are looked up on each run and rows are appended, not replaced, so running
        // this task twice on the same screen shows every row twice.
        initView();

        for (HashMap<String, String> map : arrayListTerms)
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if (key == "terms") {
                    // An empty string still gets a row reading "- ", but it does not count toward
                    // showing the headings.
                    if (!value.equals("")) {
                        is_terms = 1;
                    }
                    LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv = new TextView(mActivity);
                    tv.setLayoutParams(l_params);
                    tv.setText("- " + value);
                    // The text is 15dp. The padding values below are raw pixels.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv.setPadding(0, 8, 15, 8);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    llTerms.addView(tv);
                }
            }

        for (HashMap<String, String> map : arrayListPrice)
            for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if (key == "price") {
                    if (!value.equals("")) {
                        is_price = 1;
                    }
                    LinearLayout.LayoutParams l_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv = new TextView(mActivity);
                    tv.setLayoutParams(l_params);
                    tv.setText("- " + value);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv.setPadding(0, 8, 15, 8);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    llCharges.addView(tv);
                }
            }
        // Both lists need at least one non-empty value. For example, one price "100" and an empty
        // terms array leave is_terms at 0, so the spinner stays up and both headings are hidden
        // even though the "- 100" row was already added.
        if (is_terms != 0 && is_price != 0) {
            progressBar.setVisibility(View.GONE);
            tvCharges.setVisibility(View.VISIBLE);
            tvTerms.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            tvCharges.setVisibility(View.GONE);
            tvTerms.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the spinner, the two row containers and the two heading texts by id; an id missing
     * from the current layout leaves that field null.
     */
    private void initView() {
        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressbar);
        llCharges = (LinearLayout) mActivity.findViewById(R.id.linearLayoutcharges);
        llTerms = (LinearLayout) mActivity.findViewById(R.id.linearLayoutterms);
        tvTerms = (TextView) mActivity.findViewById(R.id.textView24);
        tvCharges = (TextView) mActivity.findViewById(R.id.textView23);
    }
}
