/*
 * Completes a pending WebView auth request with the typed credentials. If the fragment's WebView
 * still exists, it saves them there for that host and realm, where FragmentWebViewClient can reuse
 * them later. It then proceeds the HttpAuthHandler and clears the client's dialog reference.
 */
package info.valtelin.common.web;

import android.webkit.HttpAuthHandler;

// 入力された認証情報を保存して認証を続行する
class BasicAuthSubmitHandler implements BasicAuthDialog.SubmitListener {
    final FragmentWebViewClient client;
    final HttpAuthHandler handler;

    BasicAuthSubmitHandler(final FragmentWebViewClient client, final HttpAuthHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public void onSubmit(String host, String realm, String username, String password) {
        if (client.fragment.webView != null) {
            client.fragment.webView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
        handler.proceed(username, password);
        client.basicAuthDialog = null;
    }
}
