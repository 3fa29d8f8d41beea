/*
 * Concrete main-menu binding with a LinearLayout root, five buttons, and no variables or observed
 * fields. mapBindings places each button in a numbered slot of a six-element array. The private
 * constructor reorders those slots to match the superclass parameter order. After construction,
 * the binding only keeps a dirty flag that markDirty sets and executeBindings clears.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class MainMenuBindingImpl extends MainMenuBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers follow the order of the puts: location log 1, import JSON 2, web view 3, file
    // upload 4, send notification 5. Slot 0 belongs to the root.
    sViewsWithIds.put(R.id.locationlog_button, 1);
    sViewsWithIds.put(R.id.importjson_button, 2);
    sViewsWithIds.put(R.id.webview_button, 3);
    sViewsWithIds.put(R.id.file_upload_button, 4);
    sViewsWithIds.put(R.id.sendnotification_button, 5);
  }

  // views
  @NonNull
  private final LinearLayout rootLayout;

  //--------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------
  public MainMenuBindingImpl(@Nullable final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
    // Six slots hold the five buttons plus the root at index 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private MainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are read in the order 4, 2, 1, 5, 3 so that the upload, import, location log,
    // notification and web view buttons reach the superclass in its parameter order. For example,
    // bindings[4] is the file upload button and lands in uploadButton.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.appcompat.widget.AppCompatButton) bindings[1]
        , (androidx.appcompat.widget.AppCompatButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        );
    // Slot 0 must be a LinearLayout; the cast throws ClassCastException if the layout's root
    // changes type.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  private long mDirtyFlags = -1L;
  @Override public void invalidateAll() { markDirty(); }
  @Override public boolean setVariable(int variableId, Object variable) { return false; }
  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    // The dirty flag is set under the lock first, so a rebind that runs at once already sees
    // pending work.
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
