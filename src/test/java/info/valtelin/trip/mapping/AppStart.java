/*
 * Walks the app from its launcher activity for up to four screens, one activity at a time. Each
 * activity is built and left to run while its background work goes on, then its visible texts are
 * printed and its window is drawn to a PNG. The activity it started becomes the next hop, and the
 * walk ends early when a screen starts nothing.
 */
package info.valtelin.trip.mapping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import example.server.ServerStandIn;

/**
 * The start: launches the manifest's launcher activity under Robolectric with the server
 * stand-in installed, follows the activities each screen starts for a few hops, and prints each
 * screen's name and texts and writes a PNG of it to target/screens/.
 * Run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ServerStandIn.install();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // Stops after four hops or as soon as the previous screen started no activity, whichever
        // comes first.
        for (int hop = 0; intent != null && hop < 4; hop++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // settle runs 30 rounds of 200 ms of looper time, 6 s in all, with 1.5 s of real
            // sleep, so timers and network threads can finish.
            settle();
            List<String> texts = new ArrayList<>();
            View root = activity.getWindow().getDecorView();
            collectTexts(root, texts);
            System.out.println("== " + activity.getClass().getName());
            for (String text : texts) {
                System.out.println("   " + text);
            }
            // File names join the hop and the class, so hop 0 gives "0-" plus the simple class
            // name plus ".png", and screens sort in the order they were reached.
            writePng(root, new File(screens, hop + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the target activity class from the component name that the intent carries.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main looper while the app's background work (network, timers) goes on. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Returning on any view that is not VISIBLE skips its whole subtree, so texts inside
        // invisible or gone containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and texts are gathered in pre-order: each parent before its
        // children, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(View root, File file) throws IOException {
        // A window not yet laid out has zero size, and createBitmap rejects zero dimensions, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
