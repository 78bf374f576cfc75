package com.minerix.async;

import com.minerix.utils.AppConfigURL;

/**
 * Posts the mobile number (arg[0]) and the code (arg[1]) that was accepted, so the backend marks
 * that code used.
 */
public class OTPUsed extends CheckOTP {

    public OTPUsed() {
        url = AppConfigURL.URL_OTPUSED;
    }
}
