/*
 * Binds the spot editing dialog layout. The public constructor has ViewDataBinding.mapBindings
 * walk the root view and fill a 13-slot array, with the root LinearLayout at slot 0 and the views
 * listed in viewIdMap at slots 1 to 12. The private constructor then hands those views to
 * SpotSettingsBaseBinding. No variable or observable field is bound, so setVariable, onFieldChange
 * and setSettings have no effect, and executeBindings only clears the dirty flag. That flag is
 * guarded by this instance's lock and is what hasPendingBindings reports on.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.adapters.SpotRegisterDialogFragment;

public class DialogSpotEditBindingImpl extends SpotSettingsBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @NonNull
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Each entry maps a view id to the slot where mapBindings stores that view. The casts in
        // the private constructor read these same slots, so changing a number here means changing
        // the matching cast as well.
        viewIdMap.put(R.id.spot_item_name, 1);
        viewIdMap.put(R.id.spot_item_memo, 2);
        viewIdMap.put(R.id.spot_notification, 3);
        viewIdMap.put(R.id.dialog_range_text_label, 4);
        viewIdMap.put(R.id.dialog_range_text_value, 5);
        viewIdMap.put(R.id.dialog_range_text_unit, 6);
        viewIdMap.put(R.id.dialog_range_seekbar, 7);
        viewIdMap.put(R.id.spot_sub_notification, 8);
        viewIdMap.put(R.id.dialog_sub_range_text_label, 9);
        viewIdMap.put(R.id.dialog_sub_range_text_value, 10);
        viewIdMap.put(R.id.dialog_sub_range_text_unit, 11);
        viewIdMap.put(R.id.dialog_sub_range_seekbar, 12);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public DialogSpotEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length: the root at slot 0 plus the twelve mapped views, one more than
        // the largest slot in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
    }
    private DialogSpotEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields are passed because this layout registers no observable object.
        super(bindingComponent, root, 0
                , (SeekBar) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (SeekBar) bindings[12]
                , (TextView) bindings[9]
                , (TextView) bindings[11]
                , (TextView) bindings[10]
                , (TextInputEditText) bindings[2]
                , (TextInputEditText) bindings[1]
                , (SwitchCompat) bindings[3]
                , (SwitchCompat) bindings[8]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find the root, before setRootTag
        // attaches this binding to the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings pass, so hasPendingBindings
        // is true until that pass runs.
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
        return false;
    }
    @Override
    public void setSettings(@Nullable SpotRegisterDialogFragment settings) {
    }
}
