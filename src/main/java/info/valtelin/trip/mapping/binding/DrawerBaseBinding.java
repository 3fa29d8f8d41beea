/*
 * Holds view references for a drawer layout on top of ViewDataBinding, for a subclass to fill in.
 * The constructor passes the binding component, root and local field count to the superclass and
 * keeps three of the passed views as public final fields. The app bar, fab, navigation view and
 * toolbar parameters are accepted but not stored.
 */
package info.valtelin.trip.mapping.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public abstract class DrawerBaseBinding extends ViewDataBinding {
    public final FrameLayout adContainer;
    /**
     * Java lets this constructor assign the final fields declared below it, and each final field
     * must be set exactly once before it returns.
     */
    protected DrawerBaseBinding(Object _bindingComponent, View root, int localFieldCount, FrameLayout adContainer, AppBarLayout appBarLayout, FrameLayout container, DrawerLayout drawerLayout, FloatingActionButton fab, NavigationView navigationView, Toolbar toolbar) {
        super(_bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.container = container;
        this.drawerLayout = drawerLayout;
    }
    public final FrameLayout container;
    public final DrawerLayout drawerLayout;
}
