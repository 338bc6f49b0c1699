/*
 * Looks up a profile thumbnail address for an email. getJSONFromEmail fetches the profile entry as
 * JSON text, getImageResFromJSON pulls the thumbnail field out of it, and getImageResFromEmail
 * chains the two and turns any failure into null.
 */
package com.obriza.liberate.ocdapp.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static String getJSONFromEmail (String email) throws IOException {
        // The system property "ocdapp.photo.lookup" points the lookup at another address (the tests
        // point it at this machine).
        String JSONURL = System.getProperty("ocdapp.photo.lookup", "https://picasaweb.google.com/data/entry/api/user/") + URLEncoder.encode(email, "UTF-8") + "?alt=json";
        URL url = null;
        try {
            url = new URL(JSONURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        try {
            InputStream in = urlConnection.getInputStream();
            // "\\A" makes the scanner read the whole stream as one token
            Scanner s = new Scanner(in).useDelimiter("\\A");
            // The body is read here, before the finally block disconnects; an empty body gives
            // null.
            return s.hasNext() ? s.next() : null;
        } finally {
            urlConnection.disconnect();
        }
    }

    public static String getImageResFromJSON (String JSON) throws JSONException {
        JSONObject profileJSON = new JSONObject(JSON);
        // getJSONObject throws JSONException if "entry" or "gphoto$thumbnail" is missing, while
        // optString returns an empty string when "$t" is absent.
        String imageRes = profileJSON.getJSONObject("entry").getJSONObject("gphoto$thumbnail").optString("$t");
        Log.v("IMAGE RES", imageRes);
        return imageRes;
    }

    public static String getImageResFromEmail (String email) {
        try {
            String json = getJSONFromEmail(email);
            // A null body skips parsing and gives null, the same result as a network or parse
            // error.
            return json == null ? null : getImageResFromJSON(json);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
