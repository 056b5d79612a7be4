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
 * Setting an identifier on b switches a to that identifier's source and drops the previous one.
 */
public abstract class FlexibleViewModel<Source, AdapterItem, Identifier> extends ViewModel {

  protected LiveData<List<AdapterItem>> a;
  protected MutableLiveData<Identifier> b;

  /**
   * Called once per identifier emitted by b; it must not return null.
   */
  @NonNull protected abstract LiveData<Source> a(@NonNull Identifier identifier);

  protected abstract boolean b(@Nullable Source source);

  /**
   * Runs on the main thread, and only for sources accepted by b().
   */
  @MainThread protected abstract List<AdapterItem> c(@NonNull Source source);

  {
    b = new MutableLiveData<>();
    a = Transformations.switchMap(b, new Function<Identifier, LiveData<List<AdapterItem>>>() {
      @Override public LiveData<List<AdapterItem>> apply(Identifier identifier) {
        return Transformations.map(a(identifier), new Function<Source, List<AdapterItem>>() {
          @Override public List<AdapterItem> apply(Source source) {
            // Keep the current items when the source is rejected
            return b(source) ? c(source) : a.getValue();
          }
        });
      }
    });
  }

}
