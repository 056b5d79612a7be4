/*
 * Null-safe emptiness checks: a null SparseArray, Collection or List counts as empty, so callers
 * need no separate null check.
 */
package app.util2;

import android.util.SparseArray;

import java.util.Collection;
import java.util.List;

public class CollectionUtil {
  public static boolean isSparseArrayEmpty(SparseArray array) {
    return array == null || array.size() == 0;
  }

  public static boolean isCollectionEmpty(Collection collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isListEmpty(List list) {
    return isCollectionEmpty(list);
  }
}
