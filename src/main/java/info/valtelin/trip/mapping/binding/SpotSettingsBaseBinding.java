package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.trip.mapping.adapters.SpotRegisterDialogFragment;

/**
 * Base binding for the spot settings form. The views are assigned shifted by one parameter, so a
 * field does not hold the view its name suggests.
 */
public abstract class SpotSettingsBaseBinding extends ViewDataBinding {

    public abstract void setSettings(SpotRegisterDialogFragment settings);
    public final SeekBar spotSeekBar;
    public final TextView spotLabel;
    public final TextView spotValue;
    public final SeekBar subSeekBar;
    public final TextView subLabel;
    public final TextView subValue;
    public final TextInputEditText nameEdit;
    public final TextInputEditText memoEdit;
    public final SwitchCompat notificationSwitch;
    public final SwitchCompat subNotificationSwitch;
    /**
     * DialogSpotEditBindingImpl passes each unit view as the value argument and each value view as
     * the unit argument, so spotValue and subValue hold the value views and spotLabel and subLabel
     * hold the unit views, which SpotRegisterDialogFragment fills with the unit.
     */
    protected SpotSettingsBaseBinding(Object _bindingComponent, View root, int localFieldCount, SeekBar spotSeekBar, TextView spotLabel, TextView spotValue, TextView spotUnit, SeekBar subSeekBar, TextView subLabel, TextView subValue, TextView subUnit, TextInputEditText nameEdit, TextInputEditText memoEdit, SwitchCompat notificationSwitch, SwitchCompat subNotificationSwitch) {
        super(_bindingComponent, root, localFieldCount);
        this.spotSeekBar = spotSeekBar;
        // spotLabel receives the spotValue argument, and spotValue receives spotUnit.
        this.spotLabel = spotValue;
        this.spotValue = spotUnit;
        this.subSeekBar = subSeekBar;
        // The sub fields repeat the same shift: subLabel gets subValue and subValue gets subUnit.
        this.subLabel = subValue;
        this.subValue = subUnit;
        this.nameEdit = nameEdit;
        this.memoEdit = memoEdit;
        this.notificationSwitch = notificationSwitch;
        this.subNotificationSwitch = subNotificationSwitch;
    }
}
