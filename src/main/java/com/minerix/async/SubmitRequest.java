/*
 * Submits a new or changed booking to the server while a blocking progress dialog is shown, then
 * returns to the main screen. doInBackground posts seventeen values, given in a fixed order, plus
 * the API key. For each "details" entry it posts a system notification chosen by that entry's
 * status, passing that work to the UI thread. A missing or unreadable reply is recorded in failed,
 * which onPostExecute checks after closing the dialog. On failure it shows a short notice;
 * otherwise it clears the booking fields in Constants and restarts MainActivity as a new task.
 */
package com.minerix.async;

import minerix.callsikandar.MainActivity;
import minerix.callsikandar.MyRequestsActivity;
import minerix.callsikandar.R;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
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

public class SubmitRequest extends AsyncTask<String, Void, Void> {

    Activity mActivity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; neither back nor a tap outside can
     * dismiss it in between.
     */
    private ProgressDialog pDialog;

    public SubmitRequest(Activity activity) {
        mActivity = activity;
    }

    JSONArray jsonArraySendRequest = null;
    JSONObject jsonObjectSendRequest;
    /** Set when no answer came or it could not be read. */
    boolean failed = false;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(mActivity.getString(R.string.submitting_request));
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    @Override
    protected Void doInBackground(String... arg) {
        // The arguments must come in this order, seventeen in all: request id, user id, date,
        // time, car type, address id, latitude, longitude, four address lines, locality, city,
        // state, country and pincode. Fewer throws ArrayIndexOutOfBoundsException. request_id is
        // final because the status-2 message reads it inside a Runnable.
        final String request_id = arg[0];
        String user_id = arg[1];
        String date = arg[2];
        String time = arg[3];
        String cartype = arg[4];
        String address_id = arg[5];
        String latitude = arg[6];
        String longitude = arg[7];
        String addressline0 = arg[8];
        String addressline1 = arg[9];
        String addressline2 = arg[10];
        String addressline3 = arg[11];
        String locality = arg[12];
        String city = arg[13];
        String state = arg[14];
        String country = arg[15];
        String pincode = arg[16];

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cs_api_key", Constants.api_key));
        params.add(new BasicNameValuePair("request_id", request_id));
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("date", date));
        params.add(new BasicNameValuePair("time", time));
        params.add(new BasicNameValuePair("cartype", cartype));
        params.add(new BasicNameValuePair("address_id", address_id));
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
        params.add(new BasicNameValuePair("pincode", pincode));
        ServiceHandler serviceClient = new ServiceHandler();
        String json = serviceClient.makeServiceCall(AppConfigURL.URL_SUBMITREQUEST, 2, params);
        // The URL and, below, the full reply are written to the debug log.
        Log.d("URL ", AppConfigURL.URL_SUBMITREQUEST);
        if (json != null) {
            Log.d("SERVER RESPONSE ", json);
            try {
                JSONObject jsonObj = new JSONObject(json);
                jsonArraySendRequest = jsonObj.getJSONArray("details");
                int len = jsonArraySendRequest.length();
                for (int i = 0; i < len; i++) {
                    jsonObjectSendRequest = jsonArraySendRequest.getJSONObject(i);
                    int status = jsonObjectSendRequest.getInt("status");
                    // Read for every entry, so an entry without "request_id" throws even when its
                    // status is 2, whose message uses the id passed in instead.
                    final int requestId = jsonObjectSendRequest.getInt("request_id");
                    // Status 1 reports a new booking with the id the server returned; status 2
                    // reports an update of the id that was sent. Any other status posts nothing,
                    // yet onPostExecute still treats the run as a success and leaves the screen.
                    switch (status) {
                        case 1:
                            // The notification is built and posted on the UI thread; this thread
                            // goes on with the loop without waiting for it.
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    String title = "Metro Cabs";
                                    String body = "Thank you for submitting your request. Your Request ID is " + requestId + " You will get a message with driver details in a short while.";
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setContentTitle(title)
                                            .setContentText(body)
                                            .setAutoCancel(true)
                                            // Use default vibration, sound and lights
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            // Set the content for Big Text Style
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                                    // Prepare intent which is triggered if the notification is selected
                                    Intent resultIntent = new Intent(mActivity, MyRequestsActivity.class);
                                    // Tapping the notification opens the requests screen, in a
                                    // fresh task, for the user id held in Constants when the
                                    // notification is built.
                                    resultIntent.putExtra("user_id_main", Constants.user_id_main);
                                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Request code 0 with FLAG_UPDATE_CURRENT means every
                                    // notification here shares one PendingIntent, whose extras are
                                    // replaced by the latest.
                                    PendingIntent resultPendingIntent = PendingIntent.getActivity(mActivity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(resultPendingIntent);
                                    NotificationManager nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Both statuses use id 0, so each notification replaces the
                                    // previous one rather than stacking.
                                    nm.notify(0, builder.build());
                                }
                            });
                            break;
                        case 2:
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    String title = "Metro Cabs";
                                    // Uses the id given as the first argument, not the one in the
                                    // reply.
                                    String body = "Your Request ID " + request_id + " has been successfully updated. You will get a message with driver details in a short while.";

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setContentTitle(title)
                                            .setContentText(body)
                                            .setAutoCancel(true)
                                            // Use default vibration, sound and lights
                                            .setDefaults(Notification.DEFAULT_ALL)
                                            // Set the content for Big Text Style
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                                    // Prepare intent which is triggered if the notification is selected
                                    Intent resultIntent = new Intent(mActivity, MyRequestsActivity.class);
                                    resultIntent.putExtra("user_id_main", Constants.user_id_main);
                                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    PendingIntent resultPendingIntent = PendingIntent.getActivity(mActivity, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    builder.setContentIntent(resultPendingIntent);
                                    NotificationManager nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                    nm.notify(0, builder.build());
                                }
                            });
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Entries handled before the bad one may already have queued notifications, yet
                // the run counts as failed and the screen is not left.
                failed = true;
            }
        } else {
            Log.e("SERVER RESPONSE ", "Didn't receive any data from server!");
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The dialog is closed in every case. When no answer came or it could not be read, a
        // notice is shown and the booking stays as it is, as when there is no network. Otherwise,
        // whatever the status, the state is reset and the main screen is reopened.
        pDialog.dismiss();
        if (failed) {
            Toast.makeText(mActivity, "The request could not be submitted", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sets the fragment number to 1, the selected position to 0,0 and the request id to 0
        // before the restart. These fields are static, so any screen that reads them afterwards
        // sees these values.
        Constants.fragment_number = 1;
        Constants.selected_lat = 0;
        Constants.selected_lng = 0;
        Constants.request_id = 0;
        Intent intent = new Intent(mActivity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task, this one included,
        // so back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
    }
}
