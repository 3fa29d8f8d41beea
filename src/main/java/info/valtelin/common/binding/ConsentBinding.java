/*
 * Declares the base binding for a consent screen built on a CoordinatorLayout. The root, logo,
 * subtitle, description and footer text, the accept and opt-out check boxes and the accept button
 * are kept as public non-null fields. Subclasses pass every view in the constructor's fixed order
 * and must implement setHandler for a ConsentHandler that may be null.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.tutorial.ConsentHandler;

public abstract class ConsentBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final CheckBox acceptCheckBox;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final CheckBox optOutCheckBox;

  @NonNull
  public final TextView footer;

  /**
   * Arguments are positional: the subclass casts bindings entries in exactly this order, so
   * reordering parameters here means reordering those casts too.
   */
  protected ConsentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout root, TextView subtitle, CheckBox acceptCheckBox,
      TextView description, Space bottomSpace, AppCompatButton acceptButton, Space topSpace,
      ImageView logo, TextView header, CheckBox optOutCheckBox, TextView footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.subtitle = subtitle;
    this.acceptCheckBox = acceptCheckBox;
    this.description = description;
    this.acceptButton = acceptButton;
    this.logo = logo;
    this.optOutCheckBox = optOutCheckBox;
    this.footer = footer;
  }

  public abstract void setHandler(@Nullable ConsentHandler handler);
}
