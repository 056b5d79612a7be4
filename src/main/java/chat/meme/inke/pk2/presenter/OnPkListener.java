/*
 * Declares the PK operations that a presenter offers: cancel, start, restart and exit a PK, switch
 * the mega list, fetch friends, read PK info and accept a PK. Operations with a result also take
 * an OnPkCallBack. Cancel and exit take only their params.
 */
package chat.meme.inke.pk2.presenter;

import chat.meme.inke.pk.proto.AcceptPKParams;
import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.StartPKParams;
import chat.meme.inke.pk.proto.StartPKResp;

import user.profile.UserInfoResponse;

public interface OnPkListener {

    void doCancelPk(RestartPKParams params);

    void doStartPk(StartPKParams params,OnPkCallBack callBack);

    void doRestartPk(RestartPKParams params, OnPkCallBack callBack);

    void doExitPk(ExitPKPrams params);

    void switchMegaList(boolean isAnchor, OnPkCallBack callBack);

    void doGetFriendList(int type, OnPkCallBack callBack);

    void getPkInfo(GetPKInfoParams params, OnPkCallBack callBack);

    void acceptPk(AcceptPKParams params, OnPkCallBack callBack);

    /**
     * Every method has an empty default body, so a caller can override only the result it needs
     * and ignore the rest.
     */
    interface OnPkCallBack{

        default void onCallBackStartPk(StartPKResp resp) {}

        default void onCallBackReStartPk(int res) {}

        default void onCallBackFriendList(UserInfoResponse response) {}

        default void onCallBackPkInfo(GetPKInfoResp response) {}

        default void onCallBackAcceptPk(int res,boolean acceptPK) {}

    }

}
