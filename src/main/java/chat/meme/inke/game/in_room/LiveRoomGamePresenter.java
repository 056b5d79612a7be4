/*
 * Asks the server to close a live game, making the network call on the io scheduler and handling
 * the reply on the main thread. Depending on the reply it shows a localized toast or calls back
 * the close listener. Replies that arrive after the owning lifecycle is destroyed are dropped
 * before the listener is called or a failure toast is shown.
 */
package chat.meme.inke.game.in_room;

import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.game.in_room.model.CloseGameResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.fenvonor.meme.common.BaseApplication;

import java.lang.ref.SoftReference;

import toast.ToastUtils;

public class LiveRoomGamePresenter extends BaseLifecyclePresenter {

    public LiveRoomGamePresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    public void requestCloseGame(long streamId, String liveId, long userID, SoftReference<ICloseGameListener> listenerWrr) {
        // When offline, a toast is shown and the listener is not called.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_state_broken, Toast.LENGTH_SHORT).show();
            return;
        }
        ConfigClient.getInstance().closeLiveGame(streamId, liveId, userID)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CloseGameResponse>("liveGameClose") {
                    @Override
                    public void onResponseSucceed(CloseGameResponse response) {
                        super.onResponseSucceed(response);
                        if (response == null) {
                            return;
                        }
                        // A value of 1 means msg is a JSON map of localized strings, shown as a
                        // toast without closing. A value of 0 closes through the listener. Other
                        // values and a null response do nothing.
                        if (response.isShowChar() == 1) {
                            try {
                                LinkedTreeMap map = (LinkedTreeMap) JsonUtils.fromJsonType(response.getMsg(), new TypeToken<LinkedTreeMap<String, String>>() {
                                }.getType());
                                ToastUtils.makeText(BaseApplication.getAppContext(), CommonUtils.localizedText(map)).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.isShowChar() == 0) {
                            if (isDestroy()) {
                                return;
                            }
                            // The listener is held softly, so it may already be cleared, and then
                            // nothing happens.
                            ICloseGameListener listener = listenerWrr != null ? listenerWrr.get() : null;
                            if (listener != null) {
                                listener.closeGame();
                            }
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String description) {
                        super.onResponseFailed(code, description);
                        // Failures show the network toast unless the lifecycle has been destroyed.
                        if (isDestroy()) {
                            return;
                        }
                        ToastUtils.makeText(BaseApplication.getAppContext(), R.string.network_state_broken, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
