/*
 * Declares the login presenter and view roles. The presenter verifies a phone number, given with a
 * country code and an int type and optionally with an extra code. The view receives either the SMS
 * send result together with its request, or a failure callback.
 */
package chat.meme.inke.login;

import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.foundation.BaseContract;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoginContract {
    interface LoginPresenter {
        void verifyByType(@NotNull String mobileCode, @NotNull String phone, int type, @NotNull String influxCode);

        void verifyByType(@NotNull String mobileCode, @NotNull String phone, int type);
    }

    interface LoginView extends BaseContract.BaseView<Object> {

        void callbackSendSms(@Nullable SendSmsNoBrushResponse response, @NotNull SendSmsNoBrushRequestBuilder requestBuilder);

        void callbackFail();

    }

}
