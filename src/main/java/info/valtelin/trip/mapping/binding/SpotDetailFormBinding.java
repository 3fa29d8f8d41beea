/*
 * Binds the editable spot detail form, with a NestedScrollView root in slot 0 and twenty-three
 * views found by id in slots 1 to 23. The public constructor collects them with mapBindings. The
 * private constructor casts each slot to its widget type and passes the views to
 * AbstractFragmentSpotDetailEditBinding in that class's parameter order, which differs from slot
 * order. After that only the dirty flags change: they are pending from construction or
 * invalidateAll() until executeBindings() clears them. No variables or observable fields are
 * bound.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.SpotDetailFragment;

public class SpotDetailFormBinding extends AbstractFragmentSpotDetailEditBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns each view id its slot in the array from mapBindings. For example,
     * R.id.button_spot_detail is slot 13, and R.id.button_spot_save is slot 23, the highest slot
     * used.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.edit_spot_item_name, 1);
        sViewsWithIds.put(R.id.edit_spot_memo, 2);
        sViewsWithIds.put(R.id.spot_notification, 3);
        sViewsWithIds.put(R.id.range_text_label, 4);
        sViewsWithIds.put(R.id.range_text_value, 5);
        sViewsWithIds.put(R.id.range_text_unit, 6);
        sViewsWithIds.put(R.id.range_seekbar, 7);
        sViewsWithIds.put(R.id.spot_sub_notification, 8);
        sViewsWithIds.put(R.id.sub_range_text_label, 9);
        sViewsWithIds.put(R.id.sub_range_text_value, 10);
        sViewsWithIds.put(R.id.sub_range_text_unit, 11);
        sViewsWithIds.put(R.id.sub_range_seekbar, 12);
        sViewsWithIds.put(R.id.button_spot_detail, 13);
        sViewsWithIds.put(R.id.button_spot_map, 14);
        sViewsWithIds.put(R.id.layout_detail, 15);
        sViewsWithIds.put(R.id.edit_spot_address, 16);
        sViewsWithIds.put(R.id.edit_spot_tel, 17);
        sViewsWithIds.put(R.id.edit_spot_url, 18);
        sViewsWithIds.put(R.id.spot_thumbnail, 19);
        sViewsWithIds.put(R.id.spot_thumbnail_close, 20);
        sViewsWithIds.put(R.id.spot_thumbnail_camera, 21);
        sViewsWithIds.put(R.id.spot_thumbnail_contribute, 22);
        sViewsWithIds.put(R.id.button_spot_save, 23);
    }

    /**
     * Starts at -1 so that every bit is set and the binding counts as pending until
     * executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    public SpotDetailFormBinding(DataBindingComponent bindingComponent, View root) {
        // 24 is the array length, one more than the highest slot, 23. An id added with a higher
        // slot needs this count raised to match.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    /**
     * Returns false for every id, so no variable can be set this way.
     */
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    /**
     * Marks the binding dirty with flag 2 and then calls requestRebind(). The flag is set under the
     * lock first, so hasPendingBindings() already sees the pending state when requestRebind() runs.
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

    private SpotDetailFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. Slot 13 comes first as a
        // ToggleButton, then slots 14 and 23 as AppCompatButton. The root from slot 0 is passed
        // fourteenth as the NestedScrollView. A cast throws ClassCastException if the view at that
        // id has a different type.
        super(bindingComponent, root, 0, (ToggleButton) bindings[13], (AppCompatButton) bindings[14], (AppCompatButton) bindings[23], (TextInputEditText) bindings[16], (TextInputEditText) bindings[1], (TextInputEditText) bindings[2], (TextInputEditText) bindings[17], (TextInputEditText) bindings[18], (LinearLayout) bindings[15], (SeekBar) bindings[7], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[5], (NestedScrollView) bindings[0], (SwitchCompat) bindings[3], (SwitchCompat) bindings[8], (ImageView) bindings[19], (ImageView) bindings[21], (ImageView) bindings[20], (TextView) bindings[22], (SeekBar) bindings[12], (TextView) bindings[9], (TextView) bindings[11], (TextView) bindings[10]);
        // Clears the root's tag before setRootTag(root) is called, which runs in that order in
        // every binding here.
        this.scrollView.setTag(null);
        setRootTag(root);
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setPresenter(SpotDetailFragment presenter) {
    }
}
