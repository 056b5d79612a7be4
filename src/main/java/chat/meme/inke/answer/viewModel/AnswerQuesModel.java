/*
 * Loads one question for a content id and reports the outcome. On success it records the gap
 * between local and server clocks in GlobalState and posts the question to questionLiveData. On
 * failure it turns known error codes into messages and broadcasts them on the EventBus for
 * whichever screen listens.
 */
package chat.meme.inke.answer.viewModel;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.answer.AnswerRequestManager;
import share.IntValue;
import share.ShowQuestionEvent;
import app.state.GlobalState;

import chat.meme.inke.answer.model.entity.AnswerQuesEntity;
import chat.meme.inke.answer.model.entity.QuesEntity;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;

import org.greenrobot.eventbus.EventBus;

public class AnswerQuesModel extends ViewModel {

    private AnswerRequestManager api = new AnswerRequestManager();
    private MutableLiveData<QuesEntity> questionLiveData = new MutableLiveData<>();

    public MutableLiveData<QuesEntity> getQuestionLiveData() {
        return questionLiveData;
    }

    public String getResourceString(Context context, int id) {
        return context.getResources().getString(id);
    }

    public void loadQuestion(String sContentId, Context context) {
        try {
            // The callback keeps the given context until it runs, and reads resources from it only
            // on failure.
            api.requestAnswerQues(sContentId, new ResponseSubscriber<AnswerQuesEntity>("getAnswerQues") {

                @Override
                public void onResponseSucceed(AnswerQuesEntity entity) {
                    super.onResponseSucceed(entity);
                    // offset between the local clock and the server time, in seconds
                    GlobalState.lastSyncTime = (System.currentTimeMillis() / 1000) - entity.getCurrTime();
                    questionLiveData.postValue(entity.getQuestionInfo());
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);

                    // Code -1 is forwarded as an IntValue and skips the message mapping.
                    if (code == -1) {
                        EventBus.getDefault().post(new IntValue(code));
                        return;
                    }


                    // Codes 8000001 and 8000006 share the same message. Any code not listed leaves
                    // errorMsg empty, so no event is posted.
                    String errorMsg = "";
                    if (code == 8000001) {
                        errorMsg = getResourceString(context, R.string.dati_failed);
                    } else if (code == 8000003) {
                        errorMsg = getResourceString(context, R.string.dati_not_start);
                    } else if (code == 8000004) {
                        //答题结束
                        errorMsg = getResourceString(context, R.string.dati_ended);
                    } else if (code == 8000005) {
                        //设备异常文案
                        errorMsg = getResourceString(context, R.string.dati_device_msg2);
                    } else if (code == 8000006) {
                        errorMsg = getResourceString(context, R.string.dati_failed);
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        EventBus.getDefault().post(new ShowQuestionEvent(errorMsg, code));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unsubscribes the one request manager that loadQuestion goes through.
     */
    public void cancelRequests() {
        if (api != null) {
            api.unsubscribe();
        }

    }
}
