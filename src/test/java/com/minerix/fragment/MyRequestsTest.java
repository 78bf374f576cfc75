/*
 * Checks the My Requests list against the stub. The first test books twice as user 2, opens the
 * list from the booking notification, and edits request 3 through the map and date steps; the edit
 * must change the stored request in place and end with Constants.request_id back at 0. The second
 * test, as user 1, reads a seeded accepted request that shows its driver, cancels it, and sees the
 * new status after reopening the list from the drawer.
 */
package com.minerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import minerix.callsikandar.MainActivity;
import minerix.callsikandar.MyRequestsActivity;
import minerix.callsikandar.R;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minerix.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyRequestsTest extends Harness {

    private static View row(MyRequestsActivity list, int position) {
        ListView rows = list.findViewById(R.id.listviewmyrequests);
        // Every row read also checks that the list is shown and not the empty-state text.
        assertEquals(View.VISIBLE, rows.getVisibility());
        return rows.getAdapter().getView(position, null, rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MainActivity book(MainActivity main, double lat, double lng) {
        settleMap(main, lat, lng, BookingTest.KHAR);
        click(main, R.id.textViewconfirmlocation);
        choose(main, R.id.radioButtonautomatic);
        answer(AlertDialog.BUTTON_POSITIVE);
        return follow(MainActivity.class);
    }

    private static Notification lastNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first entry of the shadow manager's list as the notice this test is checking.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void listsRequestsAndEditsOne() throws Exception {
        signIn(2, "Vikram Das", "9800000002");
        MainActivity main = launch(MainActivity.class);
        // Row 1 of the drawer opens My Requests.
        openRow(main, 1);
        MyRequestsActivity empty = follow(MyRequestsActivity.class);
        // User 2 has no requests in data.json, so the list screen shows its empty-state text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textViewnorequests).getVisibility());

        // The second booking is made from the MainActivity that the first one reopened.
        main = book(book(main, 19.0728, 72.8326), 19.0600, 72.8300);
        // Tapping the booking notification opens the list for its user.
        Intent tap = shadowOf(lastNotification(main).contentIntent).getSavedIntent();
        // The booking notice carries the user id in its content intent, so opening it shows that
        // user's list.
        assertEquals(2, tap.getIntExtra("user_id_main", 0));
        MyRequestsActivity list = Robolectric.buildActivity(MyRequestsActivity.class, tap).setup().get();
        idle();
        assertEquals("3", text(row(list, 0), R.id.textViewrequestid));
        assertEquals("Pending", text(row(list, 0), R.id.textViewstatus));
        assertEquals("Pending", text(row(list, 1), R.id.textViewstatus));
        // A pending request has no driver, so the driver name is hidden.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.textViewdrivername).getVisibility());

        row(list, 0).findViewById(R.id.textVieweditrequest).performClick();
        // Confirming the edit dialog reopens MainActivity on the request's stored point.
        answer(AlertDialog.BUTTON_POSITIVE);
        MainActivity edit = follow(MainActivity.class);
        assertEquals(19.0728, step(edit).getArguments().getDouble("selected_lat"), 0);
        settleMap(edit, 19.0650, 72.8350, BookingTest.KHAR);
        click(edit, R.id.textViewconfirmlocation);
        // Editing brings back the request's car type, and the date field is filled with its stored
        // date.
        assertTrue(((RadioButton) edit.findViewById(R.id.radioButtonautomatic)).isChecked());
        assertEquals(stub.requests.getJSONObject(2).getString("date"), text(edit, R.id.editTextbookingdate));
        choose(edit, R.id.radioButtonmanual);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertTrue(lastNotification(edit).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("Your Request ID 3 has been successfully updated."));
        JSONObject request = stub.requests.getJSONObject(2);
        assertEquals("2", request.getString("cartype"));
        // The latitude is stored as "19.065": the double prints without its trailing zero.
        assertEquals("19.065", request.getString("latitude"));
        // Still four requests, two seeded and two booked, so the edit replaced request 3 and added
        // none.
        assertEquals(4, stub.requests.length());
        // request_id is cleared after the update, so the next booking creates a new request
        // instead of editing again.
        assertEquals(0, Constants.request_id);
    }

    @Test
    public void acceptedRequestShowsDriverAndCancelMarksIt() {
        // User 1's seeded data has an accepted request at row 1, with its driver's name and
        // mobile.
        signIn(1, "Asha Rao", "9800000001");
        MainActivity main = launch(MainActivity.class);
        openRow(main, 1);
        MyRequestsActivity list = follow(MyRequestsActivity.class);
        View accepted = row(list, 1);
        assertEquals("Accepted", text(accepted, R.id.textViewstatus));
        assertEquals("Imran Shaikh", text(accepted, R.id.textViewdrivername));
        assertEquals("9811100008", text(accepted, R.id.textViewdrivermobile));

        accepted.findViewById(R.id.textViewcancelrequest).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Reopening the list from the drawer fetches again, so the new status comes from the stub.
        openRow(main, 1);
        assertEquals("Cancelled by User", text(row(follow(MyRequestsActivity.class), 1), R.id.textViewstatus));
    }
}
