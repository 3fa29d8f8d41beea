/*
 * Builds the button list binding from an inflated tree whose root is the LinearLayout container.
 * mapBindings fills a six-slot array from the id table, and the private constructor casts the
 * slots into the base class's view fields. invalidateAll sets a dirty bit that keeps
 * hasPendingBindings true until executeBindings resets it.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.common.ResourceIds;
import info.valtelin.common.tutorial.ButtonListHandler;

public class ButtonListBindingImpl extends ButtonListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers decide which array index each view lands in: title 1, recycler 2,
        // subtitle 3, action button 4, button 5. That is why the constructor passes bindings[5]
        // first, for the button parameter.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.listTitle, 1);
        sViewsWithIds.put(ResourceIds.recycler, 2);
        sViewsWithIds.put(ResourceIds.listSubtitle, 3);
        sViewsWithIds.put(ResourceIds.actionButton, 4);
        sViewsWithIds.put(ResourceIds.button, 5);
    }
    /**
     * Starts with all bits set, so the binding reports pending work before anything else runs.
     */
    private long mDirtyFlags = -1L;

    public ButtonListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ButtonListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (RecyclerView) bindings[2]
            , (AppCompatButton) bindings[4]
            , (LinearLayout) bindings[0]
            );
        // The container is the root view itself (slot 0), so clearing its tag here clears the
        // root's layout tag before setRootTag binds this object to it.
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flags to the single bit 0x2; any nonzero value makes
                // hasPendingBindings return true.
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
    public void setHandler(@Nullable ButtonListHandler Handler) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag under the same lock hasPendingBindings takes, so the change is seen
            // by callers on other threads.
            mDirtyFlags = 0;
        }
    }
}
