package eu.davidea.flexibleadapter.livedata;

import androidx.annotation.Nullable;

/**
 * Converts a Model to a Flexible item.
 *
 * @param <Model> The model object to convert
 * @param <Flexible> The resulting item type
 */
public interface FlexibleItemProvider$Factory<Model, Flexible> {

  /**
   * This may return null, so callers must handle models that yield no item.
   */
  @Nullable Flexible create(Model model);

}
