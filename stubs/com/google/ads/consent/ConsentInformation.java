/*
 * Stand-in for Google's ad-consent library (com.google.ads.consent.ConsentInformation, not served
 * here). Only the two calls SettingActivity makes: getInstance(Context) gives the app's consent
 * information, reset() resets the user's consent. The status lives in this stand-in's
 * own preferences file; no network.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ad_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /** Forgets the stored consent status, so consent is asked again. */
    public void reset() {
        preferences.edit().remove("consent_status").apply();
    }
}
