/*
 * Declares the base binding for a screen whose only exposed view is a FrameLayout container, kept
 * as a public non-null field; subclasses must implement setActivity taking a GDPRActivity that may
 * be null.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.activities.GDPRActivity;

public abstract class GdprBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  protected GdprBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setActivity(@Nullable GDPRActivity activity);
}
