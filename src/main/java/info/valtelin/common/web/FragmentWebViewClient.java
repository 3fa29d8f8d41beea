/*
 * Connects a WebViewFragment's WebView back to the fragment: it shows and hides the progress bar
 * around loads, logs load errors, answers HTTP auth requests and routes links. Auth requests for
 * the fragment's configured host get its stored account and password. Other hosts reuse
 * credentials the WebView saved for that host and realm, and only if none exist does a
 * BasicAuthDialog appear, whose handlers finish the request. Links with geo, tel or mailto
 * schemes, and links whose host is outside the fragment's domain, go to the fragment's listener
 * instead of loading. The fields are package-visible so the auth handlers can share them.
 */
package info.valtelin.common.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import info.valtelin.common.logging.Logger;

/**
 * Fragmentに対するクライアント。
 */
class FragmentWebViewClient extends WebViewClient {
    /**
     * Holds the dialog while an auth request waits; the submit and cancel handlers set it back to
     * null.
     */
    BasicAuthDialog basicAuthDialog;
    final WebViewFragment fragment;

    FragmentWebViewClient(final WebViewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.logInfo("onPageFinished : " + url);
        // The progress bar exists once onCreateView has run, and that is where this client is
        // attached.
        fragment.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.logInfo("onPageStarted : " + url);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        Logger.logNotice("onReceivedError : " + request.getUrl().toString());
        // Only a failed main-frame load hides the bar; errors in subresources such as images leave
        // it as it is.
        if (request.isForMainFrame()) {
            fragment.progressBar.setVisibility(View.INVISIBLE);
        }

        Logger.logError(
                "Error : "
                        + "errorCode = " + error.getErrorCode()
                        + ", description = " + error.getDescription()
                        + ", failingUrl = " + request.getUrl().toString()
        );
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

        Logger.logNotice("BASIC認証を要求されました");
        Logger.logInfo("onReceivedHttpAuthRequest : " + host + ", realm = " + realm);

        // The realm is not checked, and matchesHost also accepts subdomains: with host
        // example.com, a request from api.example.com gets the configured credentials too.
        if (fragment.host != null && matchesHost(host, fragment.host)) {
            // あらかじめ格納された値を用いる
            handler.proceed(fragment.account, fragment.password);
        } else {
            // BASIC認証情報含んでいるかどうかで分岐
            String userName = null;
            String password = null;
            // useHttpAuthUsernamePassword is false when the saved credentials were already
            // rejected for this request; in that case the lookup is skipped and the dialog asks
            // again.
            if (handler.useHttpAuthUsernamePassword() && view != null) {
                String[] credential = view.getHttpAuthUsernamePassword(host, realm);
                // Anything other than a two-element pair counts as no saved credentials.
                if (credential != null && credential.length == 2) {
                    userName = credential[0];
                    password = credential[1];
                }
            }

            if (userName != null && password != null) {
                handler.proceed(userName, password);
            } else {
                // The request stays pending until the dialog's submit or cancel handler answers
                // it.
                showBasicAuthDialog(handler, host, realm);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Logger.logInfo("shouldOverrideUrlLoading : " + url);

        if (url != null) {
            // The scheme prefixes are matched case-sensitively. "TEL:123" would miss here and,
            // having no host, would go to onExternalUrl below.
            if (url.startsWith("geo:")) {
                this.fragment.listener.onGeo(url);
                return true;
            }

            if (url.startsWith("tel:")) {
                this.fragment.listener.onTel(url);
                return true;
            }

            if (url.startsWith("mailto:")) {
                this.fragment.listener.onMailto(url);
                return true;
            }

            // ホストを持たないURLもドメイン外として扱う
            String urlHost = Uri.parse(url).getHost();
            if (urlHost == null || ! matchesHost(urlHost, fragment.domain)) {
                this.fragment.listener.onExternalUrl(url);
                return true;
            }
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    /**
     * Older form of the error callback, with only the failing URL. It has no main-frame flag, so
     * it hides the progress bar for every error it receives.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.logNotice("onReceivedError : " + failingUrl);
        fragment.progressBar.setVisibility(View.INVISIBLE);
        Logger.logError(
                "Error : "
                        + "errorCode = " + errorCode
                        + ", description = " + description
                        + ", failingUrl = " + failingUrl
        );
    }

    /**
     * Case-insensitive match of a host against a domain or any of its subdomains. For expected
     * example.com, Example.COM and a.b.example.com match, but badexample.com does not, because the
     * suffix must start with a dot. A null host or an empty expected value gives false; expected
     * itself must be non-null. Locale.ROOT keeps lowercasing free of locale rules such as the
     * Turkish dotless i.
     */
    static boolean matchesHost(String host, String expected) {
        if (host == null || expected.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String e = expected.toLowerCase(Locale.ROOT);
        return h.equals(e) || h.endsWith("." + e);
    }

    private void showBasicAuthDialog(HttpAuthHandler handler, String host, String realm) {
        // Uses the fragment's Activity as context, so this must run while the fragment is
        // attached.
        basicAuthDialog = new BasicAuthDialog(fragment.getActivity(), host, realm);

        // Both handlers hold the same HttpAuthHandler: one proceeds it with the typed credentials
        // and the other cancels it.
        basicAuthDialog.setSubmitListener(new BasicAuthSubmitHandler(this, handler));

        basicAuthDialog.setCancelListener(new BasicAuthCancelHandler(this, handler));

        basicAuthDialog.show();
    }


}
