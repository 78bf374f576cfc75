/*
 * Second login step: shows the entered mobile number, takes the one-time code the user types and
 * checks it against the code held in LoginActivity's static fields. Once six characters are in, it
 * starts CheckOTP when a network is available and compares the text with LoginActivity.otp
 * locally. On a match it hides the keyboard, starts OTPUsed and opens LoginFinalActivity in a
 * fresh task. The edit icon steps back to LoginFragment1, and the resend area starts ResendOTP.
 * All state is shared through LoginActivity statics, so mobile_number and otp must be set before
 * this fragment appears.
 */
package com.minerix.fragment;

import minerix.callsikandar.LoginActivity;
import minerix.callsikandar.LoginFinalActivity;
import minerix.callsikandar.R;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerix.async.CheckOTP;
import com.minerix.async.OTPUsed;
import com.minerix.async.ResendOTP;
import com.minerix.utils.NetworkConnection;

public class LoginFragment2 extends Fragment {

    TextView tvMobile;
    RelativeLayout rlResendOTP;
    EditText etCode;
    ImageView ivEditNumber;
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login_2, null);
        // The application context is only used for network checks, so holding it does not tie up
        // the activity.
        context = getActivity().getApplicationContext();
        initView(v);
        etCode.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable mEdit) {
                // Every edit, including partial codes, is mirrored into LoginActivity.otp_entered.
                LoginActivity.otp_entered = mEdit.toString();
                // verify once the full 6-digit code is entered
                if(mEdit.toString().length()==6){
                    if (NetworkConnection.isNetworkAvailable(context)) {
                        // CheckOTP runs in the background and is not waited on; the decision below
                        // rests on the local comparison alone.
                        new CheckOTP().execute(LoginActivity.mobile_number,LoginActivity.otp_entered);
                    }
                    // parseInt throws NumberFormatException when the six characters do not form an
                    // integer, and leading zeros compare equal, so "012345" matches 12345.
                    if(LoginActivity.otp == Integer.parseInt(LoginActivity.otp_entered)){
                        View view1 = getActivity().getCurrentFocus();
                        if (view1 != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                        }
                        // OTPUsed is only started with a network, but navigation goes ahead either
                        // way.
                        if (NetworkConnection.isNetworkAvailable(context)) {
                            new OTPUsed().execute(LoginActivity.mobile_number,LoginActivity.otp_entered);
                        }
                        Intent intent = new Intent(getActivity(),LoginFinalActivity.class);
                        // Clearing the task keeps Back from returning to the login steps.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),"OTP entered is not correct",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        ivEditNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step counter is decremented to match going back to step one.
                LoginActivity.fragment_number--;
                Bundle bundle = new Bundle();
                // LoginFragment1 gets the current number under "mobilenumber2" and its status
                // under "number_status".
                bundle.putString("mobilenumber2", LoginActivity.mobile_number);
                bundle.putInt("number_status",LoginActivity.number_status);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                LoginFragment1 f1 = new LoginFragment1();
                f1.setArguments(bundle);
                fragmentTransaction.replace(R.id.fragment_container, f1,"fragment1");
                // Adding to the back stack lets Back return from step one to this code screen.
                fragmentTransaction.addToBackStack("fragment1");
                fragmentTransaction.commit();
            }
        });
        // The number is always shown with a fixed +91 prefix.
        tvMobile.setText("+91 "+LoginActivity.mobile_number);
        rlResendOTP.setVisibility(View.VISIBLE);
        rlResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkConnection.isNetworkAvailable(context)) {
                    new ResendOTP(getActivity()).execute(LoginActivity.mobile_number);
                }
            }
        });
        return v;
    }
    private void initView(View v) {
        tvMobile = (TextView)v.findViewById(R.id.textViewnumber);
        rlResendOTP = (RelativeLayout)v.findViewById(R.id.relativeLayout);
        etCode = (EditText)v.findViewById(R.id.editTextcode);
        ivEditNumber = (ImageView)v.findViewById(R.id.imageVieweditnumber);
        // setMaxEms limits the field's width in ems, not the number of characters; the
        // six-character trigger comes from the watcher.
        etCode.setMaxEms(6);
    }
}
