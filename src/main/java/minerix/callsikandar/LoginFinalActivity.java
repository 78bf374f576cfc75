package minerix.callsikandar;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.minerix.async.SubmitUser;
import com.minerix.utils.Constants;
import com.minerix.utils.NetworkConnection;

/**
 * Last sign-up step after a correct OTP: the user's name and email are sent with the verified
 * mobile number through SubmitUser.
 */
public class LoginFinalActivity extends AppCompatActivity {
    EditText etName, etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_final);
        etName = (EditText) findViewById(R.id.editTextname);
        etEmail = (EditText) findViewById(R.id.editTextemail);
        findViewById(R.id.textViewsubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                // MainActivity treats an empty name as signed out, so one is required.
                if (name.length() == 0) {
                    Toast.makeText(LoginFinalActivity.this, "Please enter your name", Toast.LENGTH_SHORT).show();
                } else if (NetworkConnection.isNetworkAvailable(LoginFinalActivity.this)) {
                    Constants.name = name;
                    Constants.mobile = LoginActivity.mobile_number;
                    Constants.email = etEmail.getText().toString().trim();
                    new SubmitUser(LoginFinalActivity.this).execute(Constants.name, Constants.mobile, Constants.email);
                }
            }
        });
    }
}
