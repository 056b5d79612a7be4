/*
 * Holds two observable values for a screen: a payload of type T and an Integer status. Each lives
 * in its own MutableLiveData, created once per ViewModel and handed out directly, so callers can
 * both set and observe it.
 */
package chat.meme.inke.family.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public class BaseFamilyViewModel<T> extends ViewModel {
  @NotNull
  private final MutableLiveData<T> dataLiveData = new MutableLiveData<>();
  @NotNull
  private final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

  @NotNull
  public final MutableLiveData<T> getDataLiveData() {
    return dataLiveData;
  }

  @NotNull
  public final MutableLiveData<Integer> getStatusLiveData() {
    return statusLiveData;
  }
}
