/*
 * Concrete binding for a layout rooted at a LinearLayout that holds a text view and a delete
 * button, with no variables or observed fields. mapBindings fills a three-slot array with the root
 * in slot 0. The private constructor passes the button and then the text view to the superclass in
 * that order. markDirty and executeBindings only set and clear a single dirty flag.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class LogFileBindingImpl extends ButtonBarBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The text view takes slot 1 and the button slot 2. The constructor casts bindings[2] to a
    // button and bindings[1] to a text view, so renumbering either slot means changing the
    // matching cast.
    sViewsWithIds.put(R.id.logText, 1);
    sViewsWithIds.put(R.id.delete_file_button, 2);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  //--------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------
  public LogFileBindingImpl(@Nullable final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    // Three slots: the two mapped views plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private LogFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marking the binding dirty at construction makes hasPendingBindings report true until the
    // first executeBindings resets the flag to 0.
    markDirty();
  }

  private long mDirtyFlags = -1L;
  @Override public void invalidateAll() { markDirty(); }
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
