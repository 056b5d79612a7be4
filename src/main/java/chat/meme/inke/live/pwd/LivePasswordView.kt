/*
 * Lock screen for a password-protected live room. It shows the host's background image, avatar,
 * id, name, medal, score and follow state, next to a password input. Cancel and a valid confirm
 * are forwarded to a `PasswordCallback` that the caller sets; an invalid confirm only shows a
 * toast. While the view is attached, a global layout listener scrolls its container so that the
 * password box stays above the soft keyboard.
 */
package chat.meme.inke.live.pwd

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import chat.meme.inke.activity.LiveShowActivity
import chat.meme.inke.bean.response.StreamFeed
import chat.meme.inke.bean.response.UserLiteInfo
import chat.meme.inke.databinding.LayoutClientLockPwdBinding
import chat.meme.inke.manager.PreLoadImageHelper
import chat.meme.inke.manager.TigerCounterManager
import chat.meme.inke.utils.CommonUtils
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import imaging.ImageRequestOptions
import toast.ToastUtils

class LivePasswordView : FrameLayout {

    /**
     * Inflated into this view as a property initializer, which runs before the constructor body,
     * so `bindListeners` can already reach the child views.
     */
    val binding: LayoutClientLockPwdBinding = LayoutClientLockPwdBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Supplied from outside; this view only releases it, in `stopLiveNumberManager`.
     */
    var liveNumberManager: TigerCounterManager? = null

    /**
     * A single stored listener instance, so the same object that is added on attach can be removed
     * on detach.
     */
    private val keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { adjustScrollForKeyboard() }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        bindListeners(context)
    }

    private fun bindListeners(context: Context) {
        binding.cancelClientPwdTv.setOnClickListener { view -> onCancelClicked(view) }
        binding.confirmClientPwdTv.setOnClickListener { view -> onConfirmClicked(context, view) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in `onDetachedFromWindow`, so layout callbacks stop once the
        // view leaves the window.
        viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(keyboardLayoutListener)
        super.onDetachedFromWindow()
    }

    private fun onConfirmClicked(context: Context, view: View) {
        val password = binding.pwdClientInputView.text
        // If the input reports its text as invalid, a long toast is shown and the callback is not
        // called; with no callback set, a valid confirm does nothing.
        if (binding.pwdClientInputView.isInputInvalid) {
            ToastUtils.makeText(context, context.resources.getString(R.string.passwordroom_formatincorrect), Toast.LENGTH_LONG).show()
        } else {
            passwordCallback?.confirm(password.toString())
        }
    }

    // Scrolls the container up so the password box stays above the soft keyboard.
    private fun adjustScrollForKeyboard() {
        val r = Rect()
        // Requires the view's context to be a `LiveShowActivity`; any other context makes this
        // cast throw.
        val window = (context as LiveShowActivity).window
        window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = window.decorView.height
        // Worked example: screenHeight 2000, visible frame bottom 1200 (keyboard up) and layout
        // bottom 1700 give 2000-1200-300 = 500, so the container scrolls to 560. With the keyboard
        // hidden the bottom is about 2000, the result is -300 and the scroll resets to 0.
        var visibleHeight = screenHeight - r.bottom - (screenHeight - binding.lockPwdLayout.bottom)
        if (visibleHeight > 0) {
            // Adds a fixed 60-pixel margin, since `scrollTo` works in pixels, beyond the exact
            // overlap.
            visibleHeight += 60
            binding.container.scrollTo(0, visibleHeight)
        } else {
            binding.container.scrollTo(0, 0)
        }
    }

    /**
     * Fills the header from the host's info and the stream's score; the follow button is shown
     * only when the user does not already follow the host.
     */
    fun bindUserInfo(userInfo: UserLiteInfo, streamFeed: StreamFeed) {
        ImageLoader.with(binding.lockBgDraweeView)
                .cornerRadius(10)
                .placeholder(R.color.black_60).load(userInfo.portraitUrl)
        // The uid is inserted into the `meme_id` format string.
        binding.castUserId.text = String.format(context.resources.getString(R.string.meme_id), userInfo.uid.toString()).toString()
        binding.liveName.text =  userInfo.nickName.toString()
        loadAvatar(userInfo.portraitUrl)
        PreLoadImageHelper.showPrettyImage(userInfo.medalId,binding.medalView)
        binding.userNumberContainer.text = CommonUtils.formatLong(streamFeed.score).toString()
        if (userInfo.isFollowed()) {
            binding.liveFollow.visibility = View.GONE
        } else {
            binding.liveFollow.visibility = View.VISIBLE
        }
    }

    fun loadAvatar(avatarUrl: String?) {
        if (binding.livePortrait != null) {
            val imageRequestOptions = ImageRequestOptions()
            imageRequestOptions.setCornerRadius(DisplayUtil.dpToPx(20f))
            // With a null or empty URL nothing is loaded, and the view shows only the default
            // cover as placeholder and failure image.
            if (TextUtils.isEmpty(avatarUrl)) {
                ImageLoader.with(binding.livePortrait)
                        .options(imageRequestOptions)
                        .placeholder(R.drawable.default_cover)
                        .failureImage(R.drawable.default_cover)
            } else {
                ImageLoader.with(binding.livePortrait)
                        .options(imageRequestOptions)
                        .placeholder(R.drawable.default_cover).load(avatarUrl)
            }
        }
    }

    private fun onCancelClicked(view: View) {
        passwordCallback?.cancel()
    }

    /**
     * Gives callers the input view itself, so they can read its text or act on it directly.
     */
    fun getPasswordEditText(): EditText {
        return binding.pwdClientInputView
    }

    fun stopLiveNumberManager() {
        liveNumberManager?.release()
    }

    /**
     * Null until `setPasswordCallback` is called; until then, confirm and cancel clicks have no
     * effect.
     */
    private var passwordCallback: PasswordCallback? = null

    fun setPasswordCallback(callback: PasswordCallback) {
        passwordCallback = callback
    }

    companion object {
        private val TAG = LivePasswordView::class.java.simpleName
    }

    interface PasswordCallback {
        fun cancel()
        fun confirm(password: String)
    }
}
