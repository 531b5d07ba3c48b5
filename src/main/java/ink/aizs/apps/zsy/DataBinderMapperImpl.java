/*
 * Tells the data binding runtime how to build bindings for the one bound layout, live_start, and
 * how to name property ids. A layout id is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a
 * local constant. Zero means the layout does not belong to this mapper, so null is returned. For
 * the single-view case, the root view's tag must then equal "layout/live_start_0" before a
 * LiveStartBindingImpl is created. collectDependencies adds the base adapters mapper so its
 * layouts are found as well.
 */
package ink.aizs.apps.zsy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ink.aizs.apps.zsy.databinding.LiveStartBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LIVESTART = 1;

  /**
   * SparseIntArray.get returns 0 for a missing key, which is why the local constants start at 1
   * and the checks below test for values above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ink.aizs.apps.zsy.R.layout.live_start, LAYOUT_LIVESTART);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout of this module whose view has no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_LIVESTART: {
          // For example, a view tagged "layout/live_start_0" gets a LiveStartBindingImpl; any
          // other tag throws instead of returning null.
          if("layout/live_start_0".equals(tag)) {
            return new LiveStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_start is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Only "layout/live_start_0" is known; any other tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id outside 0 to 10.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class, so its table is filled only on first use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bitrate");
      sKeys.put(2, "config");
      sKeys.put(3, "enableCamera");
      sKeys.put(4, "enableMic");
      sKeys.put(5, "fps");
      sKeys.put(6, "quality");
      sKeys.put(7, "resolution");
      sKeys.put(8, "roomID");
      sKeys.put(9, "speaker");
      sKeys.put(10, "streamID");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/live_start_0", ink.aizs.apps.zsy.R.layout.live_start);
    }
  }
}
