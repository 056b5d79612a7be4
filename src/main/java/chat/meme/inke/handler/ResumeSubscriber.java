/*
 * Handles a failed resume without the base backoff: onError posts a StreamActionEvent carrying the
 * parsed error code when one exists, then removes the action and resets the delay, so the queue
 * moves on instead of retrying the resume.
 */
package chat.meme.inke.handler;

import chat.meme.inke.bean.response.ErrorStatus;

import org.greenrobot.eventbus.EventBus;

import app.model.StreamActionEvent;

class ResumeSubscriber extends StreamActionHandler.ActionSubscriber<Object> {
    @Override
    public void onError(Throwable throwable) {
        ErrorStatus status = getErrorStatus(throwable);
        if(status != null) {
            EventBus.getDefault().post(new StreamActionEvent(streamAction.action, status.code, status.code));
        }
        handler.removeAction(streamAction);
        handler.retryDelaySec = 1;
    }

    final StreamActionHandler handler;
    final StreamActionHandler.StreamAction streamAction;

    ResumeSubscriber(StreamActionHandler handler, StreamActionHandler.StreamAction action) {
        handler.super(action);
        this.handler = handler;
        streamAction = action;
    }
}
