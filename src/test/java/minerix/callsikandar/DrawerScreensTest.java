/*
 * Opens each drawer row from a signed-in MainActivity and checks the screen it reaches. Most of
 * the tests are fare-calculator cases: times are set through the time pickers, the end day through
 * the spinner, and the calculate button is pressed before the shown fare is read. The other rows
 * open the pricing and terms list fetched from the backend, start the dialer on the service
 * number, and open About Us. Pricing and About Us are then closed through the up item.
 */
package minerix.callsikandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.minerix.fragment.Harness;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerScreensTest extends Harness {

    private MainActivity signedIn() {
        signIn(2, "Vikram Das", "9800000002");
        return launch(MainActivity.class);
    }

    /**
     * Sets a time by opening the field's picker, changing it and pressing OK, just as a user
     * would.
     */
    private static void pick(Activity activity, int field, int hour, int minute) {
        click(activity, field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The fare shown for a start today and an end on the given day (0 today, 1 tomorrow). */
    private static String fare(FareCalculatorActivity calculator, int startHour, int startMinute, int endDay, int endHour, int endMinute) {
        pick(calculator, R.id.editTextstarttime, startHour, startMinute);
        ((Spinner) calculator.findViewById(R.id.spinnerendday)).setSelection(endDay);
        idle();
        pick(calculator, R.id.editTextendtime, endHour, endMinute);
        // On this screen this id is the calculate button.
        click(calculator, R.id.relativelayoutsavenewaddress);
        return text(calculator, R.id.textViewcalculatedfare);
    }

    private FareCalculatorActivity fareCalculator() {
        openRow(signedIn(), 0);
        return follow(FareCalculatorActivity.class);
    }

    @Test
    public void fareCalculatorUsesFetchedFareSettings() {
        FareCalculatorActivity calculator = fareCalculator();
        click(calculator, R.id.relativelayoutsavenewaddress);
        assertEquals("Please enter time first", ShadowToast.getTextOfLatestToast());
        // 10:00 to 13:00 lies within the flat hours, so it costs only the base range of 333 to
        // 399.
        assertEquals("Total Fare : ` 333 - ` 399/-", fare(calculator, 10, 0, 0, 13, 0));
    }

    @Test
    public void fareRulesForSameDayGraceNightAndNextDay() {
        FareCalculatorActivity calculator = fareCalculator();
        // Past the flat hours, each started hour is billed, with ten minutes' grace.
        assertEquals("Total Fare : ` 513 - ` 615/-", fare(calculator, 10, 20, 0, 16, 35));
        assertEquals("Total Fare : ` 333 - ` 399/-", fare(calculator, 10, 20, 0, 14, 30));
        assertEquals("Total Fare : ` 393 - ` 471/-", fare(calculator, 10, 20, 0, 14, 31));
        // Ending after 22:40 bills the night factor.
        assertEquals("Total Fare : ` 589 - ` 706/-", fare(calculator, 18, 0, 0, 23, 0));
        // Overnight: the night part at 1.5 and one more flat charge for the morning.
        assertEquals("Total Fare : ` 1282 - `1538/-", fare(calculator, 20, 0, 1, 7, 0));

        ((Spinner) calculator.findViewById(R.id.spinnerendday)).setSelection(0);
        pick(calculator, R.id.editTextstarttime, 10, 0);
        pick(calculator, R.id.editTextendtime, 9, 0);
        // An end time before the start on the same day is refused, and the end field is cleared.
        assertEquals("End time should be greater than Start time", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(calculator, R.id.editTextendtime));
        // A refused start leaves no start to bill from.
        pick(calculator, R.id.editTextendtime, 13, 0);
        // A start before 5:00 is refused; the start field is then empty, so calculating shows no
        // fare.
        pick(calculator, R.id.editTextstarttime, 4, 30);
        assertEquals("Enter time greater than 5:00", ShadowToast.getTextOfLatestToast());
        click(calculator, R.id.relativelayoutsavenewaddress);
        assertEquals("", text(calculator, R.id.textViewcalculatedfare));
    }

    @Test
    public void pricingAndTermsListsBackendEntries() {
        openRow(signedIn(), 2);
        PricingAndTermsActivity terms = follow(PricingAndTermsActivity.class);
        // Opened from the drawer, the agree button is hidden and text the sign-up path does not
        // show is visible.
        assertEquals(View.GONE, terms.findViewById(R.id.relativeLayoutiagreepricingandterms).getVisibility());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.textView23).getVisibility());
        LinearLayout charges = terms.findViewById(R.id.linearLayoutcharges);
        // Each charge from the backend becomes its own text row, each with a leading dash.
        assertEquals(3, charges.getChildCount());
        assertEquals("- Rs 60 for each further hour", ((TextView) charges.getChildAt(1)).getText().toString());
        LinearLayout conditions = terms.findViewById(R.id.linearLayoutterms);
        assertEquals("- Cancel at no cost until the driver is assigned", ((TextView) conditions.getChildAt(1)).getText().toString());
        terms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(terms.isFinishing());
    }

    @Test
    public void callOpensDialerOnServiceNumber() {
        openRow(signedIn(), 3);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call row hands the service number to the dialer and does not place the call itself.
        assertEquals("tel:+910000000000", dial.getDataString());
    }

    @Test
    public void aboutUsOpensAndUpClosesIt() {
        openRow(signedIn(), 4);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("About Us", about.getSupportActionBar().getTitle());
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }
}
