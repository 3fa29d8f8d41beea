/*
 * Exposes the ad container, content container and toolbar of the trip condition layout as public
 * final fields. A subclass passes the views in through the protected constructor and must define
 * setActivity.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import info.valtelin.trip.mapping.activities.TripConditionActivity;

public abstract class TripConditionBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final Toolbar toolbar;
    protected TripConditionBinding(Object bindingComponent, View root, int localFieldCount
            , FrameLayout adContainer
            , AppBarLayout appBar
            , FrameLayout container
            , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.container = container;
        this.toolbar = toolbar;
    }
    public abstract void setActivity(@Nullable TripConditionActivity tripConditionActivity);
}
