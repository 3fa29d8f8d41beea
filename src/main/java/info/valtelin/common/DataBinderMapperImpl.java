// Stands in for the mapper that the data-binding compiler generates for the common layouts: it maps
// each layout (root tag "layout/<name>_0") to its binding class in info.valtelin.common.binding.
package info.valtelin.common;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.common.binding.FragmentTutorialBindingImpl;
import info.valtelin.common.binding.AppBarBindingImpl;
import info.valtelin.common.binding.ButtonListBindingImpl;
import info.valtelin.common.binding.ConsentBindingImpl;
import info.valtelin.common.binding.GdprBindingImpl;
import info.valtelin.common.binding.SignInBindingImpl;
import info.valtelin.common.binding.TextInputBindingImpl;
import info.valtelin.common.binding.TutorialBindingImpl;
import info.valtelin.common.binding.WebViewBindingImpl;
import info.valtelin.common.binding.FragmentWebViewBindingImpl;

/**
 * Looks up layout ids and root tags in two parallel tables. A layout that is not listed gets null
 * from getDataBinder and 0 from getLayoutId.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // The same index in both arrays names one layout.
  private static final int[] LAYOUTS = {R.layout.app_bar, R.layout.button_list, R.layout.consent,
      R.layout.fragment_tutorial, R.layout.fragment_web_view, R.layout.gdpr, R.layout.sign_in,
      R.layout.terms, R.layout.text_input, R.layout.tutorial};
  /**
   * NAMES must keep the same order and length as LAYOUTS. getDataBinder and getLayoutId each take
   * a position found in one array and use it to index the other.
   */
  private static final String[] NAMES = {"app_bar", "button_list", "consent", "fragment_tutorial",
      "fragment_web_view", "gdpr", "sign_in", "terms", "text_input", "tutorial"};

  /**
   * Linear search that returns the first position holding layoutId, or -1 when none does. For
   * example, R.layout.consent gives 2.
   */
  private static int indexOf(int layoutId) {
    for (int i = 0; i < LAYOUTS.length; i++) {
      if (LAYOUTS[i] == layoutId) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int index = indexOf(layoutId);
    // An unlisted id returns null before the view's tag is read, so such views are never checked
    // here.
    if (index < 0) {
      return null;
    }
    final Object tag = view.getTag();
    // A view with no tag throws instead of returning null.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The expected tag is built from the name. For index 2 it is "layout/consent_0". Any other
    // tag, including another listed layout's tag, throws IllegalArgumentException.
    if (!("layout/" + NAMES[index] + "_0").equals(tag)) {
      throw new IllegalArgumentException("The tag for " + NAMES[index] + " is invalid. Received: " + tag);
    }
    // Each case number is a table position, and index 9 falls to default. Reordering the arrays
    // changes which binding class each layout receives.
    switch (index) {
      case 0: return new AppBarBindingImpl(bindingComponent, view);
      case 1: return new ButtonListBindingImpl(bindingComponent, view);
      case 2: return new ConsentBindingImpl(bindingComponent, view);
      case 3: return new FragmentTutorialBindingImpl(bindingComponent, view);
      case 4: return new FragmentWebViewBindingImpl(bindingComponent, view);
      case 5: return new GdprBindingImpl(bindingComponent, view);
      case 6: return new SignInBindingImpl(bindingComponent, view);
      case 7: return new WebViewBindingImpl(bindingComponent, view);
      case 8: return new TextInputBindingImpl(bindingComponent, view);
      default: return new TutorialBindingImpl(bindingComponent, view);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Views with several roots are not mapped here, so every call returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    for (int i = 0; i < NAMES.length; i++) {
      // This is the reverse lookup. "layout/gdpr_0" matches index 5 and returns R.layout.gdpr. A
      // null or unknown tag matches nothing, and the method ends with 0.
      if (("layout/" + NAMES[i] + "_0").equals(tag)) {
        return LAYOUTS[i];
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No variable ids are named here, so every id returns null.
    return null;
  }
}
