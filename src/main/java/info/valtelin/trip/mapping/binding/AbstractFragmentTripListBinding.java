/*
 * Base binding for the trip list page. It holds the ad container, the no-data text view and the
 * recycler view as public final fields, and declares setFragment for receiving the
 * TripListFragment.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import info.valtelin.trip.mapping.adapters.TripListFragment;

public abstract class AbstractFragmentTripListBinding extends ViewDataBinding{
  /********** Variables **********/
  protected AbstractFragmentTripListBinding(Object bindingComponent, View root, int localFieldCount
  , FrameLayout adContainer
  , TextView tripNoData
  , RecyclerView tripRecyclerView
  ){
    // The view arguments are stored only after the ViewDataBinding constructor returns, as Java
    // requires super to run first.
    super(bindingComponent, root, localFieldCount);
    this.adContainer = adContainer;
    this.tripNoData = tripNoData;
    this.tripRecyclerView = tripRecyclerView;
  }

  /********** Bind Variable **********/
  public abstract void setFragment(TripListFragment value);
  public final FrameLayout adContainer;
  public final TextView tripNoData;
  public final RecyclerView tripRecyclerView;
}
