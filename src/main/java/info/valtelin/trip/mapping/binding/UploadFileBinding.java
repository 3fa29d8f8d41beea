/*
 * Keeps the log text, upload button and thumbnail image of the upload layout as public final
 * fields. A subclass supplies them through the protected constructor, along with the binding
 * component, root and observed-field count passed to ViewDataBinding.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class UploadFileBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView logText;
    @NonNull
    public final AppCompatButton uploadFileButton;
    @NonNull
    public final ImageView uploadThumbnail;
    protected UploadFileBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatTextView logText
            , AppCompatButton uploadFileButton
            , ImageView uploadThumbnail
    ) {
        super(bindingComponent, root, localFieldCount);
        this.logText = logText;
        this.uploadFileButton = uploadFileButton;
        this.uploadThumbnail = uploadThumbnail;
    }
}
