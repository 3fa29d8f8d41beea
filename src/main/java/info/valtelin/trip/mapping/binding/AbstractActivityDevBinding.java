/*
 * Base binding for the dev screen layout. It exposes the container and toolbar views as public
 * final fields, set once in the constructor, and declares setActivity for the concrete binding to
 * implement.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import info.valtelin.trip.mapping.activities.DevActivity;

public abstract class AbstractActivityDevBinding extends ViewDataBinding{
  /********** Variables **********/
  protected AbstractActivityDevBinding(Object bindingComponent, View root, int localFieldCount
  , AppBarLayout appBar
  , FrameLayout container
  , Toolbar toolbar
  ){
    // The ViewDataBinding constructor must run before the final view fields can be assigned.
    super(bindingComponent, root, localFieldCount);
    this.container = container;
    this.toolbar = toolbar;
  }

  /********** Bind Variable **********/
  public abstract void setActivity(DevActivity value);
  public final FrameLayout container;
  public final Toolbar toolbar;
}
