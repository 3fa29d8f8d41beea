/*
 * Holds the memo, name and thumbnail views of a spot name layout as public final fields. They are
 * set once by a subclass through the protected constructor, which also forwards the binding
 * component, root and observed-field count to ViewDataBinding.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SpotNameBinding extends ViewDataBinding {

    @NonNull
    public final TextView spotMemo;
    @NonNull
    public final TextView spotName;
    @NonNull
    public final ImageView thumbnail;
    protected SpotNameBinding(Object bindingComponent, View root, int localFieldCount
            , TextView spotMemo
            , TextView spotName
            , ImageView spotThumbnail
    ) {
        super(bindingComponent, root, localFieldCount);
        this.spotMemo = spotMemo;
        this.spotName = spotName;
        this.thumbnail = spotThumbnail;
    }
}
