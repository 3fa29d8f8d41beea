/*
 * Declares the base binding for a button list screen: a primary button, an action button, a
 * recycler and the linear container are exposed as public non-null fields set once in the
 * constructor. Subclasses supply the views and must implement setHandler to accept a
 * ButtonListHandler, which may be null.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.common.tutorial.ButtonListHandler;

public abstract class ButtonListBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final LinearLayout container;

  /**
   * Parameters are positional, and the subclass passes views from its bindings array in exactly
   * this order.
   */
  protected ButtonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton button, TextView subtitle, TextView title,
      RecyclerView recycler, AppCompatButton actionButton,
      LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.recycler = recycler;
    this.actionButton = actionButton;
    this.container = container;
  }

  public abstract void setHandler(@Nullable ButtonListHandler handler);
}
