/*
 * Declares the base binding for a layout holding a NestedWebView and a progress bar, leaving
 * setWebCallbacks for the concrete binding to implement.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import info.valtelin.common.web.NestedWebView;
import info.valtelin.common.web.WebViewFragment;

public abstract class FragmentWebViewBinding extends ViewDataBinding {
  public final NestedWebView webView;

  public final ProgressBar progressBar;

  protected FragmentWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedWebView webView, ProgressBar progressBar) {
    // Both views are stored once, after the base constructor runs, so both references stay final.
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
  }

  public abstract void setWebCallbacks(WebViewFragment WebCallbacks);
}
