/*
 * Binds a FrameLayout-rooted layout containing a web view and a progress bar, following the same
 * pattern as the tutorial binding. Ids are mapped into a three-slot array and unpacked into the
 * base fields. A dirty flag records whether executeBindings still has to run.
 */
package info.valtelin.common.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.R;
import info.valtelin.common.web.NestedWebView;

public class FragmentWebViewBindingImpl extends FragmentWebViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_view, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
    }

    private final FrameLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    public FragmentWebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots are requested: the root at index 0, the web view at 1 and the progress bar
        // at 2, as registered in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentWebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NestedWebView) bindings[1]
                , (ProgressBar) bindings[2]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void setWebCallbacks(info.valtelin.common.web.WebViewFragment WebCallbacks) {
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag to 0 is the only work done here. It makes hasPendingBindings return
        // false until markDirty sets 0x2 again; the flag starts at -1 with every bit set, so a new
        // binding reports pending work.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override public void invalidateAll() { markDirty(); }
    @Override public boolean setVariable(int variableId, Object variable) { return false; }
    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
