/*
 * Binds a drawer layout whose root DrawerLayout sits in binding slot 0, with six views found by id
 * in slots 1 to 6. The public constructor asks ViewDataBinding.mapBindings to collect seven views
 * into an array, and the private constructor casts them by slot into DrawerBaseBinding. No
 * variables or observable fields are bound, so the dirty flags only move between pending and
 * clear. They are set at construction and by invalidateAll(), and executeBindings() clears them.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import info.valtelin.trip.mapping.R;

public class MainDrawerBinding extends DrawerBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns. For example, R.id.fab
     * lands in slot 5, and the private constructor casts that slot to FloatingActionButton.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.adContainer, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.fab, 5);
        sViewsWithIds.put(R.id.navigation_view, 6);
    }

    /**
     * Every bit is set initially, so the binding reports pending changes until executeBindings()
     * runs.
     */
    private long dirtyFlags = -1L;

    public MainDrawerBinding(DataBindingComponent bindingComponent, View root) {
        // The count 7 is the array length, so it must be larger than the highest slot used, which
        // is 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Returns false for every id, so no layout variable can be set this way.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * Sets flag 2 under the lock before requestRebind() runs, so a concurrent hasPendingBindings()
     * observes the pending state.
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

    private MainDrawerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[3], (AppBarLayout) bindings[1], (FrameLayout) bindings[4], (DrawerLayout) bindings[0], (FloatingActionButton) bindings[5], (NavigationView) bindings[6], (Toolbar) bindings[2]);
        this.drawerLayout.setTag(null);
        setRootTag(root);
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
