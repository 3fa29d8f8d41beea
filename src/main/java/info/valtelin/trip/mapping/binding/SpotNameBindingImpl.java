/*
 * Binds the spot name layout. mapBindings fills a 4-slot array with the root LinearLayout at slot
 * 0 and the name, thumbnail and memo views at slots 1 to 3. The private constructor passes slots
 * 3, 1 and 2 as memo, name and thumbnail. One observed field slot is reserved: a whole-object
 * change reported for local field 0 sets bit 0x1 through onSpotBeanChanged. executeBindings writes
 * nothing to the views and only clears the flags.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class SpotNameBindingImpl extends SpotNameBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @NonNull
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.spotName, 1);
        viewIdMap.put(R.id.spot_thumbnail, 2);
        viewIdMap.put(R.id.spotMemo, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public SpotNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers the root and the three ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    private SpotNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows SpotNameBinding's constructor, not slot order, so the memo
        // comes first, from slot 3.
        super(bindingComponent, root, 1
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag served only to locate it; setRootTag then marks the root with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override public void invalidateAll() { markDirtyAndRebind(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    public void markDirtyAndRebind() {
        synchronized (this) {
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
        // Any local field id other than 0 falls through to false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onSpotBeanChanged((info.valtelin.trip.mapping.contents.SpotBean) object, fieldId);
        }
        return false;
    }
    private boolean onSpotBeanChanged(info.valtelin.trip.mapping.contents.SpotBean spotBean, int fieldId) {
        // field id 0 means every property of the bean changed
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
