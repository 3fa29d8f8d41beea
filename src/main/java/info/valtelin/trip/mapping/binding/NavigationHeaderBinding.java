/*
 * Binding for a navigation header that exposes the header line view as a public final field. A
 * subclass resolves the header's views and forwards the component, root and field count to
 * ViewDataBinding.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class NavigationHeaderBinding extends ViewDataBinding {
  @NonNull
  public final View navigationHeaderLine;

  /**
   * The views arrive in the order header line, version text, version label, version text layout
   * and wallpaper, and a subclass passes them in that order.
   */
  protected NavigationHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View navigationHeaderLine, AppCompatTextView navigationVersion,
      AppCompatTextView navigationVersionLabel, LinearLayout navigationVersionTextLayout,
      ImageView navigationWallpaper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationHeaderLine = navigationHeaderLine;
  }
}
