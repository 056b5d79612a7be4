package eu.davidea.flexibleadapter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Empty lookup table created with zero initial capacity; nothing is added to it here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray a = new SparseIntArray(0);

  // With no layout in the table, no view gets a binding and no name a layout id.
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    return null;
  }
}
