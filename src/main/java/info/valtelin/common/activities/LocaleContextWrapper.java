package info.valtelin.common.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import info.valtelin.common.R;

import java.util.Locale;

/**
 * Wraps an activity's base context so that its resources use the language chosen in settings
 * (the device language when none is stored); the chosen locale also becomes the default and
 * the application's.
 */
public class LocaleContextWrapper extends ContextWrapper {

    private LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        String deviceLang = Resources.getSystem().getConfiguration().locale.getLanguage();
        String lang = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.language_preference_key), deviceLang);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getApplicationContext().getResources().updateConfiguration(configuration, null);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
