/*
 * Binds the trip condition layout. mapBindings fills a 5-slot array with the root
 * CoordinatorLayout at slot 0 and the app bar, toolbar, ad container and content container at
 * slots 1 to 4, which the private constructor casts and passes to TripConditionBinding. No
 * variable or observable is bound, so setActivity and setVariable change nothing. executeBindings
 * only resets the dirty flag that hasPendingBindings reads.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.TripConditionActivity;

public class TripConditionBindingImpl extends TripConditionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @NonNull
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.app_bar, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.adContainer, 3);
        viewIdMap.put(R.id.container, 4);
    }
    // views
    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    // variables
    private long dirtyFlags = -1L;

    public TripConditionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the root plus four mapped ids; it must exceed the largest slot number in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private TripConditionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (AppBarLayout) bindings[1]
                , (FrameLayout) bindings[4]
                , (Toolbar) bindings[2]
        );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Removes the tag mapBindings used to find the root, so setRootTag can attach this binding
        // to it.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Leaves dirtyFlags at 0x2 and asks for a rebind, so hasPendingBindings stays true until
        // the scheduled executeBindings runs.
        markDirtyAndRebind();
    }
    @Override public void invalidateAll() { markDirtyAndRebind(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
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
    public void setActivity(@Nullable TripConditionActivity activity) {
    }
}
