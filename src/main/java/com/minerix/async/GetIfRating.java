/*
 * Asks the server whether the given user has a trip waiting to be rated and, if so, shows a rating
 * dialog. doInBackground reads an "exist" flag and, when set, a "request_id" from each element of
 * "details". onPostExecute copies these into Constants.exist and Constants.request_id_for_rating
 * and decides on the dialog from Constants.exist. The dialog's Submit checks the rating and
 * remark, then starts a SubmitRating task with the request id, star count and remark.
 */
package com.minerix.async;

import minerix.callsikandar.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.minerix.utils.AppConfigURL;
import com.minerix.utils.Constants;
import com.minerix.utils.NetworkConnection;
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

public class GetIfRating extends AsyncTask<String, Void, Void> {
    Activity mActivity;

    public GetIfRating(Activity activity) {
        this.mActivity = activity;
    }

    JSONArray jsonArrayGetIfRating = null;
    JSONObject jsonObjectGetIfRating;
    ArrayList<HashMap<String, Integer>> arrayListGetIfRating = new ArrayList<>();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(String... arg0) {

        // Only the first argument, the user id, is used; calling with none throws
        // ArrayIndexOutOfBoundsException.
        String userid = arg0[0];
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("user_id", userid));
        ServiceHandler serviceClient = new ServiceHandler();

        String json = serviceClient.makeServiceCall(AppConfigURL.URL_GETIFRATING, 2, params);
        if (json != null) {

            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArrayGetIfRating = jsonObj.getJSONArray("details");
                for (int i = 0; i < jsonArrayGetIfRating.length(); i++) {

                    HashMap<String, Integer> map = new HashMap<String, Integer>();
                    jsonObjectGetIfRating = jsonArrayGetIfRating.getJSONObject(i);
                    // Only exist == 1 reads request_id; any other value, e.g. 2, is stored as 0
                    // and the map then holds no request_id.
                    final int exist = jsonObjectGetIfRating.getInt("exist");
                    if (exist == 1) {
                        final int request_id = jsonObjectGetIfRating.getInt("request_id");
                        map.put("exist", exist);
                        map.put("request_id", request_id);
                    } else {
                        map.put("exist", 0);
                    }
                    arrayListGetIfRating.add(map);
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
        // The last element wins; if the list is empty or the request failed, Constants.exist keeps
        // whatever value it had before this run and the check below acts on that.
        for(HashMap<String, Integer> map : arrayListGetIfRating){
            for(Map.Entry<String, Integer> mapEntry : map.entrySet()){
                String key = mapEntry.getKey();
                int value = mapEntry.getValue();
                if(key == "exist")
                    Constants.exist = value;
                else if(key == "request_id")
                    Constants.request_id_for_rating = value;
            }
        }


        if (Constants.exist != 0) { //a rating is pending for the user, so show the rating dialog

            // A null parent is enough here because the view is handed to the dialog through
            // setView.
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_rating, null);

            final RatingBar rbRating = dialogView.findViewById(R.id.ratingBar);
            Drawable progress = rbRating.getProgressDrawable();
            // Tinting the progress drawable colours the filled stars; DrawableCompat applies the
            // tint on older API levels too.
            DrawableCompat.setTint(progress, Color.rgb(240, 180, 0));
            final EditText etComment = dialogView.findViewById(R.id.editTextratingcomment);

            // These listeners are left empty on purpose: the builder only needs them to create the
            // two buttons, whose real handlers are attached in onShow.
            final AlertDialog d = new AlertDialog.Builder(mActivity)
                    .setView(dialogView)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();

            // The buttons exist only once the dialog is shown. A listener set directly on a button
            // does not close the dialog by itself, which lets Submit keep it open when the check
            // fails.
            d.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button b2 = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            final String remark = etComment.getText().toString();
                            // Rounding decides the rule: a rating of 2.5 rounds to 3 and needs no
                            // remark, while 2.0 stays 2 and needs one.
                            int stars = Math.round(rbRating.getRating());
                            if (stars < 3 && remark.length() == 0)
                                Toast.makeText(mActivity, "Please enter a remark", Toast.LENGTH_SHORT).show();
                            else {
                                // Without a network the dialog still closes and nothing is
                                // submitted.
                                if (NetworkConnection.isNetworkAvailable(mActivity)) {
                                    // The rating is rounded again the same way, so the star count
                                    // matches the one checked above; the remark may be empty when
                                    // three or more stars are given.
                                    new SubmitRating().execute(String.valueOf(Constants.request_id_for_rating), String.valueOf(Math.round(rbRating.getRating())), remark);
                                }
                                d.dismiss();

                            }
                        }
                    });
                    b2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

                }
            });

            d.show();
            // Not cancelable means the back key and outside touches do nothing; only Cancel or a
            // Submit that passes the check closes it.
            d.setCancelable(false);


        }

    }
}
