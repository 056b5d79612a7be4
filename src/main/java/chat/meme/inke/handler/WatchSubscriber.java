/*
 * Handles the result of a watch request. onNext defers entirely to the base, which posts the
 * response as a StreamActionEvent. In onError, codes 100018 and 100014 end the action at once and
 * post the code. Any other error, including one with no parsable status (-1), goes through the
 * base handling (a backoff retry, or a drop on 500) and posts -1.
 */
package chat.meme.inke.handler;

import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.ViewLiveReponse;

import org.greenrobot.eventbus.EventBus;

import app.model.StreamActionEvent;

class WatchSubscriber extends StreamActionHandler.ActionSubscriber<ObjectReturn<ViewLiveReponse>> {
    final StreamActionHandler handler;
    final StreamActionHandler.StreamAction streamAction;
    @Override
    public void onError(Throwable e) {
        ErrorStatus error = getErrorStatus(e);

        int code = error == null ? -1 : error.getCode();
        if (code == 100018 || code == 100014) {
            handler.removeAction(streamAction);
            EventBus.getDefault().post(new StreamActionEvent(streamAction.action, code, code));
        }
        else {
            super.onError(e);
            EventBus.getDefault().post(new StreamActionEvent(streamAction.action, -1, -1));
        }  //通知界面
    }

    @Override
    public void onNext(ObjectReturn<ViewLiveReponse> viewLiveReponseObjectReturn) {
        super.onNext(viewLiveReponseObjectReturn);
    }

    WatchSubscriber(StreamActionHandler handler, StreamActionHandler.StreamAction action) {
        handler.super(action);
        this.handler = handler;
        streamAction = action;
    }
}
