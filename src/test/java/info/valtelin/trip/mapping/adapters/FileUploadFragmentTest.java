/*
 * Checks the dev upload screen: a JPEG chosen through the document picker is shown as a smaller
 * thumbnail, posted to the upload address, and the server's reply or the error text is written to
 * the log view. A success and then a failure run in sequence on the same screen, and the failure
 * answer is removed in a finally block so it does not carry over. answered polls the log until
 * text appears.
 */
package info.valtelin.trip.mapping.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import example.server.ServerStandIn;
import info.valtelin.common.network.RequestQueueManager;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.DevActivity;
import info.valtelin.trip.mapping.activities.DevActivityTest;

@RunWith(RobolectricTestRunner.class)
public class FileUploadFragmentTest {

    private static final String UPLOAD = "https://upload.example/_php/qrcode/upload_catch.php";

    @Test
    public void thePickedImageIsShownAndPostedAndTheServersAnswerOrTheErrorIsLogged() throws IOException {
        ServerStandIn.install();
        RequestQueueManager.stopRequestQueue();
        File photo = new File(TestSupport.app().getCacheDir(), "photo.jpg");
        // A solid 640x480 image, so the thumbnail shown must be scaled below 640 pixels wide.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DevActivity dev = DevActivityTest.open(R.id.file_upload_button);
        TextView log = dev.findViewById(R.id.logText);

        pick(dev, photo);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) dev.findViewById(R.id.uploadThumbnail)).getDrawable()).getBitmap();
        assertTrue(thumbnail.getWidth() < 640);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The expected reply reports this byte count, which ties the posted bytes to the thumbnail
        // re-encoded as JPEG at quality 100.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, sent);
        assertEquals("{\"result\":\"OK\",\"files\":[{\"name\":\"fname\",\"filename\":\"UploadImage.jpg\",\"size\":"
                + sent.size() + "}]}", answered(log));

        // Sets an answer for the upload address that makes the next post fail, so the log must
        // show the exception text.
        ServerStandIn.answer(UPLOAD, -1, null);
        try {
            // Cleared first because answered waits only until the log is non-empty and would
            // otherwise return the earlier reply.
            log.setText("");
            pick(dev, photo);
            assertEquals("java.io.IOException: Connection reset", answered(log));
        } finally {
            ServerStandIn.clearAnswers();
        }
    }

    /** The user taps the button and picks the file in the document picker (2005). */
    private static void pick(DevActivity dev, File file) {
        dev.findViewById(R.id.upload_file_button).performClick();
        Intent picker = shadowOf(dev).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(dev).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static String answered(TextView log) {
        // Polls in steps of 100 up to 5000, at most 50 rounds; when the limit is hit it returns
        // whatever the log holds, possibly an empty string.
        for (int waited = 0; waited < 5000 && log.getText().length() == 0; waited += 100) {
            TestSupport.idle(100);
        }
        return log.getText().toString();
    }
}
