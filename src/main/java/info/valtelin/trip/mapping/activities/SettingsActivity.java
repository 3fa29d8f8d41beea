/*
 * Shows the settings fragment below a toolbar in the language stored in preferences, with an up
 * arrow that closes the screen.
 */
package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.SettingsFragment;

/**
 * 設定画面（SettingsFragmentを表示）
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here, before onCreate, means the layout and strings already use the chosen
        // language.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is replaced on every onCreate, including after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, SettingsFragment.newInstance()).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes, returning to whichever activity started this one.
        finish();
        return true;
    }
}
