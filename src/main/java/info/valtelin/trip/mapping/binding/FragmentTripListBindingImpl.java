/*
 * Concrete binding for the trip list layout. The ad container, recycler view and no-data text view
 * ids take slots 1 to 3 in the array filled by ViewDataBinding.mapBindings, and the root
 * LinearLayout takes slot 0. The private constructor casts each slot to its view type for the base
 * class and then invalidates. No variable is bound, so executeBindings only clears the dirty
 * flags.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.TripListFragment;

public class FragmentTripListBindingImpl extends AbstractFragmentTripListBinding {
  /********** Constants **********/
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.adContainer, 1);
    // trip_recycler_view takes slot 2 and trip_no_data slot 3, which is why the constructor passes
    // bindings[3] as the TextView before bindings[2] as the RecyclerView.
    sViewsWithIds.put(R.id.trip_recycler_view, 2);
    sViewsWithIds.put(R.id.trip_no_data, 3);
  }

  /********** Variables **********/
  // views
  private final LinearLayout rootLayout;
  // dirty flags
  private long dirtyFlags = -1L;

  /********** Constructor **********/
  public FragmentTripListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 4 slots: the root at 0 plus the three ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentTripListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        , (TextView) bindings[3]
        , (RecyclerView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // The root's tag is cleared, and setRootTag(root) then links the root view to this binding.
    this.rootLayout.setTag(null);
    setRootTag(root);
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
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  /********** Event Part **********/
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int bindingId) { return false; }

  /********** Bind Variable **********/
  @Override
  public void setFragment(TripListFragment fragment) {
  }

  /**
   * No variable ids are accepted, so this always returns false.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2;
    }
    requestRebind();
  }
}
