/*
 * Builds the tutorial binding from an inflated tree rooted at a RelativeLayout. mapBindings fills
 * a five-slot array from the id table. The private constructor passes slots 1 to 4 to the base
 * class and keeps slot 0 as the private root. A dirty flag set by invalidateAll is reported by
 * hasPendingBindings until executeBindings clears it.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import info.valtelin.common.ResourceIds;
import info.valtelin.common.activities.TutorialActivity;

public class TutorialBindingImpl extends TutorialBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers fix the casts below: the tutorialLayout id fills slot 1 and becomes the
        // container, image takes 2, pager 3 and pagerSpace 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.tutorialLayout, 1);
        sViewsWithIds.put(ResourceIds.image, 2);
        sViewsWithIds.put(ResourceIds.pager, 3);
        sViewsWithIds.put(ResourceIds.pagerSpace, 4);
    }
    /**
     * Starts with all bits set, so a new binding reports pending work.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout root;

    public TutorialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TutorialBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, so the container comes from slot 1 and the
        // Space from slot 4.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (Space) bindings[4]
            , (ViewPager) bindings[3]
            , (ImageView) bindings[2]
            );
        this.root = (RelativeLayout) bindings[0];
        // Clears the layout tag on the root RelativeLayout after mapBindings has used it;
        // setRootTag then attaches this binding to the same view.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending; 0x2 is the value this binding uses.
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
    public void setActivity(@Nullable TutorialActivity Activity) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag under this object's lock, matching the lock in hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
}
