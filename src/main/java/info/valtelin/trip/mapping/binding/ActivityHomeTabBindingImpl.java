/*
 * Concrete binding for the home tab layout. sViewsWithIds maps six view ids to slots 1 to 6 of the
 * array that ViewDataBinding.mapBindings fills, with slot 0 holding the root CoordinatorLayout.
 * The private constructor casts each slot to its view type and passes it to the base class.
 * executeBindings only clears the dirty flags, setActivity stores nothing, and setVariable rejects
 * every id, so the binding only supplies view references.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.HomeTabActivity;

public class ActivityHomeTabBindingImpl extends AbstractActivityHomeTabBinding {
  /********** Constants **********/
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // For example, fab is put at slot 5 and master_progress at slot 6, and these are the indexes
    // the constructor casts to FloatingActionButton and ProgressBar.
    sViewsWithIds.put(R.id.app_bar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.tabLayout, 3);
    sViewsWithIds.put(R.id.viewPager, 4);
    sViewsWithIds.put(R.id.fab, 5);
    sViewsWithIds.put(R.id.master_progress, 6);
  }

  /********** Variables **********/
  // views
  private final CoordinatorLayout rootLayout;
  // dirty flags
  private long dirtyFlags = -1L;

  /********** Constructor **********/
  public ActivityHomeTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 7 is the root slot 0 plus the six id slots.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityHomeTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the base constructor's parameter order, not slot order; bindings[5]
    // (fab) comes before bindings[3] (tab layout).
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (FloatingActionButton) bindings[5]
        , (ProgressBar) bindings[6]
        , (TabLayout) bindings[3]
        , (Toolbar) bindings[2]
        , (ViewPager) bindings[4]
        );
    this.rootLayout = (CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The root's own tag is cleared, and setRootTag then ties the root view to this binding.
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
  public void setActivity(HomeTabActivity activity) {
  }

  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the only flag ever set; any non-zero value makes hasPendingBindings return true
      // until executeBindings clears it.
      dirtyFlags = 0x2;
    }
    requestRebind();
  }
}
