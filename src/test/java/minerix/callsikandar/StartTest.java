/*
 * Checks what MainActivity does at launch. With no saved user it finishes at once and passes
 * control to LoginActivity. With a signed-in user it fills the drawer header and its five rows,
 * shows MapFragment, asks for no rating, and saves fare settings that a later launch loads into
 * Constants. The test then opens and closes the drawer with the menu key, back and the home item.
 * Each time, settle runs the looper and the drawer's scroll, because no frames are drawn in the
 * test.
 */
package minerix.callsikandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.minerix.fragment.Harness;
import com.minerix.fragment.MapFragment;
import com.minerix.utils.Constants;
import com.minerix.utils.FareDetailsPrefData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends Harness {

    @Test
    public void withoutSavedUserOpensLoginAndFinishes() {
        MainActivity main = launch(MainActivity.class);
        // Finishing at once shows that the activity stops as soon as it finds no saved user.
        assertTrue(main.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void savedUserSeesDrawerAndMapAndFareIsFetched() {
        signIn(2, "Vikram Das", "9800000002");
        MainActivity main = launch(MainActivity.class);
        assertFalse(main.isFinishing());
        assertEquals("Vikram Das", text(main, R.id.textViewusername));
        assertEquals("9800000002", text(main, R.id.textViewusermobile));
        ListView rows = main.findViewById(R.id.navDrawerList);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("My Requests", rows.getAdapter().getItem(1));
        assertTrue(step(main) instanceof MapFragment);
        // Nothing of this user's awaits a rating.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // GetDriverPrice saved the stand-in's fare settings; the next start reads them back.
        assertEquals(333, FareDetailsPrefData.getInstance().getIntPref(main, FareDetailsPrefData.FLAT_RATE));
        // Setting fixed_charges to zero first proves that the next launch writes 333 back from the
        // saved preferences. Without this step, a value left over from the first launch would pass
        // the check.
        Constants.fixed_charges = 0;
        launch(MainActivity.class);
        assertEquals(333, Constants.fixed_charges);
        assertEquals(4, Constants.fixed_hours);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View panel = main.findViewById(R.id.navDrawerPanel);
        // Each key or menu action is followed by settle, because isDrawerOpen reports the new
        // state only after the slide has finished. Back closes the open drawer instead of
        // finishing the activity.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(panel));
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(panel));
        assertFalse(main.isFinishing());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(panel));
    }

    /** Runs the drawer's slide to its end; nothing draws here to drive it. */
    private static void settle(DrawerLayout drawer) {
        // Twenty frames of 50 ms advance the clock by one second in total. After each frame,
        // computeScroll moves the slide forward by the time that has passed.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
