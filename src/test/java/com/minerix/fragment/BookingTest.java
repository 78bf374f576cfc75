package com.minerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import minerix.callsikandar.MainActivity;
import minerix.callsikandar.R;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;

import com.minerix.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends Harness {
    /**
     * A Mumbai address at 19.0728, 72.8326, a point the app serves; FavouritesTest and
     * MyRequestsTest reuse it.
     */
    static final Address KHAR = address("21 Linking Road", "Khar West", "Mumbai", "400052");

    /**
     * Signs in user 2 before launch, so MainActivity opens on the map step instead of forwarding
     * to login.
     */
    private MainActivity mapStep() {
        signIn(2, "Vikram Das", "9800000002");
        return launch(MainActivity.class);
    }

    @Test
    public void bookAtPointOnMap() throws Exception {
        MainActivity main = mapStep();
        settleMap(main, 19.0728, 72.8326, KHAR);
        assertEquals("21 Linking Road, Khar West", text(main, R.id.textViewselectedaddress));
        click(main, R.id.textViewconfirmlocation);
        assertTrue(step(main) instanceof DateTimeCarTypeFragment);
        assertEquals("BOOK", text(main, R.id.tvnext));

        choose(main, R.id.radioButtonautomatic);
        answer(AlertDialog.BUTTON_POSITIVE);

        // Index 2 is the third stored request; data.json already holds two, so the new booking
        // gets ID 3, which the notification text below repeats.
        JSONObject request = stub.requests.getJSONObject(2);
        assertEquals("2", request.getString("user_id"));
        assertEquals("19.0728", request.getString("latitude"));
        assertEquals("21 Linking Road", request.getString("addressline0"));
        assertEquals("400052", request.getString("pincode"));
        assertEquals("1", request.getString("cartype"));
        // The date field is whatever the date step put into Constants.date, so the test compares
        // against that value instead of a fixed date.
        assertEquals(Constants.date, request.getString("date"));
        Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith("Thank you for submitting your request. Your Request ID is 3 "));
        // After a successful booking the app starts MainActivity again, and that fresh instance
        // opens on the map step.
        MainActivity again = follow(MainActivity.class);
        assertTrue(step(again) instanceof MapFragment);
    }

    @Test
    public void bookWithTypedAddressStepsBackAndForth() throws Exception {
        MainActivity main = mapStep();
        settleMap(main, 19.0728, 72.8326, KHAR);
        click(main, R.id.textViewcantfindaddress);
        assertTrue(step(main) instanceof ManualAddressFragment);
        assertEquals("21 Linking Road", text(main, R.id.editTextaddressline0));
        type(main, R.id.editTextaddressline0, "Flat 4, Sea View");
        type(main, R.id.editTextaddressline1, "Carter Road");
        click(main, R.id.tvnext);
        assertTrue(step(main) instanceof DateTimeCarTypeFragment);

        // Going back with prev keeps the lines typed on the manual-address step.
        click(main, R.id.tvprev);
        assertEquals("Carter Road", text(main, R.id.editTextaddressline1));
        click(main, R.id.tvnext);
        // The system back from the date step also returns to the manual-address step, not to the
        // map.
        main.onBackPressed();
        idle();
        assertTrue(step(main) instanceof ManualAddressFragment);
        click(main, R.id.tvnext);
        choose(main, R.id.radioButtonmanual);
        answer(AlertDialog.BUTTON_POSITIVE);

        JSONObject request = stub.requests.getJSONObject(2);
        assertEquals("Flat 4, Sea View", request.getString("addressline0"));
        assertEquals("Carter Road", request.getString("addressline1"));
        // The manual radio button is sent as cartype "2"; automatic was sent as "1" in the first
        // test.
        assertEquals("2", request.getString("cartype"));
        follow(MainActivity.class);
    }

    @Test
    public void refusesOutsidePointMissingCarTypeAndEmptyLinesAndDeclineStays() {
        MainActivity main = mapStep();
        // A New Delhi point lies outside the served area, so confirming is refused and the map
        // step stays.
        settleMap(main, 28.6139, 77.2090, address("Janpath", "Connaught Place", "New Delhi", "110001"));
        click(main, R.id.textViewconfirmlocation);
        assertEquals("Sorry, we do not serve this area yet", ShadowToast.getTextOfLatestToast());
        assertTrue(step(main) instanceof MapFragment);

        settleMap(main, 19.0728, 72.8326, KHAR);
        click(main, R.id.textViewconfirmlocation);
        click(main, R.id.tvnext);
        // Pressing next with no car type checked shows this toast and opens no dialog.
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
        choose(main, R.id.radioButtonautomatic);
        // Declining the confirm dialog keeps step 2 and stores nothing; the count stays at the two
        // seed requests.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, Constants.fragment_number);
        assertTrue(step(main) instanceof DateTimeCarTypeFragment);
        assertEquals(2, stub.requests.length());
        // Without an answer from the server the booking stays, with a notice.
        stub.stop();
        click(main, R.id.tvnext);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The request could not be submitted", ShadowToast.getTextOfLatestToast());
        // A failed submit starts no activity and leaves the user on the date step to try again.
        assertNull(nextStarted());
        assertTrue(step(main) instanceof DateTimeCarTypeFragment);

        // Two prev presses lead from the date step back to the map step, where the manual-address
        // step can be opened again.
        click(main, R.id.tvprev);
        click(main, R.id.tvprev);
        click(main, R.id.textViewcantfindaddress);
        type(main, R.id.editTextaddressline1, "");
        click(main, R.id.tvnext);
        assertEquals("Please fill the addres", ShadowToast.getTextOfLatestToast());
        type(main, R.id.editTextaddressline0, "");
        // Clearing the toast record makes sure the next assert sees a toast raised by this click,
        // not the earlier one.
        ShadowToast.reset();
        click(main, R.id.tvnext);
        assertEquals("Please fill the addres", ShadowToast.getTextOfLatestToast());
        assertTrue(step(main) instanceof ManualAddressFragment);
    }
}
