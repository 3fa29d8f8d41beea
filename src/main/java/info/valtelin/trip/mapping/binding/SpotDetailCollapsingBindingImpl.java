/*
 * Binds the collapsing-toolbar spot detail layout. mapBindings fills an 8-slot array with the root
 * CoordinatorLayout at slot 0 and the seven views in viewIdMap at slots 1 to 7. The private
 * constructor casts each slot to the type SpotDetailCollapsingBinding expects. Nothing is
 * observed, so onFieldChange always returns false and setVariable rejects every id.
 * executeBindings just resets dirtyFlags, which hasPendingBindings reads under the same lock.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.SpotDetailActivity;

public class SpotDetailCollapsingBindingImpl extends SpotDetailCollapsingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @NonNull
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot numbers here must match the indices cast in the private constructor; for example,
        // toolbar_layout at 2 becomes the CollapsingToolbarLayout argument.
        viewIdMap.put(R.id.app_bar, 1);
        viewIdMap.put(R.id.toolbar_layout, 2);
        viewIdMap.put(R.id.toolbar_image, 3);
        viewIdMap.put(R.id.toolbar, 4);
        viewIdMap.put(R.id.adContainer, 5);
        viewIdMap.put(R.id.container, 6);
        viewIdMap.put(R.id.fab, 7);
    }
    // views
    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    // variables
    private long dirtyFlags = -1L;

    public SpotDetailCollapsingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is one slot for the root plus seven mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap));
    }
    private SpotDetailCollapsingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[5]
                , (AppBarLayout) bindings[1]
                , (FrameLayout) bindings[6]
                , (FloatingActionButton) bindings[7]
                , (Toolbar) bindings[4]
                , (ImageView) bindings[3]
                , (CollapsingToolbarLayout) bindings[2]
        );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Clears the root's lookup tag so that setRootTag can mark the root with this binding.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override public void invalidateAll() { markDirtyAndRebind(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * Shared by the constructor and invalidateAll. It sets the flag under the lock and then calls
     * requestRebind outside it, so the lock is not held while the pass is scheduled.
     */
    public void markDirtyAndRebind() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void setActivity(@Nullable SpotDetailActivity activity) {
    }
}
