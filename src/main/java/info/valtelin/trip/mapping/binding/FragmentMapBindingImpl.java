/*
 * Concrete binding for the map page layout. sViewsWithIds puts the ad container, content container
 * and map view ids at slots 1 to 3 of the array filled by ViewDataBinding.mapBindings, with the
 * root LinearLayout at slot 0. The constructor casts the slots into the base fields and then
 * invalidates. executeBindings only clears the dirty flags, since setFragment and setVariable bind
 * nothing.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.MapFragment;

public class FragmentMapBindingImpl extends AbstractFragmentMapBinding {
  /********** Constants **********/
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The slot numbers here must match the indexes the private constructor casts, or a view would
    // be cast to the wrong type.
    sViewsWithIds.put(R.id.adContainer, 1);
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.edit_mapview, 3);
  }

  /********** Variables **********/
  // views
  private final LinearLayout rootLayout;
  // dirty flags
  private long dirtyFlags = -1L;

  /********** Constructor **********/
  public FragmentMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 4 slots: the root plus the three mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[1]
        , (LinearLayout) bindings[2]
        , (MapView) bindings[3]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // invalidateAll comes after every field is assigned, so the requested rebind sees a fully
    // built binding.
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
  public void setFragment(MapFragment fragment) {
  }

  /**
   * Every variable id is rejected with false, since this binding declares no variables.
   */
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2;
    }
    requestRebind();
  }
}
