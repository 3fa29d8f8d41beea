// Stand-in for the Consent SDK's ConsentInformation, without Google's consent server: the request
// location is always "in the EEA or unknown" (so consent is asked); the ad providers come from
// the data file com/google/ads/consent/ad_providers.json on the classpath (stubs/), a JSON array
// of {"id", "name", "privacyPolicyUrlString"}; the consent status is kept in the SharedPreferences
// "consent_stand_in".
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public List<AdProvider> getAdProviders() {
        List<AdProvider> providers = new ArrayList<>();
        try (InputStream in = ConsentInformation.class.getResourceAsStream("ad_providers.json")) {
            if (in == null) {
                return providers;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                providers.add(new AdProvider(item.getString("id"), item.getString("name"),
                        item.getString("privacyPolicyUrlString")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read ad_providers.json", e);
        }
        return providers;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE);
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString("consent_status", status.name()).commit();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs().getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }
}
