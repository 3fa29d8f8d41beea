/*
 * Concrete trip-edit binding whose root is the NestedScrollView itself, so the root is stored in
 * the inherited rootScroll field instead of a separate field. mapBindings fills a seven-slot
 * array, and the private constructor casts each slot into the superclass parameters. After
 * construction, markDirty and executeBindings only set and clear a dirty flag.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.ConditionFragment;

public class TripEditBindingImpl extends TripEditBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Trip name takes slot 1, from date 2, to date 3, notes 4, create button 5 and progress frame
    // 6. Slot 0 is the scroll-view root.
    sViewsWithIds.put(R.id.text_trip_name, 1);
    sViewsWithIds.put(R.id.text_from_yyyymmdd, 2);
    sViewsWithIds.put(R.id.text_to_yyyymmdd, 3);
    sViewsWithIds.put(R.id.text_trip_notes, 4);
    sViewsWithIds.put(R.id.button_create, 5);
    sViewsWithIds.put(R.id.create_progress, 6);
  }

  @Override
  public void setViewModel(@Nullable final ConditionFragment viewModel) {
  }

  //--------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------
  public TripEditBindingImpl(@Nullable final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    // Seven slots hold the six mapped views plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private TripEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is passed as the NestedScrollView argument, so the root ends up in rootScroll.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (androidx.core.widget.NestedScrollView) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (com.google.android.material.textfield.TextInputEditText) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[4]
        );
    // rootScroll is only assigned inside the superclass constructor, so clearing its tag has to
    // come after the super call.
    this.rootScroll.setTag(null);
    setRootTag(root);
    markDirty();
  }

  private long mDirtyFlags = -1L;
  @Override public void invalidateAll() { markDirty(); }
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void markDirty() {
    synchronized (this) {
      // Uses bit 0x2 as the dirty marker. Any nonzero value makes hasPendingBindings return true.
      mDirtyFlags = 0x2L;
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
