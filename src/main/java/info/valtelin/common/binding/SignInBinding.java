/*
 * Declares the base binding for a sign-in screen: title, subtitle, description and footer text,
 * the accept and opt-out check boxes, a logo and a Google SignInButton are public non-null fields
 * set once in the constructor. Subclasses pass the views positionally and must implement
 * setHandler for a SignInHandler that may be null.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;

import info.valtelin.common.tutorial.SignInHandler;

public abstract class SignInBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final CheckBox acceptCheckBox;

  @NonNull
  public final TextView description;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final CheckBox optOutCheckBox;

  @NonNull
  public final TextView footer;

  /**
   * Argument order must match the casts in the subclass, which pass bindings entries by slot
   * number, not by name.
   */
  protected SignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, TextView subtitle, CheckBox acceptCheckBox, TextView description,
      SignInButton signInButton, ImageView logo, TextView header, CheckBox optOutCheckBox,
      TextView footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.subtitle = subtitle;
    this.acceptCheckBox = acceptCheckBox;
    this.description = description;
    this.signInButton = signInButton;
    this.logo = logo;
    this.optOutCheckBox = optOutCheckBox;
    this.footer = footer;
  }

  public abstract void setHandler(@Nullable SignInHandler handler);
}
