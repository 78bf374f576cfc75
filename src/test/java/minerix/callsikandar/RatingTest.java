/*
 * Checks the rating dialog that MainActivity opens at start: it fills the dialog's star bar and
 * remark field, clicks the positive button, and then checks the dialog, the toast and the rating
 * fields stored on the first row of the harness's request data. Call ratingDialogAtStart first,
 * because rate works on the dialog it returns.
 */
package minerix.callsikandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.minerix.fragment.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RatingTest extends Harness {

    /** Signs in user 1, whose request 1 is completed and not yet rated; the dialog opens. */
    private AlertDialog ratingDialogAtStart() {
        signIn(1, "Asha Rao", "9800000001");
        launch(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void rate(AlertDialog dialog, int stars, String remark) {
        View view = shadowOf(dialog).getView();
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) view.findViewById(R.id.editTextratingcomment)).setText(remark);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void completedRequestIsRatedOnce() throws Exception {
        AlertDialog dialog = ratingDialogAtStart();
        rate(dialog, 2, "Arrived late");
        assertFalse(dialog.isShowing());
        JSONObject request = stub.requests.getJSONObject(0);
        assertEquals(2, request.getInt("rating"));
        assertEquals("Arrived late", request.getString("remark"));

        // Clears Robolectric's record of the last dialog. Without this, getLatestAlertDialog would
        // still return the first dialog after the second launch, even though that launch shows
        // none.
        ShadowAlertDialog.reset();
        launch(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lowRatingNeedsRemark() {
        AlertDialog dialog = ratingDialogAtStart();
        // Two stars with an empty remark are refused: a toast appears, the dialog stays open and
        // nothing is stored. Three stars with an empty remark are accepted, so the point where a
        // remark becomes required lies between 2 and 3.
        rate(dialog, 2, "");
        assertEquals("Please enter a remark", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(stub.requests.optJSONObject(0).has("rating"));
        rate(dialog, 3, "");
        assertFalse(dialog.isShowing());
    }
}
