/*
 * Base binding for the home tab layout. It keeps the floating action button, tab layout, toolbar
 * and view pager as public final fields, filled once by the constructor from views the subclass
 * looks up, and declares setActivity for receiving the HomeTabActivity.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import info.valtelin.trip.mapping.activities.HomeTabActivity;

public abstract class AbstractActivityHomeTabBinding extends ViewDataBinding{
  /********** Variables **********/
  protected AbstractActivityHomeTabBinding(Object bindingComponent, View root, int localFieldCount
  , AppBarLayout appBar
  , FloatingActionButton fab
  , ProgressBar masterProgress
  , TabLayout tabLayout
  , Toolbar toolbar
  , ViewPager viewPager
  ){
    super(bindingComponent, root, localFieldCount);
    this.fab = fab;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  /********** Bind Variable **********/
  public abstract void setActivity(HomeTabActivity value);
  /**
   * Callers reach these views directly, and the references never change after construction.
   */
  public final FloatingActionButton fab;
  public final TabLayout tabLayout;
  public final Toolbar toolbar;
  public final ViewPager viewPager;
}
