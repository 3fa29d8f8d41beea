package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.trip.mapping.adapters.SpotDetailFragment;

/**
 * Binding base for the condition form. Several views are accepted but never stored, so only the
 * fields declared below can be reached.
 */
public abstract class AbstractFragmentConditionBinding extends ViewDataBinding{
  /********** Variables **********/
  protected AbstractFragmentConditionBinding(Object bindingComponent, View root, int localFieldCount
  , ToggleButton toggleButton
  , AppCompatButton saveButton
  , AppCompatButton cancelButton
  , TextInputEditText nameInput
  , TextInputEditText startDateInput
  , TextInputEditText endDateInput
  , TextInputEditText minPriceInput
  , TextInputEditText maxPriceInput
  , LinearLayout optionsLayout
  , SeekBar radiusSeekBar
  , TextView radiusTitle
  , TextView radiusLabel
  , TextView radiusValue
  , NestedScrollView scrollView
  , SwitchCompat freeSwitch
  , SwitchCompat openSwitch
  , ImageView iconFirst
  , ImageView iconSecond
  , ImageView iconThird
  , TextView durationLabel
  , SeekBar durationSeekBar
  , TextView durationHint
  , TextView durationLabel2
  , TextView durationValue
  ){
    // radiusTitle, durationLabel and durationHint are constructor arguments only; this class keeps
    // no reference to them.
    super(bindingComponent, root, localFieldCount);
    this.toggleButton = toggleButton;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.nameInput = nameInput;
    this.startDateInput = startDateInput;
    this.endDateInput = endDateInput;
    this.minPriceInput = minPriceInput;
    this.maxPriceInput = maxPriceInput;
    this.optionsLayout = optionsLayout;
    this.radiusSeekBar = radiusSeekBar;
    this.radiusLabel = radiusLabel;
    this.radiusValue = radiusValue;
    this.scrollView = scrollView;
    this.freeSwitch = freeSwitch;
    this.openSwitch = openSwitch;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.durationSeekBar = durationSeekBar;
    this.durationLabel = durationLabel2;
    this.durationValue = durationValue;
  }

  /********** Bind Variable **********/
  public abstract void setPresenter(SpotDetailFragment value);
  public final ToggleButton toggleButton;
  public final AppCompatButton saveButton;
  public final AppCompatButton cancelButton;
  public final TextInputEditText nameInput;
  public final TextInputEditText startDateInput;
  public final TextInputEditText endDateInput;
  public final TextInputEditText minPriceInput;
  public final TextInputEditText maxPriceInput;
  public final LinearLayout optionsLayout;
  public final SeekBar radiusSeekBar;
  public final TextView radiusLabel;
  public final TextView radiusValue;
  public final NestedScrollView scrollView;
  public final SwitchCompat freeSwitch;
  public final SwitchCompat openSwitch;
  public final ImageView iconFirst;
  public final ImageView iconSecond;
  public final ImageView iconThird;
  public final SeekBar durationSeekBar;
  public final TextView durationLabel;
  public final TextView durationValue;
}
