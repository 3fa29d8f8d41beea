/*
 * Keeps ten widget references for a spot settings form as public final fields, each assigned once
 * in the constructor from the views a subclass passes in. Subclasses provide the views and
 * implement setSettings.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.trip.mapping.adapters.SpotRegisterDialogFragment;

/**
 * Base binding for the spot settings form.
 */
public abstract class SpotSettingsBaseBinding extends ViewDataBinding {

    public abstract void setSettings(SpotRegisterDialogFragment settings);
    /**
     * In the parameter list each group starts with its seek bar, followed by label, unit and
     * value. Since label, unit and value are all TextView, a wrong order still compiles.
     */
    public final SeekBar spotSeekBar;
    public final TextView spotUnit;
    public final TextView spotValue;
    public final SeekBar subSeekBar;
    public final TextView subUnit;
    public final TextView subValue;
    /**
     * memoEdit comes before nameEdit in the parameter list. Both are TextInputEditText, so the
     * compiler would not catch swapped arguments.
     */
    public final TextInputEditText memoEdit;
    public final TextInputEditText nameEdit;
    public final SwitchCompat notificationSwitch;
    public final SwitchCompat subNotificationSwitch;
    /**
     * spotLabel and subLabel are not stored.
     */
    protected SpotSettingsBaseBinding(Object _bindingComponent, View root, int localFieldCount, SeekBar spotSeekBar, TextView spotLabel, TextView spotUnit, TextView spotValue, SeekBar subSeekBar, TextView subLabel, TextView subUnit, TextView subValue, TextInputEditText memoEdit, TextInputEditText nameEdit, SwitchCompat notificationSwitch, SwitchCompat subNotificationSwitch) {
        super(_bindingComponent, root, localFieldCount);
        this.spotSeekBar = spotSeekBar;
        this.spotUnit = spotUnit;
        this.spotValue = spotValue;
        this.subSeekBar = subSeekBar;
        this.subUnit = subUnit;
        this.subValue = subValue;
        this.memoEdit = memoEdit;
        this.nameEdit = nameEdit;
        this.notificationSwitch = notificationSwitch;
        this.subNotificationSwitch = subNotificationSwitch;
    }
}
