/*
 * Asks for fine location permission and sends the outcome to one of three abstract callbacks that
 * a subclass implements. requestLocationPermission either shows the system prompt or calls
 * onPermissionGranted at once. The prompt's answer comes back later through
 * onRequestPermissionsResult, matched by RC_LOCATION_PERMISSION. Outcomes from the prompt also log
 * a select_content analytics event whose content_type names the branch taken. Before attaching,
 * the base context is replaced by the one LocaleContextWrapper.wrap returns.
 */
package info.valtelin.common.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;

public abstract class LocationPermissionActivity extends AppCompatActivity {

    /**
     * Tags this activity's permission request; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int RC_LOCATION_PERMISSION = 2011;

    protected void requestLocationPermission() {
        // Asks only while the permission is denied; when it is already granted the subclass goes
        // on at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // On this path no callback runs until the user answers and onRequestPermissionsResult
            // is called.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATION_PERMISSION);
        } else {
            onPermissionGranted();
        }
    }

    protected abstract void onPermissionGranted();

    protected abstract void onPermissionRationaleNeeded();

    protected abstract void onPermissionPermanentlyDenied();

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrapped = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(wrapped);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_LOCATION_PERMISSION) {
            // An empty result array arrives when the request is interrupted, and it counts as a
            // denial. Only index 0 is read because just one permission was requested.
            if (grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();

                Bundle params = new Bundle();
                params.putString("content_type", "RequestAllowed");
                AnalyticsTracker.getInstance().logEvent("select_content", params);
            } else {
                Logger.logInfo("権限が許可されませんでした");

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // 「今後表示しない」を選択せずに権限を拒否した
                    if (!isFinishing()) {
                        // Skipped, together with its analytics event, while the activity is
                        // finishing, so a closing screen gets no rationale callback and nothing is
                        // logged.
                        onPermissionRationaleNeeded();

                        Bundle params = new Bundle();
                        params.putString("content_type", "RequestExplain");
                        AnalyticsTracker.getInstance().logEvent("select_content", params);
                    }
                } else {
                    // 「今後表示しない」を選択して権限を拒否した
                    onPermissionPermanentlyDenied();

                    Bundle params = new Bundle();
                    params.putString("content_type", "DoNotRequestAnyMore");
                    AnalyticsTracker.getInstance().logEvent("select_content", params);
                }
            }
        }
    }
}
