/*
 * Makes sure Google Play services is usable before the subclass goes on. onCreate checks
 * availability and, on any status other than SUCCESS, shows Google's error dialog fragment with
 * RC_PLAY_SERVICES; cancelling that dialog finishes the activity. A resolution started from the
 * dialog returns to onActivityResult, which checks availability again. Success shows a toast, and
 * failure shows an alert whose OK button or cancel finishes the activity. Before attaching, the
 * base context is replaced by the one LocaleContextWrapper.wrap returns.
 */
package info.valtelin.common.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import info.valtelin.common.StringIds;
import info.valtelin.common.logging.Logger;

public abstract class PlayServicesActivity extends AppCompatActivity {

    /**
     * Links the error dialog shown in onCreate with the result handled in onActivityResult.
     */
    private static final int RC_PLAY_SERVICES = 2001;

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrapped = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(wrapped);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs before the request-code check, so results for other request codes still get the
        // superclass handling.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == RC_PLAY_SERVICES) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            // resultCode is not used here; success is decided only by querying availability again.
            if (googleApiAvailability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                Logger.logDebug("Google Play開発者サービスを更新しました");
                Toast.makeText(this, StringIds.playServicesUpdated, Toast.LENGTH_LONG).show();
            } else {
                Logger.logDebug("Google Play開発者サービスを更新できませんでした");
                final Dialog errorDialog = new AlertDialog.Builder(this).setTitle(getString(StringIds.playServicesErrorTitle))
                        .setMessage(getString(StringIds.playServicesErrorMessage))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).create();

                // Outside touches cannot dismiss the alert, and a back-key cancel goes to the
                // listener below. The OK button, the back key and any other cancel all end the
                // activity.
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                errorDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int playServicesStatus = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (playServicesStatus != ConnectionResult.SUCCESS) {
            googleApiAvailability.showErrorDialogFragment(this, playServicesStatus, RC_PLAY_SERVICES, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }
    }
}
