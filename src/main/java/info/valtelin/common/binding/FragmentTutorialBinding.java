/*
 * Declares the view-holding base for a layout with a header text, a logo image, a footer text and
 * two buttons. The subclass constructor supplies each view, and concrete bindings must implement
 * setFragment as the variable setter.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.tutorial.TutorialFragment;

public abstract class FragmentTutorialBinding extends ViewDataBinding {
  public final AppCompatButton negativeButton;

  public final AppCompatButton positiveButton;

  public final TextView footerText;

  public final TextView headerText;

  public final ImageView logoImage;

  protected FragmentTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView headerText,
      ImageView logoImage, AppCompatButton positiveButton, AppCompatButton negativeButton,
      TextView footerText) {
    // The base constructor runs first, and each view is then assigned once, so every reference
    // stays final.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
    this.logoImage = logoImage;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.footerText = footerText;
  }

  public abstract void setFragment(TutorialFragment fragment);
}
