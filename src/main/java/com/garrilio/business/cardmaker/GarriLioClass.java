/*
 * Static helpers used across screens: isOnline reports whether an active network is connected,
 * ShowErrorToast shows a short error-styled MDToast, and DoConsentProcess shows an ad-consent
 * dialog whose answer saveConsent keeps in FastSave.
 */
package com.garrilio.business.cardmaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;
import com.valdesekamdem.library.mdtoast.MDToast;

/**
 * Helpers shared by the screens: network check, error toast and the ad consent dialog.
 */
public class GarriLioClass {
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        MDToast.makeText(context, message, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
    }

    /**
     * Asks whether ads may be personalised, stores the answer as SHOW_NON_PERSONALIZE_ADS and marks
     * ADS_CONSENT_SET; the neutral button opens the privacy policy and leaves the question open.
     */
    public static void DoConsentProcess(final Context context, final Activity activity) {
        // The dialog is built on activity, since a dialog needs its window, while context only
        // starts the policy screen; setCancelable(false) stops back or an outside tap from closing
        // it without a button.
        new AlertDialog.Builder(activity)
                .setTitle("Your ad choice")
                .setMessage("May we show ads that are personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes, personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreeing to personalised ads stores false under
                        // SHOW_NON_PERSONALIZE_ADS, so the stored flag reads the other way round
                        // from the button.
                        saveConsent(false);
                    }
                })
                .setNegativeButton("No, not personalised", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveConsent(true);
                    }
                })
                .setNeutralButton("Privacy policy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
                    }
                })
                .show();
    }

    private static void saveConsent(boolean nonPersonalized) {
        // The Yes and No buttons each write both keys; the neutral button writes neither.
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
