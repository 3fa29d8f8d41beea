/*
 * Declares the base binding for a text entry screen. Its constructor takes two TextInputEditText
 * fields, three check boxes, five text views, a logo and an accept button in a fixed order, then
 * hands the component, root and field count to ViewDataBinding.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class TextInputBinding extends ViewDataBinding {
  protected TextInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox inputCheckBox, TextInputEditText primaryInput, TextView title,
      TextInputEditText secondaryInput, TextView subtitle, CheckBox acceptCheckBox, TextView description,
      AppCompatButton acceptButton, ImageView logo, TextView header, CheckBox optOutCheckBox,
      TextView footer) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
