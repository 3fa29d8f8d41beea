/*
 * Binds a spot list item whose root is the CardView. mapBindings fills a 15-slot array, with the
 * card at slot 0 and the views named in viewIdMap at slots 1 to 14, and the private constructor
 * passes those slots to SpotItemBinding. One observable field slot is reserved. When an observable
 * in that slot reports a change, onFieldChange routes it to onSpotBeanChanged, which sets bit 0x1
 * for a whole-bean change. executeBindings sets no view values and only clears the flags.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class SpotItemBindingImpl extends SpotItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @NonNull
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Each number is the bindings-array slot for that id; the casts in the private constructor
        // must read the same slots.
        viewIdMap.put(R.id.background, 1);
        viewIdMap.put(R.id.spotName, 2);
        viewIdMap.put(R.id.deleteMenu, 3);
        viewIdMap.put(R.id.spot_notification, 4);
        viewIdMap.put(R.id.spot_notification_range, 5);
        viewIdMap.put(R.id.spot_notification_range_unit, 6);
        viewIdMap.put(R.id.spot_sub_notification, 7);
        viewIdMap.put(R.id.spot_sub_notification_range, 8);
        viewIdMap.put(R.id.spot_sub_notification_range_unit, 9);
        viewIdMap.put(R.id.spotMemo, 10);
        viewIdMap.put(R.id.spot_thumbnail, 11);
        viewIdMap.put(R.id.mapMenu, 12);
        viewIdMap.put(R.id.shareMenu, 13);
        viewIdMap.put(R.id.editMenu, 14);
    }
    // variables
    private long dirtyFlags = -1L;

    public SpotItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the root plus the fourteen ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includedLayouts, viewIdMap));
    }
    private SpotItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 1 reserves local field id 0 for an observed SpotBean; the switch in
        // onFieldChange handles that id.
        super(bindingComponent, root, 1
                , (FrameLayout) bindings[1]
                , (CardView) bindings[0]
                , (ImageView) bindings[3]
                , (ImageView) bindings[14]
                , (ImageView) bindings[12]
                , (ImageView) bindings[13]
                , (TextView) bindings[10]
                , (TextView) bindings[2]
                , (SwitchCompat) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (SwitchCompat) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (ImageView) bindings[11]
        );
        // The card is also the root view, so clearing its tag covers the root before setRootTag
        // stores this binding on it.
        this.cardView.setTag(null);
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
        // Only local field 0 exists. Any other id returns false, so the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onSpotBeanChanged((info.valtelin.trip.mapping.contents.SpotBean) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells ViewDataBinding the change matters, and it then requests a rebind;
     * other field ids return false and leave dirtyFlags unchanged. For example, fieldId 0 ORs 0x1
     * into flags of 0, giving 0x1, so hasPendingBindings becomes true.
     */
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
