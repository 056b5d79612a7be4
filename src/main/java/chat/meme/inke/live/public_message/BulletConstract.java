/*
 * Pairs a presenter for bullet messages with a callback for its results. The presenter fetches
 * cloud control and version status and sends a message to a room with a multiplier. The
 * IBulletCallback set through setCallback receives each result.
 */
package chat.meme.inke.live.public_message;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetVersionStatusResponse;

public interface BulletConstract {

    interface IPublicSentMessagePresenter {

        void cloudControl(); //获取云控

        void getVersionStatus(BaseActivity activity);

        void sentBarrageMessage(String roomId, int multiplier, String msg);

        void onDestroy();

        void setCallback(IBulletCallback callback);

    }

    interface IBulletCallback {

        void callbackControl(ControlInfo result);

        void callbackVersionStatus(GetVersionStatusResponse versionStatus);

        void callbackSendPop(CodeFpnnResponse result, String code);

    }

}
