/*
 * Sends accept requests for users waiting to join seat chat, through the party-video or the plain
 * endpoint, and reports each outcome to the view with the accepted uid. Pending accepts are
 * collected in one CompositeSubscription, so several can run at once and all are stopped on
 * destroy. Failures that carry an error status are turned into a response with that code, so the
 * view handles success and failure through the same callback.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.groupchat.presenter.listener.BaseGroupChatViewListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.protocol.AcceptChatReq;
import chat.meme.inke.network.SimpleSubscriber;

import api.InkeApi;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class GroupChatPlacePresenter extends BaseLifecyclePresenter implements IGroupChatPlaceListener.GroupChatPresenter {

    /**
     * Held weakly so the presenter does not keep the Context alive; acceptJoinChat does nothing
     * once it is gone.
     */
    private WeakReference<Context> contextRef;
    private BaseGroupChatViewListener viewListener;

    /**
     * onDestroy calls clear rather than unsubscribe, which leaves the composite usable, so an
     * accept added afterwards still runs.
     */
    private final CompositeSubscription acceptSubscriptions = new CompositeSubscription();


    public GroupChatPlacePresenter(Context context, BaseGroupChatViewListener listener,Lifecycle lc) {
        super(lc);

        contextRef = new WeakReference<>(context);
        viewListener = listener;
    }


    @Override
    public void acceptJoinChat(final long uid, final int qosLevel, boolean isParty) {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get()) {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                    super.onNext(returnObjectReturn);
                    // A result that arrives after destroy is dropped before it reaches the view.
                    if (isDestroy()) {
                        return;
                    }
                    CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                    if (viewListener != null) {
                        ((IGroupChatPlaceListener.GroupChatPlaceViewPresenter) viewListener).acceptJoinResult(response, uid);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);

                    // Without an errorStatus the view hears nothing. With one, its code is wrapped
                    // in a fresh CodeFpnnResponse and sent like a normal result.
                    if (errorStatus != null && viewListener != null) {
                        CodeFpnnResponse response = new CodeFpnnResponse();
                        response.code = errorStatus.code;
                        ((IGroupChatPlaceListener.GroupChatPlaceViewPresenter) viewListener).acceptJoinResult(response, uid);
                    }
                }
            };
            // Both endpoints take the same request, which carries the uid and the quality level.
            AcceptChatReq req = new AcceptChatReq(uid, qosLevel);
            // An earlier accept still in flight is kept, so each user's result reaches the view.
            if (isParty) {
                acceptSubscriptions.add(InkeApi.getInstance().acceptPartyVideoChat2(req, subscriber));
            } else {
                acceptSubscriptions.add(InkeApi.getInstance().acceptChat2(req, subscriber));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every pending accept so no result arrives after destroy.
        acceptSubscriptions.clear();
    }

}
