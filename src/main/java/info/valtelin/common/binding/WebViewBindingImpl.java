/*
 * Builds the web view binding from an inflated tree rooted at a RelativeLayout. mapBindings
 * collects the root and three id-tagged views into a four-slot array. The private constructor
 * casts slot 1 to WebView, slot 3 to ProgressBar and slot 2 to ImageView for the base class. One
 * dirty flag links invalidateAll, hasPendingBindings and executeBindings.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.ResourceIds;
import info.valtelin.common.tutorial.WebInfoFragment;

public class WebViewBindingImpl extends WebViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The image id takes slot 2 and becomes the logo field, while progressBar takes slot 3;
        // the casts in the constructor rely on these numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.webView, 1);
        sViewsWithIds.put(ResourceIds.image, 2);
        sViewsWithIds.put(ResourceIds.progressBar, 3);
    }
    /**
     * Starts with every bit set, so the binding is pending as soon as it exists.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout root;

    public WebViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 plus webView, image and progressBar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (WebView) bindings[1]
            , (ProgressBar) bindings[3]
            , (ImageView) bindings[2]
            );
        this.root = (RelativeLayout) bindings[0];
        // Clears the root's layout tag after mapBindings has used it; the binding is then attached
        // to the root and marked dirty.
        this.root.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single pending bit 0x2 and schedules a rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    public void setHandler(@Nullable WebInfoFragment Handler) {
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag to 0 under the lock, which is what lets hasPendingBindings return
            // false.
            mDirtyFlags = 0;
        }
    }
}
