/*
 * Delivers an unbind reply to the AccountBinder held by the listener. It passes the server code,
 * or -1 on error, together with the listener's provider type.
 */
package chat.meme.inke.bind;

import android.content.Context;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;

class UnbindCallback extends SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>{


        final UnbindClickListener listener;
    /**
     * UnbindClickListener passes a null context here.
     */
    UnbindCallback(UnbindClickListener listener, Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onNext(ObjectReturn<CodeFpnnResponse> response) {
        super.onNext(response);
        listener.binder.onUnbindResult(response.getReturnObject(CodeFpnnResponse.class).code, listener.bindType);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        listener.binder.onUnbindResult(-1, listener.bindType);
    }
}
