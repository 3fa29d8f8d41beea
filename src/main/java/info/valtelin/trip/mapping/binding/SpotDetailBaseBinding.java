/*
 * Declares the base binding for a spot detail screen. It keeps the ad container, the content
 * container and the toolbar as public final fields, but does not store the app bar layout
 * parameter. Subclasses supply setActivity.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import info.valtelin.trip.mapping.activities.SpotDetailActivity;

public abstract class SpotDetailBaseBinding extends ViewDataBinding {

    public final FrameLayout adContainer;
    public final FrameLayout container;
    public final Toolbar toolbar;
    /**
     * adContainer and container are both FrameLayout, so swapping their arguments would still
     * compile; callers must keep this order.
     */
    protected SpotDetailBaseBinding(Object _bindingComponent, View root, int localFieldCount, FrameLayout adContainer, AppBarLayout appBarLayout, FrameLayout container, Toolbar toolbar) {
        super(_bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.container = container;
        this.toolbar = toolbar;
    }
    public abstract void setActivity(SpotDetailActivity activity);
}
