/*
 * Declares the base binding for a spot list layout. The constructor keeps the ad container, the
 * no-data text and the recycler view as public final fields, and subclasses supply setModel.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.trip.mapping.adapters.SpotListFragment;

public abstract class SpotListBaseBinding extends ViewDataBinding {

    public abstract void setModel(SpotListFragment model);
    public final FrameLayout adContainer;
    public final TextView noDataText;
    public final RecyclerView recyclerView;
    /**
     * SpotListBinding passes slots 1, 2 and 3 here, in that order.
     */
    protected SpotListBaseBinding(Object _bindingComponent, View root, int localFieldCount, FrameLayout adContainer, TextView noDataText, RecyclerView recyclerView) {
        super(_bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.noDataText = noDataText;
        this.recyclerView = recyclerView;
    }

}
