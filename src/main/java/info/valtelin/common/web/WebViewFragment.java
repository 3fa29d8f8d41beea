/*
 * Hosts a WebView that loads one URL from the fragment arguments, with optional HTTP Basic
 * credentials for one host. The factories put title, URL, domain and credentials into a Bundle.
 * onCreateView builds the WebView and attaches a FragmentWebViewClient, a WebChromeClient and a
 * download listener, and onActivityCreated then reads the Bundle and loads the page.
 * Package-visible fields hold the credentials, domain, progress bar, WebView and listener that
 * FragmentWebViewClient and the auth handlers read. Downloads pass through a confirm dialog, a
 * storage permission check on some API levels and DownloadManager; downloads and shares are both
 * logged to analytics.
 */
package info.valtelin.common.web;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import info.valtelin.common.LayoutIds;
import info.valtelin.common.StringIds;
import info.valtelin.common.binding.FragmentWebViewBinding;
import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.logging.Logger;

/**
 * WebViewフラグメント
 *
 */
public class WebViewFragment extends Fragment {

    /**
     * Filled from the arguments in onActivityCreated. title is used only for sharing, and a null
     * or empty url becomes about:blank.
     */
    private String title = null;
    private String url = null;
    /**
     * Saved by the download listener so the download can start later from the permission callback,
     * which gets no URL of its own. A second download prompt before the first is answered
     * overwrites them.
     */
    private String downloadFileName;
    private String downloadUrl;
    private String mimeType;

    // 親Acitivityのリスナ
    WebFragmentListener listener;
    /**
     * Navigation to hosts outside this domain and its subdomains is handed to the listener by
     * FragmentWebViewClient.
     */
    String domain = null;

    /**
     * True only when host, account and password all arrived non-null, and it gates the download
     * Authorization header. FragmentWebViewClient checks only host when it answers auth requests.
     */
    private boolean hasBasicAuth = false;
    String host = null;
    String account = null;
    String password = null;
    private FragmentWebViewBinding binding;
    /**
     * progressBar and webView are set in onCreateView; onDestroy sets webView back to null, which
     * hasWebView checks.
     */
    ProgressBar progressBar;
    WebView webView;

    /**
     * Queues a download into the public Downloads folder. The Authorization header is added only
     * when the URL's host matches the configured host, so credentials go nowhere else. Its value
     * is Basic plus the Base64 of account:password with no line wrap; account a and password b
     * give "Basic YTpi". getActivity() must be non-null, so this runs only while the fragment is
     * attached.
     */
    private void startDownload(String url, String filename, String mimeType) {
        // ダウンロードマネージャの起動
        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 保存先を設定する
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.allowScanningByMediaScanner();
        request.setMimeType(mimeType);

        // BASIC認証を使用する場合は、そのホストへのダウンロードに限りヘッダーに追加する
        if (hasBasicAuth && FragmentWebViewClient.matchesHost(Uri.parse(url).getHost(), host)) {
            // ヘッダに追加
            request.addRequestHeader("Authorization", "Basic " + Base64.encodeToString((account + ":" + password).getBytes(), Base64.NO_WRAP));
        }

        // ダウンロード中と完了後に通知バーに表示される
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // ダウンロードを開始する
        long id = dm.enqueue(request);

        // enqueue returns at once with the download id; the system DownloadManager carries out the
        // transfer.
        Logger.logInfo("id = " + id + "をダウンロードします");

        // Firebaseに送信
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Download");
        // Throws IllegalStateException if AnalyticsTracker.initialize has not been called.
        AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

    }

    /**
     * 認証無しで表示するためのFactory Method。
     *
     * @param url ページのURL
     * @return WebViewFragment
     */
    public static WebViewFragment newInstance(String title, String url, String domain) {

        // Null host, account and password leave hasBasicAuth false, and FragmentWebViewClient
        // skips the stored-credential branch.
        return newInstanceWithAuth(title, url, domain, null, null, null);

    }

    /**
     * BASIC認証付きで表示するためのFactory Method。
     *
     * @param url     ページのURL
     * @param host    ホスト名
     * @param account アカウント名
     * @param pass    パスワード
     * @return WebViewFragment
     */
    public static WebViewFragment newInstanceWithAuth(String title, String url, String domain, String host, String account, String pass) {

        WebViewFragment f = new WebViewFragment();
        Bundle b = new Bundle();
        // Stored with putSerializable and read back with getString in onActivityCreated, which
        // works because a String is Serializable; null values read back as null.
        b.putSerializable("title", title);
        b.putSerializable("url", url);
        b.putSerializable("domain", domain);
        b.putSerializable("host", host);
        b.putSerializable("account", account);
        b.putSerializable("password", pass);
        f.setArguments(b);
        return f;
    }

    /**
     * WebView設定の構成
     *
     * @param settings 設定
     * @return 設定した設定
     */
    private WebSettings configureSettings(WebSettings settings) {
        // JavaScript and multiple windows are on so pages can open windows, which onCreateWindow
        // in the chrome client answers. Built-in zoom is off. Pages lay out at their viewport
        // width and start zoomed out to fit. LOAD_NO_CACHE loads every resource from the network.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        return settings;
    }

    private DownloadListener createDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);

                downloadFileName = filename;
                downloadUrl = url;
                mimeType = mimetype;

                // The dialog has only a positive button, so dismissing it with the back key drops
                // the download.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage(getString(StringIds.downloadConfirm))
                        .setPositiveButton("DOWNLOAD", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Runtime permission is requested only on API 23 through 28; below
                                // 23 it is granted at install, and from 29 this code does not ask
                                // for it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                    Activity activity = getActivity();
                                    if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        // Request code 3001 matches the check in
                                        // onRequestPermissionsResult, which starts the download
                                        // from the saved fields once permission is granted.
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3001);
                                    } else {
                                        startDownload(downloadUrl, downloadFileName, mimeType);
                                    }
                                } else {
                                    startDownload(downloadUrl, downloadFileName, mimeType);
                                }
                            }
                        })
                        .show();
            }
        };
    }

    /**
     * WebChromeClientの生成
     *
     * @return WebChromeClient
     */
    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Each window a page opens gets a new WebView with JavaScript and this same chrome
                // client, but not FragmentWebViewClient, so its loads skip the domain and scheme
                // routing.
                WebView childWebView = new WebView(getActivity());
                childWebView.getSettings().setJavaScriptEnabled(true);
                childWebView.setWebChromeClient(this);

                // The new WebView goes back through the transport in resultMsg, and returning true
                // tells the caller a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once progress passes 50, from 51 up, not at 100;
                // FragmentWebViewClient also hides it when a page finishes or a main-frame error
                // occurs.
                if (newProgress > 50) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * WebViewClientインスタンスを生成する。
     *
     * @return WebViewClient
     */
    private WebViewClient createWebViewClient() {
        // Receives this fragment so the client can reach its progress bar, credentials, domain and
        // listener.
        return new FragmentWebViewClient(this);
    }

    /**
     * 前のページを表示する
     *
     * @return 表示できればtrue
     */
    public boolean goBack() {
        // Returns false when the WebView is gone or has no history, so the caller can handle back
        // itself.
        if (hasWebView() && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 次のページを表示する
     *
     * @return 表示できればtrue
     */
    public boolean goForward() {
        // Same contract as goBack, moving forward.
        if (hasWebView() && webView.canGoForward()) {
            webView.goForward();
            return true;
        } else {
            return false;
        }
    }

    /**
     * WebViewを保持している場合はtrue
     *
     * @return WebViewを保持している場合はtrue
     */
    public boolean hasWebView() {
        return webView != null;
    }

    /**
     * 共有
     */
    public void shareText() {

        // Shares the URL passed in the arguments, not the page now shown. The chooser title is the
        // shareChooserTitle format filled with title.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(getActivity());
        builder.setChooserTitle(String.format(getString(StringIds.shareChooserTitle), title));
        builder.setSubject(title);
        builder.setText(url);
        builder.setType("text/plain");
        builder.startChooser();

        // Firebaseに送信
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "WebShareByText");
        // Logged as a share event with content type WebShareByText; AnalyticsTracker must be
        // initialized.
        AnalyticsTracker.getInstance().logEvent(FirebaseAnalytics.Event.SHARE, bundle);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so webView is already set when loadUrl runs below. The
        // arguments must come from one of the factories.
        super.onActivityCreated(savedInstanceState);

        Bundle b = this.getArguments();
        this.title = b.getString("title");
        this.url = b.getString("url");
        this.domain = b.getString("domain");

        this.host = b.getString("host");
        this.account = b.getString("account");
        this.password = b.getString("password");

        if (host != null && account != null && password != null) {
            this.hasBasicAuth = true;
        }

        Logger.logInfo("渡されたURL : " + url + " BASIC認証：" + (hasBasicAuth ? "ON" : "OFF"));

        // A missing or empty URL loads about:blank, an empty page.
        if (this.url == null || "".equals(this.url)) {
            this.url = "about:blank";
        }
        webView.loadUrl(this.url);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (Activity.RESULT_OK == resultCode) {
                    data.getExtras();
                }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // FragmentWebViewClient calls this listener for every intercepted link, so attaching to an
        // Activity that lacks it fails immediately.
        if (context instanceof WebFragmentListener) {
            listener = (WebFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // すでにViewが生成されている場合は破棄しない
        if (getView() != null) {
            // Returning the existing view keeps the current WebView, with its page and history,
            // instead of inflating a new one.
            return getView();
        }

        super.onCreateView(inflater, container, savedInstanceState);

        // ビューをレイアウトから生成
        View view = inflater.inflate(LayoutIds.fragmentWebView, container, false);
        binding = DataBindingUtil.bind(view);
        binding.setLifecycleOwner(this);

        // Assigned before the clients are attached, because FragmentWebViewClient and the chrome
        // client use progressBar as soon as loading starts.
        progressBar = binding.progressBar;

        WebView webView = binding.webView;
        this.webView = webView;

        // WebView設定
        configureSettings(webView.getSettings());
        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(createWebViewClient());
        webView.setDownloadListener(createDownloadListener());

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The order matters. Loading stops first, both clients are detached so no callback reaches
        // this fragment, and only then is the WebView destroyed and its reference dropped, which
        // makes hasWebView return false.
        listener = null;
        if (hasWebView()) {
            webView.getSettings().setBuiltInZoomControls(false);
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hasWebView()) {
            // WebView.onPause pauses what it can, such as animations; it does not pause
            // JavaScript.
            webView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3001) {
            // 外部ストレージの書き込みパーミッションが許可された場合
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the URL, file name and MIME type the download listener saved before the
                // permission prompt.
                startDownload(downloadUrl, downloadFileName, mimeType);
            } else {
                // A denial only shows a toast; the saved download details stay until the next
                // download prompt replaces them.
                Toast.makeText(getActivity(), this.getResources().getString(StringIds.permissionDenied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasWebView()) {
            webView.onResume();
        }
    }

    /**
     * 親Activityのリスナインターフェース
     */
    public static interface WebFragmentListener {
        /**
         * Receives the full geo: URL, which FragmentWebViewClient does not load.
         */
        void onGeo(String url);

        void onTel(String url);

        void onMailto(String url);

        /**
         * Called for any URL whose host is missing or lies outside domain and its subdomains.
         */
        void onExternalUrl(String url);
    }


}
