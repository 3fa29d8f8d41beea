/*
 * Binds a layout with a single view, its FrameLayout root, which mapBindings places in slot 0 of a
 * one-element array. Because sViewsWithIds is null, no child view is looked up by id. The dirty
 * flags start set and are reset to 2 by invalidateAll(). executeBindings() clears them, and
 * hasPendingBindings() reports whether they are nonzero.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.activities.SplashWebInfoActivity;

public class SplashWebBinding extends SplashWebBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * -1 sets all 64 bits, so a new binding counts as pending until its first executeBindings().
     */
    private long dirtyFlags = -1L;

    public SplashWebBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    /**
     * Returns false for any id, so no variable can be set by id.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * Flag 2 is set under the lock before requestRebind() is called.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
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
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    private SplashWebBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[0]);
        // The root's tag is cleared before setRootTag(root) is called.
        this.root.setTag(null);
        setRootTag(root);
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setActivity(SplashWebInfoActivity activity) {
    }
}
