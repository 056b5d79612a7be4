/*
 * Static entry points for PK requests. getPkInfo sends GetPKInfoParams through InkeApi's
 * getPKInfo2 and hands the decoded GetPKInfoResp to the supplied callback.
 */
package app.pk;

import api.InkeApi;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.proto.AcceptPKParams;
import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk.proto.RestartPKParams;
import chat.meme.inke.pk.proto.StartPKParams;
import chat.meme.inke.pk2.presenter.OnPkListener;

import com.fenvonor.meme.common.BaseApplication;

public final class PkActions {

    public static void getPkInfo(OnPkListener presenter, GetPKInfoParams params, OnPkListener.OnPkCallBack callBack) {
        // The subscriber is built with the application context, and super.onNext runs before the
        // callback so SimpleSubscriber's own handling comes first. With a null callback the
        // response is received and dropped. getReturnObject converts the wrapped payload into a
        // GetPKInfoResp.
        InkeApi.getInstance().getPKInfo2(params, new SimpleSubscriber<ObjectReturn<GetPKInfoResp>>(BaseApplication.getAppContext()) {
            @Override
            public void onNext(ObjectReturn<GetPKInfoResp> result) {
                super.onNext(result);
                if (callBack != null) {
                    callBack.onCallBackPkInfo(result.getReturnObject(GetPKInfoResp.class));
                }
            }
        });
    }

    public static void startPk(OnPkListener presenter, StartPKParams params, OnPkListener.OnPkCallBack callBack) {
    }

    public static void restartPk(OnPkListener presenter, RestartPKParams params) {
    }

    public static void restartPkWithCallback(OnPkListener presenter, RestartPKParams params, OnPkListener.OnPkCallBack callBack) {
    }

    public static void acceptPk(OnPkListener presenter, AcceptPKParams params, OnPkListener.OnPkCallBack callBack) {
    }

    public static void exitPk(OnPkListener presenter, ExitPKPrams params) {
    }

    public static void switchPk(OnPkListener presenter, int orientation, OnPkListener.OnPkCallBack callBack) {
    }
}
