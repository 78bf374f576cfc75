/*
 * Encodes the pairs as a URL-encoded form body and opens a connection with 15-second timeouts. It
 * writes the body and reads the whole reply when the status is 200. Every failure path logs or
 * disconnects and gives null, so callers only need a null check.
 */
package com.minerix.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts the name/value pairs to a URL and answers the body, or null when the call fails. Every
 * caller passes method 2, a POST.
 */
public class ServiceHandler {

    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        StringBuilder query = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair pair : params) {
                    // An '&' goes between pairs, never at the start.
                    if (query.length() > 0) query.append('&');
                    // Names and values are UTF-8 encoded, and a null value is sent as empty. For
                    // example, mobile with value "98 76" becomes "mobile=98+76".
                    query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 000 ms, for connecting and for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including 201 or 404, gives null just like a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB chunks until the stream ends.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            connection.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ServiceHandler", "Call to " + url + " failed", e);
            return null;
        }
    }
}
