/*
 * Exposes three buttons of an inflated layout as public final fields so callers can reach them
 * without view lookups. A subclass resolves the views and passes them to the constructor, which
 * forwards the binding component, root and observed-field count to ViewDataBinding unchanged.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class AlarmButtonsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton spotAlarmSetButton;

  @NonNull
  public final AppCompatButton tripAlarmResetButton;

  @NonNull
  public final AppCompatButton tripAlarmSetButton;

  /**
   * Buttons are assigned by position in the order spot set, trip reset, trip set, so a subclass
   * must pass its resolved views in exactly that order.
   */
  protected AlarmButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton spotAlarmSetButton, AppCompatButton tripAlarmResetButton,
      AppCompatButton tripAlarmSetButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spotAlarmSetButton = spotAlarmSetButton;
    this.tripAlarmResetButton = tripAlarmResetButton;
    this.tripAlarmSetButton = tripAlarmSetButton;
  }
}
