/*
 * Binds the tutorial layout whose root is a RelativeLayout, resolving its five views by id into
 * the FragmentTutorialBinding fields. The public constructor maps the view tree into an array and the
 * private one unpacks it. A dirty flag records whether a rebind is still pending between markDirty
 * and executeBindings.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.R;
import info.valtelin.common.tutorial.TutorialFragment;

public class FragmentTutorialBindingImpl extends FragmentTutorialBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, with slot 0 kept for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_image, 1);
        sViewsWithIds.put(R.id.footer_text, 2);
        sViewsWithIds.put(R.id.header_text, 3);
        sViewsWithIds.put(R.id.positive_button, 4);
        sViewsWithIds.put(R.id.negative_button, 5);
    }

    private final RelativeLayout mRootLayout;
    private long mDirtyFlags = -1L;

    public FragmentTutorialBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots are requested: the root at index 0 plus the five ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentTutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are unpacked by the indexes in sViewsWithIds: header 3, logo 1, positive 4,
        // negative 5 and footer 2. Changing one side without the other casts the wrong view.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (ImageView) bindings[1]
                , (AppCompatButton) bindings[4]
                , (AppCompatButton) bindings[5]
                , (TextView) bindings[2]
        );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void setFragment(TutorialFragment Fragment) {
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override public void invalidateAll() { markDirty(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
