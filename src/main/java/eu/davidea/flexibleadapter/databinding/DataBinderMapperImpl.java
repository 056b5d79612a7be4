package eu.davidea.flexibleadapter.databinding;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

/**
 * Empty lookup table created with zero initial capacity; nothing is added to it here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray a = new SparseIntArray(0);

}
