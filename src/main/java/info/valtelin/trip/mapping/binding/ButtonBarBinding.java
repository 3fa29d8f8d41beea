/*
 * Holds a button and a text label from an inflated view tree so callers can reach both directly. A
 * subclass supplies the views through the protected constructor, which forwards the binding
 * component, root and observed-field count to ViewDataBinding.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ButtonBarBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton button;
    @NonNull
    public final AppCompatTextView label;
    protected ButtonBarBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatButton button
            , AppCompatTextView label
    ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.label = label;
    }
}
