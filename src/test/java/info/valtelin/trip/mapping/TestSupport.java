package info.valtelin.trip.mapping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * What several tests need: the main looper run while background threads work, the activity a
 * screen started, and a user who has been through onboarding.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for about the given time while the app's threads (network, jobs) go on. */
    public static void idle(long millis) {
        for (long done = 0; done < millis; done += 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next activity that the given one started, waiting up to the given time; null if none. */
    public static Intent nextStarted(Activity activity, long millis) {
        for (long done = 0; done <= millis; done += 50) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /** Signs in through the Firebase Auth stand-in with a Google account of that address. */
    public static void signIn(String email) {
        FirebaseApp.initializeApp(app());
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("stand-in:" + email, null));
        idle(100);
    }

    /** A user past the tutorial, the terms (version 1) and the ad consent, signed in. */
    public static void onboarded(String email) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("PREF_IS_FIRST_EXECUTION", false)
                .putInt("PREF_TERMS_OF_SERVICE_KEY", 1)
                .putInt("PREF_PRIVACY_POLICY_KEY", 1)
                .putString("PREF_GDPR_KEY", "PERSONALIZED")
                .commit();
        signIn(email);
    }

    /**
     * androidx FileProvider keeps the roots of its first use in a static cache, while each test
     * has its own cache dir: TestMappingApplication forgets them for each test.
     */
    public static void forgetFileProviderRoots() {
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }
}
