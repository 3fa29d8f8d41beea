/*
 * Binds a spot list layout with a LinearLayout root in slot 0 and three child views looked up by
 * id in slots 1 to 3 of a four-element array from mapBindings. The private constructor casts those
 * slots into SpotListBaseBinding and keeps the root in a private field. No variables or observable
 * fields are bound. The dirty flags are pending at construction or after invalidateAll(), and
 * clear after executeBindings().
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.SpotListFragment;

public class SpotListBinding extends SpotListBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.adContainer, 1);
        sViewsWithIds.put(R.id.spot_no_data, 2);
        sViewsWithIds.put(R.id.spot_recycler_view, 3);
    }

    /**
     * -1 has every bit set, so hasPendingBindings() returns true until executeBindings() first
     * runs.
     */
    private long dirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public SpotListBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the array length: the root at slot 0 plus slots 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Returns false for any id, so no variable is accepted.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * The flag is set under the lock before requestRebind() is called.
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

    private SpotListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[1], (TextView) bindings[2], (RecyclerView) bindings[3]);
        // The root comes from slot 0, and its tag is cleared before setRootTag(root) is called.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setModel(SpotListFragment model) {
    }
}
