/*
 * Answers the dialog's cancel event for a pending WebView auth request: it cancels the
 * HttpAuthHandler and clears the client's dialog reference.
 */
package info.valtelin.common.web;

import android.webkit.HttpAuthHandler;

// 認証要求をキャンセルする
class BasicAuthCancelHandler implements BasicAuthDialog.CancelListener {
    final FragmentWebViewClient client;
    final HttpAuthHandler handler;

    BasicAuthCancelHandler(final FragmentWebViewClient client, final HttpAuthHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onCancel() {
        handler.cancel();
        client.basicAuthDialog = null;
    }
}
