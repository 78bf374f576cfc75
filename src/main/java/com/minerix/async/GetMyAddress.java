/*
 * Loads the user's saved favourite addresses and shows them in a list on the hosting activity.
 * doInBackground sends the API key and user id, notes whether any body came back, and turns each
 * element of "details" into a map of fourteen string fields. onPostExecute looks up the list,
 * progress bar and empty-message views, chooses which one is visible from the received flag and
 * the array length, and attaches a ListViewAdapterGetMyAddress built from the maps.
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

import com.minerix.adapter.ListViewAdapterGetMyAddress;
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

public class GetMyAddress extends AsyncTask<String, Void, Void> {
    Activity mActivity;
    JSONArray jsonArrayGetMyAddress = null;
    JSONObject jsonObjectGetMyAddress;
    ArrayList<HashMap<String, String>> arrayListGetMyAddress = new ArrayList<HashMap<String, String>>();
    ListViewAdapterGetMyAddress adapterGetMyAddress;
    /**
     * Together with is_data_received, this count picks which view is visible in onPostExecute.
     */
    int json_array_len = 0;
    int is_data_received = 0; //flag

    public GetMyAddress(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * These stay null until initView runs in onPostExecute.
     */
    ListView lvGetMyAddress;
    ProgressBar progressBar;
    TextView tvYouHaveNoFavourite;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();



    }

    @Override
    protected Void doInBackground(String... arg0) {

        String user_id = arg0[0];
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("user_id", user_id));
        ServiceHandler serviceClient = new ServiceHandler();

        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETMYADDRESS, 2, params);
        if (json != null) {
            // Set as soon as any body arrives, even if parsing fails afterwards.
            is_data_received = 1;


            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayGetMyAddress = jsonObj.getJSONArray("details");
                // The length is stored before the loop, so if an element fails to parse this still
                // counts every element while the list holds fewer.
                json_array_len = jsonArrayGetMyAddress.length();
                for (int i = 0; i < json_array_len; i++) {
                    HashMap<String, String> map = new HashMap<>();
                    jsonObjectGetMyAddress = jsonArrayGetMyAddress.getJSONObject(i);
                    // getString throws JSONException on a missing key and turns other value types
                    // into text, e.g. the number 12.5 becomes "12.5".
                    String json_user_id = jsonObjectGetMyAddress.getString("user_id");
                    String address_id = jsonObjectGetMyAddress.getString("address_id");
                    String address_name = jsonObjectGetMyAddress.getString("addressname");
                    String latitude = jsonObjectGetMyAddress.getString("latitude");
                    String longitude = jsonObjectGetMyAddress.getString("longitude");
                    String address_line0 = jsonObjectGetMyAddress.getString("addressline0");
                    String address_line1 = jsonObjectGetMyAddress.getString("addressline1");
                    String address_line2 = jsonObjectGetMyAddress.getString("addressline2");
                    String address_line3 = jsonObjectGetMyAddress.getString("addressline3");
                    String locality = jsonObjectGetMyAddress.getString("locality");
                    String city = jsonObjectGetMyAddress.getString("city");
                    String state = jsonObjectGetMyAddress.getString("state");
                    String country = jsonObjectGetMyAddress.getString("country");
                    String pincode = jsonObjectGetMyAddress.getString("pincode");

                    // The map keys repeat the server's field names, so code reading these maps
                    // must use the same keys.
                    map.put("user_id", json_user_id);
                    map.put("address_id", address_id);
                    map.put("addressname", address_name);
                    map.put("latitude", latitude);
                    map.put("longitude", longitude);
                    map.put("addressline0", address_line0);
                    map.put("addressline1", address_line1);
                    map.put("addressline2", address_line2);
                    map.put("addressline3", address_line3);
                    map.put("locality", locality);
                    map.put("city", city);
                    map.put("state", state);
                    map.put("country", country);
                    map.put("pincode", pincode);


                    arrayListGetMyAddress.add(map);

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
        // Must run first because the three view fields are null until then; if an id is not in the
        // activity's current layout, findViewById returns null and the calls below throw.
        initView();

        // Three cases: a body with entries shows the list, a body with an empty array shows the
        // no-favourites text, and no body leaves only the progress bar visible.
        if (is_data_received != 0 && json_array_len != 0) {
            progressBar.setVisibility(View.GONE);
            lvGetMyAddress.setVisibility(View.VISIBLE);
            tvYouHaveNoFavourite.setVisibility(View.GONE);
        } else if (is_data_received != 0 && json_array_len == 0) {
            tvYouHaveNoFavourite.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            lvGetMyAddress.setVisibility(View.GONE);
        }

        if (is_data_received == 0) {
            progressBar.setVisibility(View.VISIBLE);
            lvGetMyAddress.setVisibility(View.GONE);
            tvYouHaveNoFavourite.setVisibility(View.GONE);
        }

        // The adapter is set in every case, even when the list is empty.
        adapterGetMyAddress = new ListViewAdapterGetMyAddress(mActivity, arrayListGetMyAddress);
        lvGetMyAddress.setAdapter(adapterGetMyAddress);
    }

    private void initView() {
        tvYouHaveNoFavourite = (TextView) mActivity.findViewById(R.id.textViewnofavouriteaddress);
        lvGetMyAddress = (ListView) mActivity.findViewById(R.id.listViewfavouritesaddresses);
        progressBar = (ProgressBar) mActivity.findViewById(R.id.progressbar);
    }
}
