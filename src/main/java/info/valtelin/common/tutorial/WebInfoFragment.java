/*
 * Shows the page at a given url in a WebView with a progress bar, and reports one action to the
 * host's WebInfoListener, triggered either by the page's script bridge or by a logo tap.
 * onCreateView reads the url and configures the WebView, and onActivityCreated loads the page once
 * the view exists. Pause and resume are passed on to the WebView, onDestroy tears it down, and
 * hasWebView guards each use after that.
 */
package info.valtelin.common.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import info.valtelin.common.R;
import info.valtelin.common.binding.WebViewBinding;
import info.valtelin.common.model.SignInDataBean;

public class WebInfoFragment extends Fragment {
    private WebInfoListener listener;
    private String url;

    private WebViewBinding binding;

    private WebView webView;

    public WebInfoFragment() {
        // Required empty public constructor
    }

    public static WebInfoFragment newInstance(SignInDataBean signInData, String url) {
        WebInfoFragment fragment = new WebInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_SIGN_IN_DATA_BEAN", signInData);
        args.putString("CONTENTS_URL_STR", url);
        fragment.setArguments(args);
        return fragment;
    }

    public interface WebInfoListener {
        void onWebAction();
    }

    public boolean hasWebView() {
        return null != webView;
    }

    /**
     * Exposed to page scripts through the object registered as android. Script calls arrive on a
     * WebView background thread rather than the UI thread and reach the listener directly.
     */
    @JavascriptInterface
    public void javascriptInterfaceMethod(){
        listener.onWebAction();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing history first means back navigation cannot go past this url; the load depends
        // on onCreateView having already set both webView and url.
        webView.clearHistory();
        webView.loadUrl(url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WebInfoFragment.WebInfoListener) {
            listener = (WebInfoFragment.WebInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        SignInDataBean signInData = (SignInDataBean)getArguments().getSerializable("BUNDLE_SIGN_IN_DATA_BEAN");
        url = getArguments().getString("CONTENTS_URL_STR");

        View view = inflater.inflate(R.layout.terms, container, false);
        binding = DataBindingUtil.bind(view);
        binding.setHandler(this);

        webView = binding.webView;
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The cache is bypassed, so the page is fetched fresh on each load.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // JavaScript must be enabled for the android bridge to be callable from the page.
        webView.addJavascriptInterface(this, "android");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar stays visible for any progress below 100, such as 60, and hides only
                // when loading completes.
                if (progress == 100){
                    binding.progressBar.setVisibility(View.INVISIBLE);
                }else{
                    binding.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        binding.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                javascriptInterfaceMethod();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;

        // Loading is stopped and both clients are detached before destroy; the field is then
        // nulled so hasWebView returns false afterwards.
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
        // Passes the pause on to the WebView so the page's extra processing halts while the
        // fragment is paused.
        if (hasWebView()) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasWebView()) {
            webView.onResume();
        }
    }
}
