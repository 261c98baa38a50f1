/*
 * Gives static helpers: one reports whether a connected network is active, and one shows a
 * blocking question and stores the answer in FastSave under two keys.
 */
package com.quaranor.pdfeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check and the ads consent question the screens use before loading ads.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. The manager check also
        // covers a missing service. Both cases report offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks once whether ads may be personalised; the answer is stored and ADS_CONSENT_SET is set,
     * so the screens load ads from then on.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // The dialog cannot be cancelled, so it closes only through a button, and both buttons
        // store an answer.
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("May we show ads personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> SaveConsent(false))
                .setNegativeButton("No", (dialog, which) -> SaveConsent(true))
                .show();
    }

    /**
     * The flag is the opposite of the answer: "Yes" stores false and "No" stores true.
     * ADS_CONSENT_SET is written second and is always true.
     */
    private static void SaveConsent(boolean non_personalize) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
