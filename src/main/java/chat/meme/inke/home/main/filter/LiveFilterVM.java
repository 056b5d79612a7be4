/*
 * Loads filter tags over the network and exposes them as LiveData for LiveFilterFragment. The
 * request runs on the io scheduler, and results are delivered on the main thread. Success posts
 * the response's tag list. Failure posts null, which the fragment shows as the empty state.
 */
package chat.meme.inke.home.main.filter;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LiveFilterVM extends ViewModel {
    @NonNull
    private MutableLiveData<List<LiveFilterTagResponse.FilterTag>> tagsLiveData = new MutableLiveData<>();

    public void loadTags() {
        ConfigClient.getInstance().getLiveFilterTags()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<LiveFilterTagResponse>() {
                    @Override
                    public void onResponseSucceed(LiveFilterTagResponse response) {
                        super.onResponseSucceed(response);
                        if (response != null) {
                            // The tag list itself may be null or empty, and both reach the
                            // observer as the empty state. A null response posts nothing, so the
                            // previous value stays.
                            tagsLiveData.postValue(response.tagList);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        // Posting null, rather than leaving the old value, makes a failed reload
                        // show the empty state.
                        tagsLiveData.postValue(null);
                    }
                });
    }

    public MutableLiveData<List<LiveFilterTagResponse.FilterTag>> getTagsLiveData() {
        return tagsLiveData;
    }
}
