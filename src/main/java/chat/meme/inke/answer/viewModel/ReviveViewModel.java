/*
 * Loads revive info, fetches the revive count for a content id, claims a revive award and opens a
 * share panel. Counts reach observers as ValueHolder values, built as (false, code) on failure and
 * (count, true) on success. A successful count is also broadcast as an IndexHolder on the
 * EventBus. Claiming an award shows a toast, broadcasts an AnswerStatusEvent and reloads the
 * revive info.
 */
package chat.meme.inke.answer.viewModel;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.answer.AnswerRequestManager;
import app.data.ValueHolder;
import share.AnswerStatusEvent;
import share.IndexHolder;

import chat.meme.inke.answer.model.entity.ReviveInfoEntity;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.share.ShareHandler;
import chat.meme.inke.utils.share.SharePanel;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtils;

public class ReviveViewModel extends ViewModel {

    private AnswerRequestManager api = new AnswerRequestManager();

    private MutableLiveData<ReviveInfoEntity> reviveInfoLiveData = new MutableLiveData<>();

    private MutableLiveData<ValueHolder<Integer>> reviveCountLiveData = new MutableLiveData<>();

    public MutableLiveData<ValueHolder<Integer>> getReviveCountLiveData() {
        return reviveCountLiveData;
    }

    /**
     * The response body is read as JSON text; for {"reviveCount":3}, observers get a holder with 3
     * and an IndexHolder(3) is posted.
     */
    public void loadReviveCount(String contentId) {
        try {
            api.requestCommitWriteCode(contentId, new ResponseSubscriber<Object>("getReviveInfo") {
                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                    reviveCountLiveData.postValue(new ValueHolder<>(false, code));
                }

                @Override
                public void onResponseSucceed(Object bodyData) {
                    super.onResponseSucceed(bodyData);
                    try {
                        // A body that is not JSON or lacks reviveCount is only printed, so
                        // observers receive nothing for that call.
                        JSONObject jsonObject = new JSONObject(bodyData.toString());
                        int reviveCount = jsonObject.getInt("reviveCount");
                        reviveCountLiveData.postValue(new ValueHolder<>(reviveCount, true));
                        EventBus.getDefault().post(new IndexHolder(reviveCount));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public MutableLiveData<ReviveInfoEntity> getReviveInfoLiveData() {
        return reviveInfoLiveData;
    }

    /**
     * Posts only on success; a failed load leaves reviveInfoLiveData unchanged.
     */
    public void loadReviveInfo() {
        try {
            api.requestReviveInfo(new ResponseSubscriber<ReviveInfoEntity>("getReviveInfo") {

                @Override
                public void onResponseSucceed(ReviveInfoEntity bodyData) {
                    super.onResponseSucceed(bodyData);
                    reviveInfoLiveData.postValue(bodyData);
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsubscribes the request manager that every request in this model goes through.
     */
    public void cancelRequests() {
        if (api != null) {
            api.unsubscribe();
        }
    }

    /**
     * The callback holds the activity until the response arrives; the activity supplies the
     * toast's text.
     */
    public void revive(String contentId, Activity activity) {
        try {
            api.requestAwardRevive(contentId, new ResponseSubscriber<Object>("awardRevive") {

                @Override
                public void onResponseSucceed(Object bodyData) {
                    super.onResponseSucceed(bodyData);
                    ToastUtils.makeText(activity, activity.getResources().getString(R.string.get_wish_ok), Toast.LENGTH_LONG).show();
                    //刷新数据
                    EventBus.getDefault().post(new AnswerStatusEvent());
                    loadReviveInfo();
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a share handler nothing is shown. Otherwise the panel is titled from a string
     * resource and filled with the handler's default text, text and image URL, plus the given
     * content id.
     */
    public void showSharePanel(Context context, FragmentManager fragmentManager, String shareContentId, ShareHandler shareHandler) {
        if (shareHandler == null) {
            return;
        }
        SharePanel sharePanel = SharePanel.newInstanceWithTitle(
                context.getResources().getString(R.string.monster_share),
                shareHandler.getDefaultText(),
                shareHandler.getText(),
                shareContentId,
                shareHandler.getImageUrl());
        sharePanel.show(fragmentManager, "showShareView");
    }
}
