/*
 * Declares the base binding for a splash web layout. It keeps the FrameLayout passed as root1 in
 * the public field root, and a subclass supplies setActivity. The View root parameter goes only to
 * the superclass.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.activities.SplashWebInfoActivity;

public abstract class SplashWebBaseBinding extends ViewDataBinding {

    public abstract void setActivity(SplashWebInfoActivity activity);
    public final FrameLayout root;
    protected SplashWebBaseBinding(Object _bindingComponent, View root, int localFieldCount, FrameLayout root1) {
        super(_bindingComponent, root, localFieldCount);
        this.root = root1;
    }
}
