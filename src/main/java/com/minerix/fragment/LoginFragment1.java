/*
 * Reads the mobile number and checks it is ten digits. It then starts the send-code task and swaps
 * in LoginFragment2 straight away. The number goes into LoginActivity.mobile_number and the step
 * counter LoginActivity.fragment_number is raised, and the next step reads them from there.
 * Arguments, when present, refill the field and restore number_status.
 */
package com.minerix.fragment;

import minerix.callsikandar.LoginActivity;
import minerix.callsikandar.R;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.minerix.async.ResendOTP;
import com.minerix.utils.NetworkConnection;

/**
 * Step 1 of sign-in: the mobile number. A 10-digit number has a code sent and moves on to
 * LoginFragment2. The arguments "mobilenumber2" and "number_status" bring back the number when
 * LoginFragment2's edit control returns here.
 */
public class LoginFragment1 extends Fragment {
    EditText etMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_1, null);
        etMobile = (EditText) v.findViewById(R.id.editTextmobile);
        // Without arguments this is a fresh first step, and number_status is left as it was.
        if (getArguments() != null) {
            etMobile.setText(getArguments().getString("mobilenumber2"));
            // getInt gives 0 when the key is absent.
            LoginActivity.number_status = getArguments().getInt("number_status");
        }
        v.findViewById(R.id.textViewsendotp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = etMobile.getText().toString().trim();
                // The trimmed text must be exactly ten ASCII digits. So "9876543210" passes, while
                // "98765 43210" or a leading "+" fails.
                if (!mobile.matches("[0-9]{10}")) {
                    Toast.makeText(getActivity(), "Please enter a valid 10 digit mobile number", Toast.LENGTH_SHORT).show();
                } else if (NetworkConnection.isNetworkAvailable(getActivity())) {
                    LoginActivity.mobile_number = mobile;
                    // The task runs in the background. The replace below does not wait for it, so
                    // LoginActivity.otp may still hold an older value when LoginFragment2 appears.
                    new ResendOTP(getActivity()).execute(mobile);
                    LoginActivity.fragment_number++;
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The "fragment2" tag lets the host find this fragment again.
                    fragmentTransaction.replace(R.id.fragment_container, new LoginFragment2(), "fragment2");
                    fragmentTransaction.commit();
                }
            }
        });
        return v;
    }
}
