/*
 * Base binding for the map page layout. It holds the ad container, the content container and the
 * map view as public final fields set by the constructor, and declares setFragment so a subclass
 * can receive the MapFragment.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;

import info.valtelin.trip.mapping.adapters.MapFragment;

public abstract class AbstractFragmentMapBinding extends ViewDataBinding{
  /********** Variables **********/
  protected AbstractFragmentMapBinding(Object bindingComponent, View root, int localFieldCount
  , FrameLayout adContainer
  , LinearLayout container
  , MapView editMapView
  ){
    super(bindingComponent, root, localFieldCount);
    this.adContainer = adContainer;
    this.container = container;
    this.editMapView = editMapView;
  }

  /********** Bind Variable **********/
  public abstract void setFragment(MapFragment value);
  public final FrameLayout adContainer;
  public final LinearLayout container;
  /**
   * The same MapView instance serves for the binding's whole life.
   */
  public final MapView editMapView;
}
