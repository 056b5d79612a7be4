/*
 * Static hooks that pair an OnPkCallBack with a PK event payload: an info response, a start
 * response, accepted user info, an integer status, or a result type with a delay flag.
 */
package app.pk;

import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk2.presenter.OnPkListener;

import user.profile.UserInfoResponse;

public final class PkCallbacks {

    public static void onPkInfo(OnPkListener.OnPkCallBack callBack, GetPKInfoResp resp) {
    }

    public static void onPkStart(OnPkListener.OnPkCallBack callBack, StartPKResp resp) {
    }

    public static void onPkAccept(OnPkListener.OnPkCallBack callBack, UserInfoResponse resp) {
    }

    public static void onPkStatus(OnPkListener.OnPkCallBack callBack, int status) {
    }

    public static void onPkResult(OnPkListener.OnPkCallBack callBack, int type, boolean delay) {
    }
}
