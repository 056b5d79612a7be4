package eu.davidea.flexibleadapter.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * Setting a value on identifier switches liveItems to that identifier's source and drops the previous one.
 */
public abstract class FlexibleViewModel<Source, AdapterItem, Identifier> extends ViewModel {

  protected LiveData<List<AdapterItem>> liveItems;
  protected MutableLiveData<Identifier> identifier;

  /**
   * Called once per value emitted by identifier; it must not return null.
   */
  @NonNull protected abstract LiveData<Source> getSource(@NonNull Identifier identifier);

  protected abstract boolean isSourceValid(@Nullable Source source);

  /**
   * Runs on the main thread, and only for sources accepted by isSourceValid().
   */
  @MainThread protected abstract List<AdapterItem> map(@NonNull Source source);

  {
    identifier = new MutableLiveData<>();
    liveItems = Transformations.switchMap(identifier, new Function<Identifier, LiveData<List<AdapterItem>>>() {
      @Override public LiveData<List<AdapterItem>> apply(Identifier identifier) {
        return Transformations.map(getSource(identifier), new Function<Source, List<AdapterItem>>() {
          @Override public List<AdapterItem> apply(Source source) {
            // Keep the current items when the source is rejected
            return isSourceValid(source) ? map(source) : liveItems.getValue();
          }
        });
      }
    });
  }

}
