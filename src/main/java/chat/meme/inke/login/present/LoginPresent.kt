/*
 * Sends the SMS request for the login screen and reports the outcome to LoginContract.LoginView.
 * Both verifyByType overloads read the system config, normalize the phone number for the country
 * code and build identical request parameters. They send the request on the computation scheduler
 * and call the view back on the main thread. The three-argument version posts to sendSmsNoBrush.
 * The four-argument version posts to sendSms and adds the user-entered verifyCode. A successful
 * response goes back to the view together with the builder, so the view also sees the parameters
 * that were sent.
 */
package chat.meme.inke.login.present

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import chat.meme.inke.bean.parameter.LoginVerifyParams
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder
import chat.meme.inke.bean.response.SendSmsNoBrushResponse
import chat.meme.inke.foundation.BaseLifecyclePresenter
import chat.meme.inke.handler.AccountHandler
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.login.LoginContract
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.SimpleSubscriber
import chat.meme.inke.utils.RedPackExtra
import chat.meme.inke.utils.NetworkUtils
import com.chika.live.R
import rx.android.schedulers.AndroidSchedulers
import app.scheduler.Schedulers
import toast.ToastUtils

class LoginPresent(context: Context, loginView: LoginContract.LoginView, lifecycle: Lifecycle) :
    BaseLifecyclePresenter(lifecycle), LoginContract.LoginPresenter {
    private val appContext: Context = context
    private val loginView: LoginContract.LoginView = loginView
    private val lifecycle2: Lifecycle = lifecycle
    fun getAppContext(): Context {
        return appContext
    }

    fun getLoginView(): LoginContract.LoginView {
        return loginView
    }

    override fun verifyByType(type: String, phoneNumber: String, code: Int) {
        val config = SettingsHandler.getSystemConfig()
        // Without config data or the check API the request cannot be built. A config refresh is
        // started, and the view is failed at once; this call does not wait for the refresh.
        if (config?.configData == null || config.smsCheckApi == null) {
            AccountHandler.refreshConfig()
            loginView.callbackFail()
            return
        }
        val normalizedNumber = RedPackExtra.normalizeNumber(phoneNumber, code)

        // Only the "sms" type rejects a number that normalizes to empty. Other types continue with
        // whatever normalizeNumber returned.
        if (TextUtils.equals("sms", type) && TextUtils.isEmpty(normalizedNumber)) {
            ToastUtils.makeText(
                appContext,
                R.string.illegal_num,
                Toast.LENGTH_SHORT
            ).show()
            loginView.callbackFail()
            return
        }
        // Sent as a flag: 1 when NetworkUtils.isSimReady reports a ready SIM, otherwise 0.
        val existSim =
            if (NetworkUtils.isSimReady(appContext)) 1 else 0
        // The country code goes out as its decimal string, so code 86 becomes "86". The builder is
        // kept, not only its map, because callbackSendSms receives it.
        val builder = SendSmsNoBrushRequestBuilder.newBuilder()
            .setCountryCode(code.toString())
            .setNumber(normalizedNumber)
            .setSmsToken(config?.configData?.smsToken)
            .setSmsParam(config?.configData?.smsParam)
            .setNewStatus(1)
            .setSmsType(type)
            .setExistSim(existSim)
        val map = builder.build()
        val api = config?.smsCheckApi
        // The request runs off the main thread, and results are observed on the Android main
        // thread, so the view callbacks and toasts below run on the UI thread.
        ConfigClient.getInstance().sendSmsNoBrush(
            SendSmsNoBrushRequestBuilder.getRequestUrl(api),
            map
        )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSubscriber<SendSmsNoBrushResponse?>(null) {
                override fun onNext(smsNoBrushResponse: SendSmsNoBrushResponse?) {
                    super.onNext(smsNoBrushResponse)
                    // The response is nullable and is passed to the view unchanged.
                    loginView.callbackSendSms(smsNoBrushResponse, builder)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any stream error fails the view first, then shows a generic toast.
                    loginView.callbackFail()
                    ToastUtils.makeText(
                        appContext,
                        R.string.multi_toast6,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    override fun verifyByType(
        type: String,
        phoneNumber: String,
        code: Int,
        verifyCode: String
    ) {
        val config = SettingsHandler.getSystemConfig()
        // Same guard, number check and parameters as the three-argument overload; only the
        // endpoint and the extra verifyCode body differ.
        if (config?.configData == null || config.smsCheckApi == null) {
            AccountHandler.refreshConfig()
            loginView.callbackFail()
            return
        }
        val normalizedNumber = RedPackExtra.normalizeNumber(phoneNumber, code)
        if (TextUtils.equals("sms", type) && TextUtils.isEmpty(normalizedNumber)) {
            ToastUtils.makeText(
                appContext,
                R.string.illegal_num,
                Toast.LENGTH_SHORT
            ).show()
            loginView.callbackFail()
            return
        }
        val existSim =
            if (NetworkUtils.isSimReady(appContext)) 1 else 0
        val builder = SendSmsNoBrushRequestBuilder.newBuilder()
            .setCountryCode(code.toString())
            .setNumber(normalizedNumber)
            .setSmsToken(config?.configData?.smsToken)
            .setSmsParam(config?.configData?.smsParam)
            .setNewStatus(1)
            .setSmsType(type)
            .setExistSim(existSim)
        val map = builder.build()
        val api = config?.smsCheckApi
        // getUrl picks the endpoint here, not getRequestUrl, and verifyCode travels as a separate
        // LoginVerifyParams argument.
        ConfigClient.getInstance().sendSms(
            SendSmsNoBrushRequestBuilder.getUrl(api),
            map,
            LoginVerifyParams(verifyCode)
        )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleSubscriber<SendSmsNoBrushResponse?>(null) {
                override fun onNext(smsNoBrushResponse: SendSmsNoBrushResponse?) {
                    super.onNext(smsNoBrushResponse)
                    loginView.callbackSendSms(smsNoBrushResponse, builder)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loginView.callbackFail()
                    ToastUtils.makeText(
                        appContext,
                        R.string.multi_toast6,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    companion object {
    }
}
