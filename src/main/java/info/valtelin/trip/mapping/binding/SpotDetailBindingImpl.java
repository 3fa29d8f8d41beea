/*
 * Binds the spot detail screen. mapBindings fills a 5-slot array with the root CoordinatorLayout
 * at slot 0 and the app bar, toolbar, ad container and content container found by id at slots 1 to
 * 4. The private constructor passes slots 3, 1, 4 and 2 in the order SpotDetailBaseBinding's
 * constructor takes them. No variables are bound, so setActivity and setVariable ignore their
 * input, and the dirty flag only records whether the first scheduled pass has run.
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
import info.valtelin.trip.mapping.activities.SpotDetailActivity;

public class SpotDetailBindingImpl extends SpotDetailBaseBinding  {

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

    public SpotDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers the root plus the four ids in viewIdMap; it must stay above the largest mapped
        // slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private SpotDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (AppBarLayout) bindings[1]
                , (FrameLayout) bindings[4]
                , (Toolbar) bindings[2]
        );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // The root's tag was only needed so mapBindings could find it; setRootTag then stores this
        // binding on the root view.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override public void invalidateAll() { markDirtyAndRebind(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    public void markDirtyAndRebind() {
        synchronized (this) {
            // Any nonzero value would do here, because hasPendingBindings only tests whether
            // dirtyFlags is zero.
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
