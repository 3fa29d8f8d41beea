/*
 * Declares the base binding for a tabbed spot screen. The constructor keeps the fab, location
 * switch, tab layout, toolbar and view pager as public final fields for callers to use directly.
 * The app bar layout parameter is passed in but not kept, and a subclass supplies setActivity.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import info.valtelin.trip.mapping.activities.SpotActivity;

public abstract class SpotBaseBinding extends ViewDataBinding {

    public abstract void setActivity(SpotActivity activity);
    public final FloatingActionButton fab;
    public final Switch locationSwitch;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    /**
     * Subclasses must match this parameter order. SpotBinding passes the slot 6 view as fab and
     * the slot 3 view as locationSwitch.
     */
    protected SpotBaseBinding(Object _bindingComponent, View root, int localFieldCount, AppBarLayout appBarLayout, FloatingActionButton fab, Switch locationSwitch, TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
        super(_bindingComponent, root, localFieldCount);
        this.fab = fab;
        this.locationSwitch = locationSwitch;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

}
