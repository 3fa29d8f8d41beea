/*
 * Binds a coordinator layout at slot 0, with six child views looked up by id into slots 1 to 6 of
 * a seven-element array from mapBindings. The private constructor casts each slot to its widget
 * type and hands the views to SpotBaseBinding. It keeps the root in its own private field. No
 * variables or observable fields are bound, so only the dirty flags change: they are pending at
 * construction and after invalidateAll(), and clear after executeBindings().
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.activities.SpotActivity;

public class SpotBinding extends SpotBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These slot numbers must match the indexes used in the private constructor. For example,
     * R.id.location_switch maps to slot 3, which is cast to Switch and passed as locationSwitch.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.location_switch, 3);
        sViewsWithIds.put(R.id.tabLayout, 4);
        sViewsWithIds.put(R.id.viewPager, 5);
        sViewsWithIds.put(R.id.fab, 6);
    }

    /**
     * -1 starts with every bit set, so hasPendingBindings() returns true before the first
     * executeBindings().
     */
    private long dirtyFlags = -1L;
    private final CoordinatorLayout coordinatorRoot;

    public SpotBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the array length, one more than the highest slot used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * Sets flag 2 under the lock, then calls requestRebind().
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

    private SpotBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppBarLayout) bindings[1], (FloatingActionButton) bindings[6], (Switch) bindings[3], (TabLayout) bindings[4], (Toolbar) bindings[2], (ViewPager) bindings[5]);
        // Assigned after super() because the base class takes no root container. Its tag is then
        // cleared before setRootTag(root) is called.
        this.coordinatorRoot = (CoordinatorLayout) bindings[0];
        this.coordinatorRoot.setTag(null);
        setRootTag(root);
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setActivity(SpotActivity activity) {
    }
}
