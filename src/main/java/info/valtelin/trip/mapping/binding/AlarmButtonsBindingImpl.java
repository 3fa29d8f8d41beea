/*
 * Concrete binding for a layout rooted at a LinearLayout with three buttons, no variables and no
 * observed fields. The public constructor lets mapBindings collect views into a four-slot array,
 * and the private one casts those slots into the superclass fields. Afterwards the only state is
 * mDirtyFlags: markDirty sets it and schedules a rebind, and executeBindings clears it because
 * there are no values to bind.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class AlarmButtonsBindingImpl extends AlarmButtonsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Values are slots in the array mapBindings returns: the trip set button goes to 1, trip reset
    // to 2 and spot set to 3, while slot 0 holds the root. The casts in the private constructor
    // depend on these numbers.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.trip_alarm_set_button, 1);
    sViewsWithIds.put(R.id.trip_alarm_reset_button, 2);
    sViewsWithIds.put(R.id.spot_alarm_set_button, 3);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  //--------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------
  public AlarmButtonsBindingImpl(@Nullable final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    // The count of 4 covers the three buttons plus the root in slot 0, so any slot number above 3
    // would fall outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private AlarmButtonsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.appcompat.widget.AppCompatButton) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // The tag mapBindings used to find the root is cleared, and the root is then tagged with this
    // binding so it can be looked up from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  /**
   * The field starts with every bit set, but the constructor's markDirty overwrites it with 1
   * before any rebind runs.
   */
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
