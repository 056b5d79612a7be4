/*
 * Reports the result of the stop request sent by StreamActionHandler.handleFinish. After the base
 * subscriber posts its generic StreamActionEvent, onNext unwraps the GarleTraResponse, logs it and
 * posts a GarleTraHolder tagged with the action's stream id.
 */
package chat.meme.inke.handler;

import chat.meme.inke.bean.response.GarleTraResponse;
import chat.meme.inke.bean.response.ObjectReturn;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

import app.model.GarleTraHolder;

class GarleTraSubscriber extends StreamActionHandler.ActionSubscriber<ObjectReturn<GarleTraResponse>> {



    @Override
    public void onNext(ObjectReturn<GarleTraResponse> objectReturn) {
        super.onNext(objectReturn);
        GarleTraResponse res = objectReturn.getReturnObject(GarleTraResponse.class);
        Logger2.debug(res.toString());
        EventBus.getDefault().post(new GarleTraHolder(res, streamAction.streamId));
    }



    final StreamActionHandler.StreamAction streamAction;

    GarleTraSubscriber(StreamActionHandler handler, StreamActionHandler.StreamAction action) {
        handler.super(action);
        // The action is kept here because the base class holds its own copy privately.
        streamAction = action;
    }
}
