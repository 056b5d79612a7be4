/*
 * Spends a revive on a question and reports the result through reviveLiveData. A failure is logged
 * with the content id, question id, user id, code and message, then posted as a (false, code)
 * holder. A success posts the reviveCount read from the JSON body as a (count, true) holder.
 */
package chat.meme.inke.answer.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.answer.AnswerRequestManager;
import app.data.ValueHolder;

import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReviveModel extends ViewModel {

    private AnswerRequestManager api = new AnswerRequestManager();

    private MutableLiveData<ValueHolder<Integer>> reviveLiveData = new MutableLiveData<>();

    public MutableLiveData<ValueHolder<Integer>> getReviveLiveData() {
        return reviveLiveData;
    }

    public void useRevive(String sContentId, String sQuestionId) {
        try {
            api.requestUseRevive(sContentId, sQuestionId, new ResponseSubscriber<Object>("useRevive") {
                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                    // The log entry is sent before the failure is posted, under the "Answer"
                    // category with sub-flow "User Revive Fail".
                    KibanaLogBuilder.create("Answer")
                            .addRootInfo("sub-flow", "User Revive Fail")
                            .addDetailInfo("flow-msg", msg)
                            .addDetailInfo("sContentId", sContentId)
                            .addDetailInfo("sQuestionId", sQuestionId)
                            .addDetailInfo("userId", UserManager.getUid())
                            .addDetailInfo("code", code)
                            .send();
                    reviveLiveData.postValue(new ValueHolder<>(false, code));
                }

                @Override
                public void onResponseSucceed(Object bodyData) {
                    super.onResponseSucceed(bodyData);
                    try {
                        // A body of {"reviveCount":2} posts a holder with 2; a body that is not
                        // JSON or lacks that key is only printed and nothing is posted.
                        JSONObject jsonObject = new JSONObject(bodyData.toString());
                        int reviveCount = jsonObject.getInt("reviveCount");
                        reviveLiveData.postValue(new ValueHolder<>(reviveCount, true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
