package info.valtelin.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import info.valtelin.common.R;
import info.valtelin.common.binding.GdprBinding;
import info.valtelin.common.model.ItemDataBean;
import info.valtelin.common.model.NavigationDataBean;
import info.valtelin.common.tutorial.ButtonListHandler;

import java.util.ArrayList;

/**
 * Ad consent screen: lists the ad providers in ButtonListHandler and records the user's choice.
 * Opened from the about dialog (BUNDLE_REQUEST_SOURCE) it only closes afterwards; otherwise it
 * goes on to the navigation bean's secondary target.
 */
public class GDPRActivity extends AppCompatActivity implements ButtonListHandler.AdProviderListener {

    GdprBinding binding;

    private NavigationDataBean gdprData;

    /** Caller's name when opened from a menu, null in the onboarding flow */
    private String requestSource;

    /**
     * Records the consent status and goes on.
     */
    private void saveConsent(ConsentStatus status) {
        ConsentInformation.getInstance(this).setConsentStatus(status);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("PREF_GDPR_KEY", String.valueOf(status))
                .apply();

        if (requestSource == null) {
            startActivity(new Intent(this, gdprData.getSecondaryTarget()));
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context wrapped = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(wrapped);
    }

    /*
     * AdProviderListener
     */

    @Override
    public void onConfirmClick() {
        saveConsent(ConsentStatus.PERSONALIZED);
    }

    @Override
    public void onCancelClick() {
        saveConsent(ConsentStatus.NON_PERSONALIZED);
    }

    /*
     * Activity
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.gdpr);
        binding.setActivity(this);

        requestSource = getIntent().getStringExtra("BUNDLE_REQUEST_SOURCE");
        gdprData = (NavigationDataBean) getIntent().getSerializableExtra("BUNDLE_GDPR_DATA_BEAN");
        if (gdprData == null) {
            // The about dialog passes no bean: the app's colours style the list.
            gdprData = new NavigationDataBean();
            gdprData.setStartResId(R.color.colorPrimary);
            gdprData.setEndResId(R.drawable.button_custom);
            gdprData.setTintColor(R.color.customButtonFontColor);
        }

        // Each row holds the provider's name, its privacy policy URL (description) and the
        // toolbar colour of its Custom Tab (index).
        ArrayList<ItemDataBean> adProviders = new ArrayList<>();
        for (AdProvider provider : ConsentInformation.getInstance(this).getAdProviders()) {
            ItemDataBean item = new ItemDataBean();
            item.setIndex(gdprData.getStartResId());
            item.setTitle(provider.getName());
            item.setDescription(provider.getPrivacyPolicyUrlString());
            adProviders.add(item);
        }

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(binding.container.getId(), ButtonListHandler.newInstance(false, adProviders, gdprData), ButtonListHandler.class.getSimpleName());
            transaction.commit();
        }
    }
}
