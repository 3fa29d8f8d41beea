/*
 * Concrete binding for the dev screen layout. The static sViewsWithIds table maps each view id to
 * a slot in the array that ViewDataBinding.mapBindings fills, with slot 0 holding the root
 * CoordinatorLayout. The private constructor casts those slots into the base class fields. No
 * variables are bound: executeBindings only clears the dirty flags, and setVariable returns false
 * for every id.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.DevActivity;

public class ActivityDevBindingImpl extends AbstractActivityDevBinding {
  /********** Constants **********/
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // app_bar maps to slot 1, toolbar to slot 2 and container to slot 3; the constructor below
    // reads the same indexes.
    sViewsWithIds.put(R.id.app_bar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.container, 3);
  }

  /********** Variables **********/
  // views
  private final CoordinatorLayout rootLayout;
  // dirty flags
  private long dirtyFlags = -1L;

  /********** Constructor **********/
  public ActivityDevBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 4 is the slot count: the root at 0 plus the three ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityDevBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (FrameLayout) bindings[3]
        , (Toolbar) bindings[2]
        );
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidateAll runs last, after every field is set; it marks the binding dirty and requests a
    // rebind.
    invalidateAll();
  }

  /********** Override Methods **********/
  @Override
  protected void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // dirtyFlags is read and written only while holding this object's lock, so the check sees the
    // latest value.
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  /********** Event Part **********/
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingId) { return false; }

  /********** Bind Variable **********/
  @Override
  public void setActivity(DevActivity activity) {
  }

  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2;
    }
    requestRebind();
  }
}
