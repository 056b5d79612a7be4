/*
 * Sends the privacy switch's current state to the server and reconciles the result. The view is
 * read when the call starts, so the switch must already show the new state when toggleInvisible
 * runs. On success the cached user's invisible flag is flipped. On a non-zero code, a transport
 * error or an unreadable reply, the switch is flipped back.
 */
package chat.meme.inke.nobility.privacy;

import api.InkeApi;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

class InvisiblePresenter {
    private final IPrivacyView view;

    InvisiblePresenter(IPrivacyView view) {
        super();
        this.view = view;
    }

    void toggleInvisible() {
        // A checked switch is sent as invisible = 1, tagged with the current room stream id.
        NobleInvisible invisible = new NobleInvisible(this.view.isChecked(), RtmRoomManager.getStreamId());
        InkeApi.getInstance().setNobleInvisible2(invisible, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                super.onNext(codeFpnnResponseObjectReturn);
                // If reading the response throws, the cache is not changed and the user's flip is undone.
                try {
                    CodeFpnnResponse response = codeFpnnResponseObjectReturn.getReturnObject(CodeFpnnResponse.class);
                    boolean success = response.getRetCode() == 0;
                    if (success) {
                        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
                        if (userInfo != null) {
                            // Flips the cached flag rather than copying the sent value: 0 becomes
                            // 1, and anything else becomes 0.
                            userInfo.setInvisible((userInfo.getInvisible() == 0) ? 1 : 0);
                        }
                    } else {
                        view.onChecked(!view.isChecked());
                    }
                    // Code 1 is not success, so the switch has already been reverted above before
                    // the noble_feigui message is shown.
                    if (response.getRetCode() == 1) {
                        view.onShowMessage(BaseApplication.getAppContext().getString(R.string.noble_feigui));
                    }
                } catch (Exception ignored) {
                    view.onChecked(!view.isChecked());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network and transport errors undo the user's flip as well.
                view.onChecked(!view.isChecked());
            }
        });
    }
}
