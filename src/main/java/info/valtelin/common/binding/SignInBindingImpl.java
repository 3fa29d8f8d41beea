/*
 * Builds the sign-in binding from an inflated tree rooted at a FrameLayout. mapBindings collects
 * the root and nine id-tagged views into a ten-slot array, and the private constructor casts them
 * to the base class's parameter types. The binding keeps one dirty flag that invalidateAll sets,
 * hasPendingBindings reads and executeBindings clears.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.common.SignInButton;

import info.valtelin.common.ResourceIds;
import info.valtelin.common.tutorial.SignInHandler;

public class SignInBindingImpl extends SignInBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.header, 1);
        sViewsWithIds.put(ResourceIds.logo, 2);
        sViewsWithIds.put(ResourceIds.optOutCheckBox, 3);
        sViewsWithIds.put(ResourceIds.footer, 4);
        sViewsWithIds.put(ResourceIds.acceptCheckBox, 5);
        sViewsWithIds.put(ResourceIds.description, 6);
        // The view registered under the accept button id lands in slot 7 and is cast to
        // SignInButton, so that id must belong to a SignInButton in this layout or the cast fails.
        sViewsWithIds.put(ResourceIds.acceptButton, 7);
        sViewsWithIds.put(ResourceIds.subtitle, 8);
        sViewsWithIds.put(ResourceIds.title, 9);
    }
    /**
     * Starts with all bits set, so the binding is pending from the moment it is created.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final FrameLayout container;

    public SignInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: slot 0 for the root and slots 1 to 9 from the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SignInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's parameter order, not slot order; for example, title
        // comes from slot 9 and subtitle from slot 8.
        super(bindingComponent, root, 0
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (CheckBox) bindings[5]
            , (TextView) bindings[6]
            , (SignInButton) bindings[7]
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            , (CheckBox) bindings[3]
            , (TextView) bindings[4]
            );
        this.container = (FrameLayout) bindings[0];
        // The FrameLayout root is kept as a private reference, and its layout tag is cleared after
        // mapBindings has used it.
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this binding sets; hasPendingBindings only tests whether the
                // flags are nonzero.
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
    public void setHandler(@Nullable SignInHandler Handler) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags under this object's lock, the same lock hasPendingBindings reads
            // under.
            mDirtyFlags = 0;
        }
    }
}
