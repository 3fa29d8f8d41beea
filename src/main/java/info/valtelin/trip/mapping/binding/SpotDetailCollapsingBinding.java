/*
 * Exposes the views of the collapsing-toolbar spot detail layout as public final fields: the ad
 * and content containers, the floating action button, and the toolbar with its image. A subclass
 * finds the views and passes them to the protected constructor, which forwards the binding
 * component, root and observed-field count to ViewDataBinding. setActivity is left for that
 * subclass to define.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.valtelin.trip.mapping.activities.SpotDetailActivity;

public abstract class SpotDetailCollapsingBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final FloatingActionButton fab;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView toolbarImage;
    /**
     * The parameter order fixes how a subclass must pass its views. Several parameters share a
     * type, so swapping the two FrameLayouts would still compile but bind the wrong views.
     */
    protected SpotDetailCollapsingBinding(Object bindingComponent, View root, int localFieldCount
            , FrameLayout adContainer
            , AppBarLayout appBar
            , FrameLayout container
            , FloatingActionButton fab
            , Toolbar toolbar
            , ImageView toolbarImage
            , CollapsingToolbarLayout toolbarLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.container = container;
        this.fab = fab;
        this.toolbar = toolbar;
        this.toolbarImage = toolbarImage;
    }
    public abstract void setActivity(@Nullable SpotDetailActivity spotDetailActivity);
}
