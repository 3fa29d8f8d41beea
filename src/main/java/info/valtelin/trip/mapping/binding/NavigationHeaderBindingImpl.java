/*
 * Concrete navigation-header binding for a layout rooted at a RelativeLayout, with five views and
 * no variables or observed fields. mapBindings fills a six-slot array. The private constructor
 * hands slots 5 down to 1 to the superclass and keeps slot 0 as the root. Afterwards only a dirty
 * flag changes, set by markDirty and cleared by executeBindings.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class NavigationHeaderBindingImpl extends NavigationHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.navigation_wallpaper, 1);
    sViewsWithIds.put(R.id.navigation_version_text_layout, 2);
    sViewsWithIds.put(R.id.navigation_version_label, 3);
    sViewsWithIds.put(R.id.navigation_version, 4);
    sViewsWithIds.put(R.id.navigation_header_line, 5);
  }

  // views
  @NonNull
  private final RelativeLayout rootLayout;

  //--------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------
  public NavigationHeaderBindingImpl(@Nullable final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    // Six slots hold the five views plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private NavigationHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.view.View) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.ImageView) bindings[1]
        );
    // The root in slot 0 is cast to RelativeLayout, so changing the layout's root type makes this
    // cast throw.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  private long mDirtyFlags = -1L;
  @Override public void invalidateAll() { markDirty(); }
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void markDirty() {
    synchronized (this) {
      // This binding marks itself dirty with bit 0x2 rather than 0x1. hasPendingBindings only
      // checks for any nonzero value, and executeBindings clears all bits, so the exact bit has no
      // effect here.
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
