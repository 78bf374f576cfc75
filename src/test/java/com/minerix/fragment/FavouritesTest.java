/*
 * Saves points from the map step as named favourites and reads them back from the map step's list.
 * After each save the activity is rebuilt, so the helpers always fetch it fresh from the kept
 * controller. Tapping a saved row reopens MainActivity on the stored point, and a booking made
 * from there carries the favourite's address_id. Saving the same point twice is refused, and the
 * stub and the list both keep a single entry.
 */
package com.minerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import minerix.callsikandar.MainActivity;
import minerix.callsikandar.R;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends Harness {
    /**
     * Kept so the helpers can read main.get() after every save instead of holding an activity
     * reference that may be stale.
     */
    private ActivityController<MainActivity> main;

    private MainActivity mapStep() {
        signIn(2, "Vikram Das", "9800000002");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** Adds the current point under the name; the activity is then recreated. */
    private MainActivity addFavourite(String name) {
        // Opens the name dialog for the point the map has settled on.
        click(main.get(), R.id.textViewaddfavourite);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return main.get();
    }

    /** The favourites list of the map step on screen. */
    private static ListView favourites(MainActivity activity) {
        // The list sits in the fragment's own view, so it is looked up there and not through the
        // activity.
        return (ListView) step(activity).getView().findViewById(R.id.listViewfavouritesaddresses);
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row through the adapter with no recycled view, so its text can be read
        // without the list being laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addedFavouritesAreListedAndOneBooksWithItsAddress() throws Exception {
        MainActivity activity = mapStep();
        // Before any favourite exists, the map step shows its empty-state text.
        assertEquals(View.VISIBLE, step(activity).getView().findViewById(R.id.textViewnofavouriteaddress).getVisibility());

        settleMap(activity, 19.0728, 72.8326, BookingTest.KHAR);
        activity = addFavourite("Home");
        assertEquals("Address added to the Favourites", ShadowToast.getTextOfLatestToast());
        settleMap(activity, 19.1136, 72.8697, address("4 Marol Naka", "Andheri East", "Mumbai", "400059"));
        activity = addFavourite("Office");

        ListView list = favourites(activity);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Home", row(list, 0, R.id.textViewaddressname));
        assertEquals("21 Linking Road, Khar West, Mumbai", row(list, 0, R.id.textviewfavouriteaddress));
        assertEquals("Office", row(list, 1, R.id.textViewaddressname));

        // Tapping a row starts a new MainActivity whose map step gets the favourite's point in its
        // "selected_lat" argument.
        list.getAdapter().getView(0, null, list).performClick();
        MainActivity reopened = follow(MainActivity.class);
        assertEquals(19.0728, step(reopened).getArguments().getDouble("selected_lat"), 0);
        click(reopened, R.id.textViewconfirmlocation);
        choose(reopened, R.id.radioButtonautomatic);
        answer(AlertDialog.BUTTON_POSITIVE);
        JSONObject request = stub.requests.getJSONObject(2);
        // The first favourite stored by the stub has id 1, and a booking made from it sends that
        // as address_id.
        assertEquals("1", request.getString("address_id"));
        assertEquals("21 Linking Road", request.getString("addressline0"));
        assertEquals("19.0728", request.getString("latitude"));
    }

    @Test
    public void samePointTwiceIsAlreadyAdded() {
        MainActivity activity = mapStep();
        settleMap(activity, 19.0728, 72.8326, BookingTest.KHAR);
        addFavourite("Home");
        activity = addFavourite("Home again");
        assertEquals("Address already added to Favourites", ShadowToast.getTextOfLatestToast());
        // Only one favourite reaches the stub, and the list still shows a single row.
        assertEquals(1, stub.favourites.length());
        assertEquals(1, favourites(activity).getAdapter().getCount());
    }
}
