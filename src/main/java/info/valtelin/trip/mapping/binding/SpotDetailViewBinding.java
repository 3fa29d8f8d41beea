/*
 * Binds the read-only spot detail view into SpotFormBaseBinding. mapBindings fills a 23-element
 * array from the root's tag and the ids listed below. The private constructor then casts those
 * slots in the base constructor's parameter order. The root's tag is cleared through the inherited
 * scrollView field. No variables or observable fields are bound: the dirty flags are set at
 * construction and by invalidateAll(), and executeBindings() clears them.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.SpotDetailViewFragment;

/**
 * Binding for the spot detail view, which uses slots 1 to 22 and the root NestedScrollView at slot
 * 0.
 */
public class SpotDetailViewBinding extends SpotFormBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id's slot must agree with the index the private constructor casts. For example,
     * R.id.icon_spot_item_name is slot 1, passed as iconName, and R.id.edit_spot_item_name is slot
     * 2, passed as editName.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon_spot_item_name, 1);
        sViewsWithIds.put(R.id.edit_spot_item_name, 2);
        sViewsWithIds.put(R.id.edit_spot_memo, 3);
        sViewsWithIds.put(R.id.spot_notification, 4);
        sViewsWithIds.put(R.id.range_text_label, 5);
        sViewsWithIds.put(R.id.range_text_value, 6);
        sViewsWithIds.put(R.id.range_text_unit, 7);
        sViewsWithIds.put(R.id.range_seekbar, 8);
        sViewsWithIds.put(R.id.spot_sub_notification, 9);
        sViewsWithIds.put(R.id.sub_range_text_label, 10);
        sViewsWithIds.put(R.id.sub_range_text_value, 11);
        sViewsWithIds.put(R.id.sub_range_text_unit, 12);
        sViewsWithIds.put(R.id.sub_range_seekbar, 13);
        sViewsWithIds.put(R.id.layout_detail, 14);
        sViewsWithIds.put(R.id.icon_spot_address, 15);
        sViewsWithIds.put(R.id.edit_spot_address, 16);
        sViewsWithIds.put(R.id.icon_spot_tel, 17);
        sViewsWithIds.put(R.id.edit_spot_tel, 18);
        sViewsWithIds.put(R.id.icon_spot_url, 19);
        sViewsWithIds.put(R.id.edit_spot_url, 20);
        sViewsWithIds.put(R.id.spot_thumbnail, 21);
        sViewsWithIds.put(R.id.button_spot_ok, 22);
    }

    /**
     * All bits start set, so the binding is pending until executeBindings() runs.
     */
    private long dirtyFlags = -1L;

    public SpotDetailViewBinding(DataBindingComponent bindingComponent, View root) {
        // 23 is the array length, one more than the highest slot, 22.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    /**
     * Returns false for every id, so no variable is accepted.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * The flag is written under the lock before requestRebind() is called.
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

    private SpotDetailViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow SpotFormBaseBinding's parameter order. For example, slot 22 is the OK
        // button and slot 16 is the address text. Positions 13 to 15 (slots 5, 7, 6) are
        // rangeLabel, rangeUnit and rangeValue.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[22], (AppCompatTextView) bindings[16], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[18], (AppCompatTextView) bindings[20], (ImageView) bindings[15], (ImageView) bindings[1], (ImageView) bindings[17], (ImageView) bindings[19], (LinearLayout) bindings[14], (SeekBar) bindings[8], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[6], (NestedScrollView) bindings[0], (SwitchCompat) bindings[4], (SwitchCompat) bindings[9], (ImageView) bindings[21], (SeekBar) bindings[13], (TextView) bindings[10], (TextView) bindings[12], (TextView) bindings[11]);
        // scrollView holds slot 0, the root, so this clears the root's own tag before
        // setRootTag(root) runs.
        this.scrollView.setTag(null);
        setRootTag(root);
        requestRebind();
    }

    @Override
    public void setModel(SpotDetailViewFragment model) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
