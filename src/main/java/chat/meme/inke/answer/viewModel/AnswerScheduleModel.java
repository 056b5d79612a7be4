/*
 * Loads the content schedule into contextLiveData and subscribes the user to a content. A
 * successful subscription broadcasts an AnswerStatusEvent and then reloads the schedule, so the
 * posted contents reflect the new subscription.
 */
package chat.meme.inke.answer.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.answer.AnswerRequestManager;
import share.AnswerStatusEvent;

import chat.meme.inke.answer.model.entity.ContextEntity;
import chat.meme.inke.network.response.ResponseSubscriber;

import org.greenrobot.eventbus.EventBus;

public class AnswerScheduleModel extends ViewModel {

    private AnswerRequestManager api = new AnswerRequestManager();

    private MutableLiveData<ContextEntity> contextLiveData = new MutableLiveData<>();

    /**
     * Failures reach only the base subscriber, and contextLiveData keeps its last value.
     */
    public void loadContents() {
        try {
            api.requestAqContents(new ResponseSubscriber<ContextEntity>("getAqContents") {

                @Override
                public void onResponseSucceed(ContextEntity bodyData) {
                    super.onResponseSucceed(bodyData);
                    // postValue may be called from any thread; observers get the entity on the
                    // main thread.
                    contextLiveData.postValue(bodyData);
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

    public MutableLiveData<ContextEntity> getContextLiveData() {
        return contextLiveData;

    }
    /**
     * A null id is ignored without any request; an empty one is still sent.
     */
    public void subscribe(String contentId){
        if (contentId != null) {
            api.requestUpdateAqSubscribe(contentId, new ResponseSubscriber<String>("handlerSubscribe") {
                @Override
                public void onResponseSucceed(String s) {
                    super.onResponseSucceed(s);
                    EventBus.getDefault().post(new AnswerStatusEvent());
                    loadContents();
                }

                @Override
                public void onResponseFailed(int code, String msg) {
                    super.onResponseFailed(code, msg);
                }
            });
        }
    }


}
