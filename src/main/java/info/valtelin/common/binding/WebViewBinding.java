/*
 * Declares the base binding for a page showing a WebView with a ProgressBar and a logo image, each
 * a public non-null field set in the constructor; subclasses pass those views in that order and
 * must implement setHandler for a WebInfoFragment that may be null.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.tutorial.WebInfoFragment;

public abstract class WebViewBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView logo;

  protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView, ProgressBar progressBar, ImageView logo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
    this.logo = logo;
  }

  public abstract void setHandler(@Nullable WebInfoFragment handler);
}
