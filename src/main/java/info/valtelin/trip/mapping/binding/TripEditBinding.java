/*
 * Exposes the widgets of a trip-edit form as public final fields: the create button, a progress
 * frame, the scroll view that serves as root, the from and to date texts, and the name and notes
 * inputs. It also declares setViewModel, which takes a nullable ConditionFragment and is
 * implemented by the subclass.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import info.valtelin.trip.mapping.adapters.ConditionFragment;

public abstract class TripEditBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton createButton;

  @NonNull
  public final FrameLayout createProgress;

  @NonNull
  public final NestedScrollView rootScroll;

  @NonNull
  public final TextView fromDateText;

  @NonNull
  public final TextView toDateText;

  @NonNull
  public final TextInputEditText tripNameEdit;

  @NonNull
  public final TextInputEditText tripNotesEdit;

  /**
   * Parameters map to fields by position: buttonCreate goes to createButton, nestedscrollview to
   * rootScroll, textFromYyyymmdd and textToYyyymmdd to fromDateText and toDateText, and
   * textTripName and textTripNotes to tripNameEdit and tripNotesEdit.
   */
  protected TripEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonCreate, FrameLayout createProgress, NestedScrollView nestedscrollview,
      TextView textFromYyyymmdd, TextView textToYyyymmdd, TextInputEditText textTripName,
      TextInputEditText textTripNotes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createButton = buttonCreate;
    this.createProgress = createProgress;
    this.rootScroll = nestedscrollview;
    this.fromDateText = textFromYyyymmdd;
    this.toDateText = textToYyyymmdd;
    this.tripNameEdit = textTripName;
    this.tripNotesEdit = textTripNotes;
  }

  /**
   * Accepts null, as the annotation allows.
   */
  public abstract void setViewModel(@Nullable ConditionFragment viewModel);
}
