/*
 * Turns Android layout resource ids and root-view tags into the matching data binding objects for
 * this module's 23 layouts. The single-view getDataBinder first maps a layout id through layoutIds
 * to a local index from 1 to 23. It then checks that the root view carries the expected tag string
 * and constructs the binding class paired with that index. getLayoutId runs the other way, from a
 * tag string to a layout id, through the nested TagLayoutMap. collectDependencies names two
 * further mappers, one from the data binding library and one from the common module. The
 * multi-view getDataBinder and convertBrIdToString never produce a result.
 */
package info.valtelin.trip.mapping;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.valtelin.trip.mapping.binding.ActivityDevBindingImpl;
import info.valtelin.trip.mapping.binding.ActivityHomeTabBindingImpl;
import info.valtelin.trip.mapping.binding.AlarmButtonsBindingImpl;
import info.valtelin.trip.mapping.binding.DialogSpotEditBindingImpl;
import info.valtelin.trip.mapping.binding.FragmentMapBindingImpl;
import info.valtelin.trip.mapping.binding.FragmentTripListBindingImpl;
import info.valtelin.trip.mapping.binding.LogFileBindingImpl;
import info.valtelin.trip.mapping.binding.MainDrawerBinding;
import info.valtelin.trip.mapping.binding.MainMenuBindingImpl;
import info.valtelin.trip.mapping.binding.NavigationHeaderBindingImpl;
import info.valtelin.trip.mapping.binding.SpotBinding;
import info.valtelin.trip.mapping.binding.SpotDetailBindingImpl;
import info.valtelin.trip.mapping.binding.SpotDetailCollapsingBindingImpl;
import info.valtelin.trip.mapping.binding.SpotDetailFormBinding;
import info.valtelin.trip.mapping.binding.SpotDetailViewBinding;
import info.valtelin.trip.mapping.binding.SpotItemBindingImpl;
import info.valtelin.trip.mapping.binding.SpotListBinding;
import info.valtelin.trip.mapping.binding.SpotNameBindingImpl;
import info.valtelin.trip.mapping.binding.SplashWebBinding;
import info.valtelin.trip.mapping.binding.TripConditionBindingImpl;
import info.valtelin.trip.mapping.binding.TripEditBindingImpl;
import info.valtelin.trip.mapping.binding.TripItemBindingImpl;
import info.valtelin.trip.mapping.binding.UploadFileBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The only link between a layout and its binding class is the table here, because class names do
 * not follow layout names.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are local indexes 1 to 23. SparseIntArray.get returns 0 for a
   * missing key, so 0 means the layout is not one of this module's. That is why the numbering
   * starts at 1.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(23);

  static {
    // Each number here must equal the switch case that builds this layout's binding in
    // getDataBinder. A mismatch would build the wrong binding class or throw for a correct tag.
    layoutIds.put(R.layout.activity_dev, 1);
    layoutIds.put(R.layout.activity_home_tab, 2);
    layoutIds.put(R.layout.activity_maps, 3);
    layoutIds.put(R.layout.activity_splash_web_info, 4);
    layoutIds.put(R.layout.activity_spot, 5);
    layoutIds.put(R.layout.activity_spot_detail, 6);
    layoutIds.put(R.layout.activity_spot_detail_header, 7);
    layoutIds.put(R.layout.activity_trip_condition, 8);
    layoutIds.put(R.layout.dev_fileupload, 9);
    layoutIds.put(R.layout.dev_locationlog, 10);
    layoutIds.put(R.layout.dev_menu, 11);
    layoutIds.put(R.layout.dev_notification, 12);
    layoutIds.put(R.layout.fragment_condition, 13);
    layoutIds.put(R.layout.fragment_home, 14);
    layoutIds.put(R.layout.fragment_maps, 15);
    layoutIds.put(R.layout.fragment_spot_detail_edit, 16);
    layoutIds.put(R.layout.fragment_spot_detail_view, 17);
    layoutIds.put(R.layout.fragment_spot_list, 18);
    layoutIds.put(R.layout.fragment_spot_register_dialog, 19);
    layoutIds.put(R.layout.holderview_spot, 20);
    layoutIds.put(R.layout.holderview_trip, 21);
    layoutIds.put(R.layout.maps_infoview_spot, 22);
    layoutIds.put(R.layout.navigation_header, 23);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new info.valtelin.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A result of 0 from the sparse array means an unregistered layout, which skips straight to
    // the null return.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be this module's, so views from other
      // layouts are never required to have one.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns or throws, so no case falls through to the next; only an index
      // outside 1 to 23 would leave the switch, and the table holds none.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_dev_0".equals(tag)) {
            return new ActivityDevBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_dev is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_home_tab_0".equals(tag)) {
            return new ActivityHomeTabBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_home_tab is invalid. Received: " + tag);
        }
        // The layout activity_maps is paired with MainDrawerBinding, and the tag string alone
        // decides whether it is built.
        case  3: {
          if("layout/activity_maps_0".equals(tag)) {
            return new MainDrawerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_maps is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_splash_web_info_0".equals(tag)) {
            return new SplashWebBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_web_info is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/activity_spot_0".equals(tag)) {
            return new SpotBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_spot is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/activity_spot_detail_0".equals(tag)) {
            return new SpotDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_spot_detail is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/activity_spot_detail_header_0".equals(tag)) {
            return new SpotDetailCollapsingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_spot_detail_header is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/activity_trip_condition_0".equals(tag)) {
            return new TripConditionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_trip_condition is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/dev_fileupload_0".equals(tag)) {
            return new UploadFileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dev_fileupload is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/dev_locationlog_0".equals(tag)) {
            return new LogFileBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dev_locationlog is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/dev_menu_0".equals(tag)) {
            return new MainMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dev_menu is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/dev_notification_0".equals(tag)) {
            return new AlarmButtonsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dev_notification is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/fragment_condition_0".equals(tag)) {
            return new TripEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_condition is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/fragment_home_0".equals(tag)) {
            return new FragmentTripListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/fragment_maps_0".equals(tag)) {
            return new FragmentMapBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_maps is invalid. Received: " + tag);
        }
        // In cases 16 to 18 the bound classes carry no Impl suffix, unlike most other cases; the
        // pairing is still by index and tag only.
        case  16: {
          if("layout/fragment_spot_detail_edit_0".equals(tag)) {
            return new SpotDetailFormBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_spot_detail_edit is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/fragment_spot_detail_view_0".equals(tag)) {
            return new SpotDetailViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_spot_detail_view is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/fragment_spot_list_0".equals(tag)) {
            return new SpotListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_spot_list is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/fragment_spot_register_dialog_0".equals(tag)) {
            return new DialogSpotEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_spot_register_dialog is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/holderview_spot_0".equals(tag)) {
            return new SpotItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for holderview_spot is invalid. Received: " + tag);
        }
        case  21: {
          if("layout/holderview_trip_0".equals(tag)) {
            return new TripItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for holderview_trip is invalid. Received: " + tag);
        }
        case  22: {
          if("layout/maps_infoview_spot_0".equals(tag)) {
            return new SpotNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for maps_infoview_spot is invalid. Received: " + tag);
        }
        case  23: {
          if("layout/navigation_header_0".equals(tag)) {
            return new NavigationHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for navigation_header is invalid. Received: " + tag);
        }
      }
    }
    // Returning null rather than throwing lets a caller treat the layout as unhandled here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns null for every id, as no id-to-name table is kept here.
   */
  @Override public String convertBrIdToString(int localId) { return null; }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Touching TagLayoutMap here is what triggers its static initializer, so the map is filled on
    // the first getLayoutId call and the JVM runs that fill once.
    Integer tmpVal = TagLayoutMap.tagToLayout.get(tag);
    // The null test comes before unboxing, since unboxing a missing entry would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * A nested holder class, so the tag map is built only if getLayoutId is used, separately from
   * layoutIds, which is filled when the outer class loads.
   */
  private static class TagLayoutMap {
    /**
     * Keys follow the pattern "layout/<layout name>_0" and must equal, character for character,
     * the strings tested in getDataBinder. Otherwise a tag accepted here would be rejected there.
     */
    final static HashMap<String, Integer> tagToLayout;
    static {
      // The initial capacity of 23 matches the number of entries put below.
      tagToLayout = new HashMap<>(23);
      tagToLayout.put("layout/activity_dev_0", R.layout.activity_dev);
      tagToLayout.put("layout/activity_home_tab_0", R.layout.activity_home_tab);
      tagToLayout.put("layout/activity_maps_0", R.layout.activity_maps);
      tagToLayout.put("layout/activity_splash_web_info_0", R.layout.activity_splash_web_info);
      tagToLayout.put("layout/activity_spot_0", R.layout.activity_spot);
      tagToLayout.put("layout/activity_spot_detail_0", R.layout.activity_spot_detail);
      tagToLayout.put("layout/activity_spot_detail_header_0", R.layout.activity_spot_detail_header);
      tagToLayout.put("layout/activity_trip_condition_0", R.layout.activity_trip_condition);
      tagToLayout.put("layout/dev_fileupload_0", R.layout.dev_fileupload);
      tagToLayout.put("layout/dev_locationlog_0", R.layout.dev_locationlog);
      tagToLayout.put("layout/dev_menu_0", R.layout.dev_menu);
      tagToLayout.put("layout/dev_notification_0", R.layout.dev_notification);
      tagToLayout.put("layout/fragment_condition_0", R.layout.fragment_condition);
      tagToLayout.put("layout/fragment_home_0", R.layout.fragment_home);
      tagToLayout.put("layout/fragment_maps_0", R.layout.fragment_maps);
      tagToLayout.put("layout/fragment_spot_detail_edit_0", R.layout.fragment_spot_detail_edit);
      tagToLayout.put("layout/fragment_spot_detail_view_0", R.layout.fragment_spot_detail_view);
      tagToLayout.put("layout/fragment_spot_list_0", R.layout.fragment_spot_list);
      tagToLayout.put("layout/fragment_spot_register_dialog_0", R.layout.fragment_spot_register_dialog);
      tagToLayout.put("layout/holderview_spot_0", R.layout.holderview_spot);
      tagToLayout.put("layout/holderview_trip_0", R.layout.holderview_trip);
      tagToLayout.put("layout/maps_infoview_spot_0", R.layout.maps_infoview_spot);
      tagToLayout.put("layout/navigation_header_0", R.layout.navigation_header);
    }
  }
}
