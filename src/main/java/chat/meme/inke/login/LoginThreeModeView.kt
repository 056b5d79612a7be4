/*
 * Builds a login panel whose content comes from a login channel chosen at construction, plus a
 * controller that binds click handlers to the login buttons found in that content. The view
 * creates and initializes the channel, adds its view, and then forwards tip text and login-type
 * updates to it. The controller is bound separately through attachView and routes each tap to
 * doLogin2 with a numeric code. Its callback runs whenever shouldBlockLogin is queried, which lets
 * a host such as a dialog react.
 */
package chat.meme.inke.login

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.login.LoginSwitch
import app.login.OtherVerifyLoginView
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.login.factory.ILoginChannel
import chat.meme.inke.pay.PayManager
import chat.meme.inke.utils.AppUtils
import com.chika.live.R
import login.channel.LoginChannelFactory
import login.ui.BaseLoginHandler
import toast.ToastUtils

class LoginThreeModeView : LinearLayout {
    fun setLoginTips(tips: String) {
        showOtherTips(tips, 0)
    }

    private var loginChannel: ILoginChannel? = null
    val loginChanel: ILoginChannel?
        get() = loginChannel

    /**
     * OtherVerifyLoginView is used when LoginSwitch is on. Otherwise the factory gets a region key
     * from two checks taken in order: if both AppUtils checks are true the key is "china", if only
     * the second is true it is "japan", and if neither is true it is "global". The created view is
     * passed to init before it is returned.
     */
    private fun createChannelView(): View {
        loginChannel = if (LoginSwitch.isEnabled()) {
            OtherVerifyLoginView()
        } else {
            LoginChannelFactory.create(if (AppUtils.isFeatureDisabled()) "china" else if (AppUtils.isFeatureDisabledAlt()) "japan" else "global")
        }


        return loginChannel!!.createView(context).also {
            loginChannel!!.init(it)
        }
    }

    var loginOtherTv: AppCompatTextView? = null

    /**
     * Only the XML-inflation constructor exists, and it builds the channel view at once, so
     * loginChannel is set before any public method can run.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupView(context)
    }

    private fun setupView(context: Context) {
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER

        val root = createChannelView()

        this.addView(root, layoutParams)

        // The lookup runs after addView so it searches the channel's view; it stays null when that
        // layout has no view with this id.
        loginOtherTv = findViewById(R.id.loginOtherTv)
    }

    /**
     * Tips reach the channel only when they are non-empty and loginOtherTv was found; otherwise
     * the call does nothing.
     */
    fun showOtherTips(tips: String, isFull: Int) {
        if (!TextUtils.isEmpty(tips) && loginOtherTv != null) {
            this.loginChannel?.updateOtherTipView(tips, isFull)
        }
    }

    fun updateLoginType(threeLoginType: Int?) {
        loginChannel?.updateThreeLoginTypeMode(threeLoginType)
    }

    class LoginThreeModeController(ctx: BaseActivity, loginThreeModeView: View) : BaseLoginHandler(ctx, loginThreeModeView) {

        private var activity3: BaseActivity = ctx
        private var mobileIcon: AppCompatImageView? = null
        private var lineView: View? = null
        private var wechatView: View? = null
        private var twitterView: View? = null
        private var phoneView: View? = null
        private var qqView: View? = null
        private var googleView: View? = null
        private var facebookView: View? = null
        private var whatsappView: View? = null
        private var touristView: View? = null

        private var callback: LoginCallback? = null

        /**
         * rootView must be set before initLoginViews because every lookup there searches it.
         * Calling this again rebinds the listeners on the new root and replaces the callback.
         */
        fun attachView(loginThreeModeView: View, callback: LoginCallback?) {
            this.callback = callback
            this.rootView = loginThreeModeView

            this.initLoginViews()
        }

        /**
         * Runs the host callback each time this is queried and always answers false.
         */
        override fun shouldBlockLogin(): Boolean {
            callback?.callback()
            return false
        }

        override fun initLoginViews() {
            mobileIcon = rootView.findViewById(R.id.login_mobile)
            lineView = rootView.findViewById(R.id.login_line)
            wechatView = rootView.findViewById(R.id.login_wechat)
            twitterView = rootView.findViewById(R.id.login_twitter)
            phoneView = rootView.findViewById(R.id.login_phone)
            qqView = rootView.findViewById(R.id.login_qq)
            googleView = rootView.findViewById(R.id.login_google)
            facebookView = rootView.findViewById(R.id.login_facebook)
            whatsappView = rootView.findViewById(R.id.login_whatsapp)
            touristView = rootView.findViewById(R.id.login_tourist)

            // Views missing from the channel's layout stay null and the ?. calls skip them, so a
            // layout may contain any subset of these buttons.
            googleView?.setOnClickListener(this::onGoogleClicked)
            mobileIcon?.setOnClickListener(this::onMobileClicked)
            lineView?.setOnClickListener(this::onLineClicked)
            wechatView?.setOnClickListener(this::onWechatClicked)
            twitterView?.setOnClickListener(this::onTwitterClicked)
            phoneView?.setOnClickListener(this::onPhoneClicked)
            qqView?.setOnClickListener(this::onQqClicked)
            facebookView?.setOnClickListener(this::onFacebookClicked)
            whatsappView?.setOnClickListener(this::onWhatsappClicked)
            touristView?.setOnClickListener(this::onTouristClicked)
        }

        private fun onGoogleClicked(v: View) {
            // When PayManager reports that Google Play is unavailable, a toast is shown and no
            // login starts.
            if (!PayManager.isGooglePlayAvailable()) {
                ToastUtils.makeText(activity3, activity3.resources.getString(R.string.no_ready_to_purchase), Toast.LENGTH_LONG).show()
            } else {
                doLogin2(10)//google
            }

        }

        private fun onMobileClicked(v: View) {
            doLogin2(1)
        }

        private fun onLineClicked(v: View) {
            doLogin2(6)
        }

        private fun onWechatClicked(v: View) {
            doLogin2(4)
        }

        private fun onTwitterClicked(v: View) {
            doLogin2(7)
        }

        /**
         * Uses the same code as onMobileClicked, so both views start the same login.
         */
        private fun onPhoneClicked(v: View) {
            doLogin2(1)
        }

        private fun onQqClicked(v: View) {
            doLogin2(8)
        }

        private fun onFacebookClicked(v: View) {
            doLogin2(2)
        }

        private fun onWhatsappClicked(v: View) {
            doLogin2(12)
        }

        private fun onTouristClicked(v: View) {
            doLogin2(3)
        }
    }

    interface LoginCallback {
        fun callback()
    }
}
