/*
 * Builds the consent binding from an inflated tree rooted at a CoordinatorLayout. mapBindings
 * walks the tree into an eleven-slot array using the id table, and the private constructor casts
 * each slot to the view type its base-class parameter expects. The binding then tracks a single
 * dirty flag that invalidateAll sets, hasPendingBindings reports and executeBindings clears under
 * the object's lock.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.ResourceIds;
import info.valtelin.common.tutorial.ConsentHandler;

public class ConsentBindingImpl extends ConsentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ten ids take slots 1 to 10. For example, the accept button id maps to 8, so bindings[8]
        // is cast to AppCompatButton in the constructor; changing a number here without changing
        // that cast would hand over a view of the wrong type.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.header, 1);
        sViewsWithIds.put(ResourceIds.logo, 2);
        sViewsWithIds.put(ResourceIds.topSpace, 3);
        sViewsWithIds.put(ResourceIds.optOutCheckBox, 4);
        sViewsWithIds.put(ResourceIds.footer, 5);
        sViewsWithIds.put(ResourceIds.acceptCheckBox, 6);
        sViewsWithIds.put(ResourceIds.description, 7);
        sViewsWithIds.put(ResourceIds.acceptButton, 8);
        sViewsWithIds.put(ResourceIds.subtitle, 9);
        sViewsWithIds.put(ResourceIds.bottomSpace, 10);
    }
    /**
     * Begins with every bit set, so the binding reports pending work even before invalidateAll
     * runs in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ConsentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: one for the root and one for each of the ten ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ConsentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 9 is the subtitle id and fills the subtitle parameter; slot 0 is the root.
        super(bindingComponent, root, 0
            , (CoordinatorLayout) bindings[0]
            , (TextView) bindings[9]
            , (CheckBox) bindings[6]
            , (TextView) bindings[7]
            , (Space) bindings[10]
            , (AppCompatButton) bindings[8]
            , (Space) bindings[3]
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            , (CheckBox) bindings[4]
            , (TextView) bindings[5]
            );
        // This root is the base-class field holding slot 0, the top of the tree. Its layout tag is
        // cleared before setRootTag attaches this binding.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the dirty bit 0x2 and schedules a rebind, which ends in executeBindings
                // resetting it.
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
    public void setHandler(@Nullable ConsentHandler Handler) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Running the bindings here touches no views and only clears the dirty flag.
            mDirtyFlags = 0;
        }
    }
}
