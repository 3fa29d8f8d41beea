/*
 * Declares the base binding for a tutorial screen: a linear container, a ViewPager and an image
 * view are public non-null fields set once in the constructor. Subclasses pass the views,
 * including a Space, in the constructor's fixed order and must implement setActivity for a
 * TutorialActivity that may be null.
 */
package info.valtelin.common.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import info.valtelin.common.activities.TutorialActivity;

public abstract class TutorialBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageView image;

  /**
   * Parameters are positional and must stay in step with the casts the subclass applies to its
   * bindings array.
   */
  protected TutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, Space space, ViewPager pager, ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.pager = pager;
    this.image = image;
  }

  public abstract void setActivity(@Nullable TutorialActivity activity);
}
