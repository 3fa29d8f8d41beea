/*
 * Base binding for the spot edit form. A subclass passes the form's views into the constructor,
 * which stores them in public final fields so fragment code can read inputs and drive controls
 * through the binding without looking views up itself. The stored views cover text inputs, a main
 * and a sub radius seek bar each paired with label and value text, notification switches,
 * thumbnail images and action buttons, plus the scroll view and options layout. setPresenter
 * declares how a SpotDetailFragment is handed to the binding.
 */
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
 * Binding base for the spot edit form. Several views are accepted but never stored, so only the
 * fields declared below can be reached.
 */
public abstract class AbstractFragmentSpotDetailEditBinding extends ViewDataBinding{
  /********** Variables **********/
  protected AbstractFragmentSpotDetailEditBinding(Object bindingComponent, View root, int localFieldCount
  , ToggleButton toggleButton
  , AppCompatButton mapButton
  , AppCompatButton saveButton
  , TextInputEditText addressInput
  , TextInputEditText nameInput
  , TextInputEditText memoInput
  , TextInputEditText telInput
  , TextInputEditText urlInput
  , LinearLayout optionsLayout
  , SeekBar radiusSeekBar
  , TextView radiusTitle
  , TextView radiusLabel
  , TextView radiusValue
  , NestedScrollView scrollView
  , SwitchCompat notificationSwitch
  , SwitchCompat subNotificationSwitch
  , ImageView thumbnail
  , ImageView thumbnailCamera
  , ImageView thumbnailClose
  , TextView thumbnailContribute
  , SeekBar subRadiusSeekBar
  , TextView subRadiusTitle
  , TextView subRadiusLabel
  , TextView subRadiusValue
  ){
    // radiusTitle, thumbnailContribute and subRadiusTitle are constructor arguments only; this
    // class keeps no reference to them.
    super(bindingComponent, root, localFieldCount);
    // Every target is a final field, so each must be assigned exactly once in this constructor or
    // compilation fails.
    this.toggleButton = toggleButton;
    this.mapButton = mapButton;
    this.saveButton = saveButton;
    this.addressInput = addressInput;
    this.nameInput = nameInput;
    this.memoInput = memoInput;
    this.telInput = telInput;
    this.urlInput = urlInput;
    this.optionsLayout = optionsLayout;
    // The main and sub radius controls arrive as a seek bar, a label and a value view, and they
    // are stored in that same order.
    this.radiusSeekBar = radiusSeekBar;
    this.radiusLabel = radiusLabel;
    this.radiusValue = radiusValue;
    this.scrollView = scrollView;
    this.notificationSwitch = notificationSwitch;
    this.subNotificationSwitch = subNotificationSwitch;
    this.thumbnail = thumbnail;
    this.thumbnailCamera = thumbnailCamera;
    this.thumbnailClose = thumbnailClose;
    this.subRadiusSeekBar = subRadiusSeekBar;
    this.subRadiusLabel = subRadiusLabel;
    this.subRadiusValue = subRadiusValue;
  }

  /********** Bind Variable **********/
  public abstract void setPresenter(SpotDetailFragment value);
  /**
   * These fields are public and final: callers read them directly and cannot swap a view after
   * construction.
   */
  public final ToggleButton toggleButton;
  public final AppCompatButton mapButton;
  public final AppCompatButton saveButton;
  public final TextInputEditText addressInput;
  public final TextInputEditText nameInput;
  public final TextInputEditText memoInput;
  public final TextInputEditText telInput;
  public final TextInputEditText urlInput;
  public final LinearLayout optionsLayout;
  public final SeekBar radiusSeekBar;
  public final TextView radiusLabel;
  public final TextView radiusValue;
  public final NestedScrollView scrollView;
  public final SwitchCompat notificationSwitch;
  public final SwitchCompat subNotificationSwitch;
  public final ImageView thumbnail;
  public final ImageView thumbnailCamera;
  public final ImageView thumbnailClose;
  public final SeekBar subRadiusSeekBar;
  public final TextView subRadiusLabel;
  public final TextView subRadiusValue;
}
