/*
 * Walks the sign-up flow from a launch with no saved user. MainActivity forwards to LoginActivity;
 * the number gets an OTP from the stub, typing the right code moves on to the details screen, and
 * submitting those shows the terms screen, which cannot be left by back. Accepting the terms opens
 * MainActivity with the new user's name and number, and the user is saved under id 3. The second
 * test covers each refusal: a short number, a wrong code, an empty name and a server that does not
 * answer. It also checks that resend updates LoginActivity.otp and that editing the number brings
 * back the number already typed.
 */
package minerix.callsikandar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minerix.fragment.Harness;
import com.minerix.fragment.LoginFragment1;
import com.minerix.utils.UserDetailsPrefData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Harness {

    private LoginActivity sendCode(String mobile) {
        // With no user saved, MainActivity starts LoginActivity at once.
        launch(MainActivity.class);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.editTextmobile, mobile);
        click(login, R.id.textViewsendotp);
        return login;
    }

    @Test
    public void newUserSignsUpByOtpAndAcceptsTerms() {
        LoginActivity login = sendCode("9812345678");
        // The code step shows the number with the +91 prefix.
        assertEquals("+91 9812345678", text(login, R.id.textViewnumber));
        // The stub records each code it sends, keyed by number; typing the right one is enough to
        // start the details screen.
        type(login, R.id.editTextcode, String.valueOf(stub.otps.get("9812345678")));

        LoginFinalActivity details = follow(LoginFinalActivity.class);
        type(details, R.id.editTextname, "Meera Iyer");
        type(details, R.id.editTextemail, "meera@example.com");
        click(details, R.id.textViewsubmit);

        PricingAndTermsActivity terms = follow(PricingAndTermsActivity.class);
        terms.onBackPressed();
        // Back is refused on the terms screen during sign-up, and the screen stays open.
        assertEquals("Please Accept the Terms and Conditions", ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isFinishing());
        click(terms, R.id.relativeLayoutiagreepricingandterms);

        MainActivity main = follow(MainActivity.class);
        assertFalse(main.isFinishing());
        // The new MainActivity stays open and forwards nowhere else.
        assertNull(nextStarted());
        assertEquals("Meera Iyer", text(main, R.id.textViewusername));
        assertEquals("9812345678", text(main, R.id.textViewusermobile));
        // The stub gives the new user id 3, after the two seeded users.
        assertEquals(3, UserDetailsPrefData.getInstance().getIntPref(main, UserDetailsPrefData.USER_ID));
        assertEquals("Meera Iyer", stub.users.optJSONObject(2).optString("user_name"));
    }

    @Test
    public void refusesShortNumberWrongCodeAndEmptyName() {
        // Nine digits are refused, and the number step stays.
        LoginActivity login = sendCode("981234567");
        assertEquals("Please enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(login.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment1);

        type(login, R.id.editTextmobile, "9812345678");
        click(login, R.id.textViewsendotp);
        int first = stub.otps.get("9812345678");
        // One more than the real code is always wrong and, wrapping 999999 to 100000, still has
        // six digits.
        type(login, R.id.editTextcode, String.valueOf(first == 999999 ? 100000 : first + 1));
        assertEquals("OTP entered is not correct", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Resend makes a new code; edit number goes back with the number filled in.
        click(login, R.id.relativeLayout);
        assertEquals(stub.otps.get("9812345678").intValue(), LoginActivity.otp);
        click(login, R.id.imageVieweditnumber);
        assertEquals("9812345678", text(login, R.id.editTextmobile));
        click(login, R.id.textViewsendotp);
        type(login, R.id.editTextcode, String.valueOf(stub.otps.get("9812345678")));

        LoginFinalActivity details = follow(LoginFinalActivity.class);
        click(details, R.id.textViewsubmit);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Without an answer from the server nothing is saved and the user can submit again.
        type(details, R.id.editTextname, "Meera Iyer");
        stub.stop();
        click(details, R.id.textViewsubmit);
        assertEquals("Could not sign you up, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // A failed submit saves no user id, so the stored value stays 0.
        assertEquals(0, UserDetailsPrefData.getInstance().getIntPref(details, UserDetailsPrefData.USER_ID));
    }
}
