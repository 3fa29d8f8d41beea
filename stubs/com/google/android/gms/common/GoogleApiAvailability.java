// Stand-in for Google Play services' GoogleApiAvailability: the stand-ins of the Google Play
// services are always present, so isGooglePlayServicesAvailable answers ConnectionResult.SUCCESS;
// showErrorDialogFragment shows a plain error dialog for any other code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Shows an error dialog for errorCode; false (nothing shown) for SUCCESS. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode,
                                           DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(new ConnectionResult(errorCode).toString())
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return true;
    }
}
