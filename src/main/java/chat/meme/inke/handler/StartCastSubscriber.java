/*
 * Reports the outcome of a start-broadcast request as an ACTION_START StreamActionEvent. onNext
 * replaces the base behaviour and posts the StartCastResponse with code 0. onError runs the base
 * error handling first (a backoff sleep, or dropping the action on code 500), then posts a null
 * payload with the error code, or -1 when errorStatus is null.
 */
package chat.meme.inke.handler;

import app.model.StreamActionEvent;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.schema.WatchStreamAction;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

class StartCastSubscriber extends StreamActionHandler.ActionSubscriber<ObjectReturn<StartCastResponse>> {
    @Override
    public void onNext(ObjectReturn<StartCastResponse> objectReturn) {
        StartCastResponse response = objectReturn.getReturnObject(StartCastResponse.class);
        EventBus.getDefault().post(new StreamActionEvent(WatchStreamAction.ACTION_START, response, 0));
        Logger2.debug("start live success");
    }



    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        EventBus.getDefault().post(new StreamActionEvent(WatchStreamAction.ACTION_START, null, errorStatus == null ? -1 : errorStatus.getCode()));
        Logger2.debug("start live failed %s", errorStatus == null ? null : errorStatus.getErrorMessage());
    }


    StartCastSubscriber(StreamActionHandler handler, StreamActionHandler.StreamAction action) {
        handler.super(action);
    }

}
