/*
 * Drives WebViewFragment inside two hosts, the home screen's web tab and the developer screen, and
 * checks what its WebViewClient, DownloadListener and toolbar do: which links stay in the view and
 * which leave as intents, how Basic auth requests are answered from a dialog, from remembered
 * answers or from preset credentials, which headers downloads carry, sharing, and back/forward
 * history. EngineCredentials replaces Robolectric's WebView shadow so that stored auth answers
 * persist between requests, and Auth records how each request was answered. A last test checks
 * NestedWebView's nested scroll deltas.
 */
package info.valtelin.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import info.valtelin.common.R;
import info.valtelin.trip.mapping.TestSupport;
import info.valtelin.trip.mapping.activities.DevActivity;
import info.valtelin.trip.mapping.activities.HomeTabActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewFragmentTest.EngineCredentials.class)
public class WebViewFragmentTest {

    /** The web engine's store of Basic auth credentials (Robolectric's WebView keeps none). */
    @Implements(WebView.class)
    public static class EngineCredentials extends ShadowWebView {
        private final Map<String, String[]> stored = new HashMap<>();

        @Implementation
        protected void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
            stored.put(host + "/" + realm, new String[]{username, password});
        }

        @Implementation
        protected String[] getHttpAuthUsernamePassword(String host, String realm) {
            return stored.get(host + "/" + realm);
        }
    }

    /** The engine's side of an auth request: what the page was answered with. */
    private static class Auth extends HttpAuthHandler {
        /**
         * Holds "username:password" once proceed is called; it stays null if the request was
         * cancelled or never answered.
         */
        String proceeded;
        boolean cancelled;

        @Override
        public boolean useHttpAuthUsernamePassword() {
            // Returning true reports that stored credentials may be used for this request, which
            // lets the repeated request below be answered without a dialog.
            return true;
        }

        @Override
        public void proceed(String username, String password) {
            proceeded = username + ":" + password;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Test
    public void homesWebTabLoadsItsSiteHandsOnForeignLinksSignsInDownloadsSharesAndWalksHistory() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Gives the pager time to switch and the fragment time to create its WebView and start
        // loading before the view is looked up.
        TestSupport.idle(200);
        WebView view = webView(home);
        assertEquals("https://www.travelhub.example", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // A link on the site's own host returns false so the WebView loads it; every other scheme
        // or host returns true and must start an intent, which assertStarted takes off the queue
        // in order.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://www.travelhub.example/tours"));
        assertTrue(client.shouldOverrideUrlLoading(view, "geo:35.01,135.77"));
        assertStarted(home, Intent.ACTION_VIEW, "geo:35.01,135.77");
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:0751234567"));
        assertStarted(home, Intent.ACTION_DIAL, "tel:0751234567");
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:desk@travelhub.example"));
        assertStarted(home, Intent.ACTION_SENDTO, "mailto:desk@travelhub.example");
        assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/"));
        assertStarted(home, Intent.ACTION_VIEW, "https://elsewhere.example/");
        // mytravelhub.example only ends with the site's host text without being that host or a
        // subdomain of it, so it is handed on like any foreign site.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://mytravelhub.example/"));
        assertStarted(home, Intent.ACTION_VIEW, "https://mytravelhub.example/");

        // Basic auth: the dialog's answer is stored and reused; cancel cancels
        Auth first = new Auth();
        // Nothing is stored yet for this host and realm, so a dialog titled with both is shown.
        client.onReceivedHttpAuthRequest(view, first, "www.travelhub.example", "members");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign in to www.travelhub.example (members)", shadowOf(dialog).getTitle().toString());
        ((TextView) dialog.findViewById(R.id.auth_username)).setText("taro");
        ((TextView) dialog.findViewById(R.id.auth_password)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(50);
        assertEquals("taro:secret", first.proceeded);
        Auth again = new Auth();
        // Same host and realm as the first request: the answer stored from the dialog is used at
        // once, with no dialog and no idle.
        client.onReceivedHttpAuthRequest(view, again, "www.travelhub.example", "members");
        assertEquals("taro:secret", again.proceeded);
        Auth other = new Auth();
        // A different realm on the same host has no stored entry, so a new dialog opens; its
        // negative button must cancel and never proceed.
        client.onReceivedHttpAuthRequest(view, other, "www.travelhub.example", "staff");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(50);
        assertTrue(other.cancelled);
        assertNull(other.proceeded);

        // Without preset credentials, a same-site download carries no request headers.
        DownloadManager.Request request = download(home, view, "https://www.travelhub.example/files/guide.pdf");
        assertEquals("https://www.travelhub.example/files/guide.pdf", shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        assertTrue(shadowOf(request).getRequestHeaders().isEmpty());

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.webShareButton, 0);
        // Sharing wraps the send intent in a chooser; the inner intent must carry the subject
        // TRAVELHUB and the loaded URL as its text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("TRAVELHUB", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.travelhub.example", send.getStringExtra(Intent.EXTRA_TEXT));

        // Two history entries make both back and forward possible, and the shadow changes getUrl
        // as the buttons move through them.
        shadowOf(view).pushEntryToHistory("https://www.travelhub.example");
        shadowOf(view).pushEntryToHistory("https://www.travelhub.example/tours");
        toolbar.getMenu().performIdentifierAction(R.id.webBackButton, 0);
        assertEquals("https://www.travelhub.example", view.getUrl());
        toolbar.getMenu().performIdentifierAction(R.id.webForwardButton, 0);
        assertEquals("https://www.travelhub.example/tours", view.getUrl());
        // With history to go back to, the system back press moves the WebView back and leaves the
        // activity running.
        home.onBackPressed();
        assertEquals("https://www.travelhub.example", view.getUrl());
        assertFalse(home.isFinishing());
    }

    @Test
    public void presetCredentialsAnswerTheirHostAndItsSubdomainsAndGoWithDownloads() {
        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        dev.getSupportFragmentManager().beginTransaction().replace(R.id.container, WebViewFragment.newInstanceWithAuth(
                "STAGING", "https://stage.travelhub.example/", "travelhub.example", "travelhub.example", "taro", "secret")).commit();
        TestSupport.idle(200);
        WebView view = webView(dev);
        WebViewClient client = shadowOf(view).getWebViewClient();

        Auth sub = new Auth();
        // stage.travelhub.example is a subdomain of the preset host, so the request proceeds with
        // the preset pair and no dialog.
        client.onReceivedHttpAuthRequest(view, sub, "stage.travelhub.example", "members");
        assertEquals("taro:secret", sub.proceeded);
        Auth lookalike = new Auth();
        // eviltravelhub.example ends with the preset host's text but not at a dot boundary, so it
        // is not matched: nothing proceeds and the dialog opens instead, dismissed here so it does
        // not remain open for the downloads.
        client.onReceivedHttpAuthRequest(view, lookalike, "eviltravelhub.example", "members");
        assertNull(lookalike.proceeded);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        DownloadManager.Request request = download(dev, view, "https://stage.travelhub.example/files/plan.pdf");
        // A download from the matching host must carry exactly this Authorization header first,
        // while one from an unrelated host carries none.
        assertEquals(Pair.create("Authorization", "Basic dGFybzpzZWNyZXQ="), shadowOf(request).getRequestHeaders().get(0));
        assertTrue(shadowOf(download(dev, view, "https://files.example/plan.pdf")).getRequestHeaders().isEmpty());
    }

    @Test
    public void aDragHandsTheNestedParentEachMovesOwnDistance() {
        final List<Integer> dys = new ArrayList<>();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                dys.add(dy);
            }
        };
        NestedWebView view = new NestedWebView(RuntimeEnvironment.getApplication(), null);
        parent.addView(view);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 290, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 280, 0));
        assertEquals(Arrays.asList(10, 10), dys);
    }

    /**
     * Returns the web_view of the first WebViewFragment that the activity's fragment manager
     * holds, failing the test if there is none.
     */
    private static WebView webView(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewFragment) {
                return fragment.getView().findViewById(R.id.web_view);
            }
        }
        throw new AssertionError("no web view shown");
    }

    private static void assertStarted(Activity activity, String action, String data) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // started activities in the order in which they were started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    /** The engine starts a download and the user confirms it: the download manager needs no storage permission. */
    private static DownloadManager.Request download(Activity activity, WebView view, String url) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        int before = downloads.getRequestCount();
        shadowOf(view).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", "attachment", "application/pdf", 2048);
        TestSupport.idle(100);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(before + 1, downloads.getRequestCount());
        return downloads.getRequest(before);
    }
}
