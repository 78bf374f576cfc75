package minerix.callsikandar;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.minerix.fragment.LoginFragment1;

/**
 * Sign-in by mobile number and OTP. Step 1 (LoginFragment1) takes the number and has the code
 * sent, step 2 (LoginFragment2) checks the code. The steps share the static fields below.
 */
public class LoginActivity extends AppCompatActivity {
    public static String mobile_number = "";
    /** The code the backend sent, which LoginFragment2 compares the entered one with. */
    public static int otp = 0;
    public static String otp_entered = "";
    public static int fragment_number = 1;
    /** 1 when the number already belongs to a user, else 0. */
    public static int number_status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            fragment_number = 1;
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, new LoginFragment1(), "fragment1");
            fragmentTransaction.commit();
        }
    }
}
