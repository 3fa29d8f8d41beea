/*
 * Builds the binding for a CoordinatorLayout root holding one FrameLayout container. mapBindings
 * fills a two-slot array, with the root in slot 0 and the container in slot 1. The constructor
 * keeps the root privately and hands the container to the base class. A dirty flag set by
 * invalidateAll and cleared by executeBindings drives hasPendingBindings.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.ResourceIds;
import info.valtelin.common.activities.GDPRActivity;

public class GdprBindingImpl extends GdprBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container id gets slot 1, which is the index the constructor casts to FrameLayout.
        sViewsWithIds.put(ResourceIds.container, 1);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final CoordinatorLayout coordinator;

    public GdprBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots, root plus container; the count must be the largest slot number plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private GdprBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            );
        this.coordinator = (CoordinatorLayout) bindings[0];
        // Clears the root's layout tag, already consumed by mapBindings, before setRootTag ties
        // this binding to the root view.
        this.coordinator.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; 0x2 is the bit this binding sets before
                // asking for a rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    public void setActivity(@Nullable GDPRActivity Activity) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock keeps hasPendingBindings consistent across threads.
            mDirtyFlags = 0;
        }
    }
}
