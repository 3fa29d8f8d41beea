/*
 * Publishes five menu buttons of an inflated layout as final fields that a subclass fills once in
 * the constructor. The component, root and observed-field count are forwarded to ViewDataBinding
 * unchanged.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class MainMenuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton uploadButton;

  @NonNull
  public final AppCompatButton importJsonButton;

  @NonNull
  public final AppCompatButton locationLogButton;

  @NonNull
  public final AppCompatButton sendNotificationButton;

  @NonNull
  public final AppCompatButton webviewButton;

  /**
   * Parameters map to fields by position, not by name: fileUploadButton becomes uploadButton,
   * importjsonButton becomes importJsonButton, locationlogButton becomes locationLogButton and
   * sendnotificationButton becomes sendNotificationButton. Callers must therefore keep this
   * argument order.
   */
  protected MainMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton fileUploadButton, AppCompatButton importjsonButton,
      AppCompatButton locationlogButton, AppCompatButton sendnotificationButton,
      AppCompatButton webviewButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.uploadButton = fileUploadButton;
    this.importJsonButton = importjsonButton;
    this.locationLogButton = locationlogButton;
    this.sendNotificationButton = sendnotificationButton;
    this.webviewButton = webviewButton;
  }
}
