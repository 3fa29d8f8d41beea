/*
 * Builds the text input binding from an inflated tree whose root is a FrameLayout. mapBindings
 * walks the tree into a thirteen-slot array guided by the id table. The private constructor casts
 * each slot to the type the base constructor expects and keeps the root privately. invalidateAll,
 * hasPendingBindings and executeBindings share one dirty flag guarded by the object's lock.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.common.ResourceIds;

public class TextInputBindingImpl extends TextInputBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Twelve ids take slots 1 to 12 in the order given here. The constructor's casts depend on
        // these exact numbers; for example, primaryInput at 3 and secondaryInput at 4 are cast to
        // TextInputEditText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.header, 1);
        sViewsWithIds.put(ResourceIds.logo, 2);
        sViewsWithIds.put(ResourceIds.primaryInput, 3);
        sViewsWithIds.put(ResourceIds.secondaryInput, 4);
        sViewsWithIds.put(ResourceIds.inputCheckBox, 5);
        sViewsWithIds.put(ResourceIds.optOutCheckBox, 6);
        sViewsWithIds.put(ResourceIds.footer, 7);
        sViewsWithIds.put(ResourceIds.acceptCheckBox, 8);
        sViewsWithIds.put(ResourceIds.description, 9);
        sViewsWithIds.put(ResourceIds.acceptButton, 10);
        sViewsWithIds.put(ResourceIds.subtitle, 11);
        sViewsWithIds.put(ResourceIds.title, 12);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout container;

    public TextInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at index 0 plus twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TextInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so slot 5, the input check box,
        // comes first and slot 12, the title, comes third.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[5]
            , (TextInputEditText) bindings[3]
            , (TextView) bindings[12]
            , (TextInputEditText) bindings[4]
            , (TextView) bindings[11]
            , (CheckBox) bindings[8]
            , (TextView) bindings[9]
            , (AppCompatButton) bindings[10]
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            , (CheckBox) bindings[6]
            , (TextView) bindings[7]
            );
        this.container = (FrameLayout) bindings[0];
        // Clears the root's layout tag once mapBindings has placed it in slot 0, before setRootTag
        // links the binding to the root.
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the pending bit and asks the library to schedule a rebind, which ends in
                // executeBindings clearing it.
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
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag under the same lock hasPendingBindings uses, so the change is
            // visible to it on other threads.
            mDirtyFlags = 0;
        }
    }
}
