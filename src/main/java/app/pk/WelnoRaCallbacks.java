/*
 * Static hooks that deliver heart-invite results to an OnCallBack: a raw list of beans, or a
 * CodeFpnnResponse with an error string.
 */
package app.pk;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.pk2.presenter.OnWelnoRaListener;

import java.util.List;

public final class WelnoRaCallbacks {

    public static void onWelnoRaList(OnWelnoRaListener.OnCallBack callBack, List beans) {
    }

    public static void onWelnoRaResult(OnWelnoRaListener.OnCallBack callBack, CodeFpnnResponse resp, String error) {
    }
}
