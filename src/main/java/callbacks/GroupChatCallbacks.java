package callbacks;

import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.party.cast.IPartyPresenter;

/**
 * The default handling of the party presenter callbacks (IPartyPresenter.OnViewCallBack) for
 * callers that do not react to them: nothing is done.
 */
public final class GroupChatCallbacks {

    private GroupChatCallbacks() {
    }

    public static void doCallBackIsCanMuti(IPartyPresenter.OnViewCallBack callBack, CanGroupChatResp resp) {
    }

    public static void doCallBackIsCanError(IPartyPresenter.OnViewCallBack callBack) {
    }

    public static void doCallBackErrorStatus(IPartyPresenter.OnViewCallBack callBack, ErrorStatus errorStatus) {
    }

    public static void doCallBackFailed(IPartyPresenter.OnViewCallBack callBack) {
    }

    public static void doCallBackCode(IPartyPresenter.OnViewCallBack callBack, int code) {
    }

    public static void onBarleyResult(IPartyPresenter.OnViewCallBack callBack, long uid) {
    }
}
