/*
 * Binds the upload file layout. mapBindings fills a 4-slot array with the root LinearLayout at
 * slot 0 and the log text, thumbnail and button at slots 1 to 3. The private constructor passes
 * slots 1, 3 and 2 in UploadFileBinding's parameter order. Nothing is observed, so setVariable and
 * onFieldChange return false and executeBindings only resets dirtyFlags.
 */
package info.valtelin.trip.mapping.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.R;

public class UploadFileBindingImpl extends UploadFileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @NonNull
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.logText, 1);
        viewIdMap.put(R.id.uploadThumbnail, 2);
        viewIdMap.put(R.id.upload_file_button, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public UploadFileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root plus the three ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    private UploadFileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[1]
                , (AppCompatButton) bindings[3]
                , (ImageView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's lookup tag is cleared before setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
    @Override public void invalidateAll() { markDirtyAndRebind(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    public void markDirtyAndRebind() {
        synchronized (this) {
            // This class uses 0x1 where the other bindings here use 0x2. The value does not
            // matter, because hasPendingBindings only tests for nonzero.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
