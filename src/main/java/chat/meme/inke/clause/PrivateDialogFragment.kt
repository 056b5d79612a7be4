/*
 * Shows a full-screen consent dialog with two buttons that record the user's choice under the
 * persisted key IS_SHOW_PRIVATE_DIALOG. Agreeing stores false and dismisses. Refusing stores true,
 * dismisses and ends the app's own process. All setup happens in onViewCreated, which also turns
 * the text of privateText into a SpannableString with two blue clickable ranges, both placed
 * relative to the first '》' character. Tapping a range identifies the support user and then opens
 * one of two help-center articles; the lifecycle hooks required by the base class are left empty.
 */
package chat.meme.inke.clause

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Process
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.utils.CommonUtils
import com.chika.live.R
import zendesk.support.SupportEngine
import zendesk.support.guide.ViewArticleActivity

class PrivateDialogFragment : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_private_view
    }

    override fun setupViews() {

    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun onPostViewSetup(savedInstanceState: Bundle?) {

    }

    override fun onStartLoad() {

    }

    override fun isFullScreen(): Boolean {
        return true
    }

    /**
     * Read once when the fragment is constructed; both button handlers write to this same
     * persisted store with apply(), which saves asynchronously.
     */
    private val preferences: SharedPreferences = SettingsHandler.getPersistPrefs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refuse=view.findViewById<View>(R.id.privateRefuse)
        refuse.setOnClickListener {
            preferences.edit()
                .putBoolean("IS_SHOW_PRIVATE_DIALOG", true)
                .apply()
            dismiss()
            // 拒绝后直接结束进程
            Process.killProcess(Process.myPid())
        }
        val agree=view.findViewById<View>(R.id.privateAgree)
        agree.setOnClickListener {
            preferences.edit()
                .putBoolean("IS_SHOW_PRIVATE_DIALOG", false)
                .apply()
            dismiss()
        }

        val textView = view.findViewById<TextView>(R.id.privateText)
        val text = textView.text
        // Both link ranges are offsets from the first '》' in the layout text, so any edit to that
        // string must keep the link wording at the same lengths around it.
        val indexOf = text.indexOf("》")

        val spannableString = SpannableString(text)
        // Each ClickableSpan is paired with a ForegroundColorSpan over the same range, so the
        // clickable text also shows in the blue color resource.
        val privacyClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPrivacyArticle(activity!!)
            }
        }
        // Example: with '》' at index 10, the privacy range runs from 5 to 11 (end exclusive),
        // covering the five characters before '》' and the mark itself.
        val indexOf1 = indexOf - 5
        val indexOf2 = indexOf + 1
        spannableString.setSpan(privacyClick, indexOf1, indexOf2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.color_2a95ff)), indexOf1, indexOf2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val subscribeClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openLoginArticle(activity!!)
            }
        }
        // Continuing the example, the second range runs from 12 to 18: it skips index 11, the
        // single character right after '》', and spans six characters.
        val indexOf3 = indexOf + 2
        val indexOf4 = indexOf + 8
        spannableString.setSpan(subscribeClick, indexOf3, indexOf4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.color_2a95ff)), indexOf3, indexOf4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.text = spannableString
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 隐私条款
     */
    private fun openPrivacyArticle(context: Context) {
        try {
            // The support user is identified before each article opens; any exception from
            // identification, id parsing or launching is caught and only printed, so a failed tap
            // leaves the dialog showing.
            CommonUtils.identifySupportUser()
            val articleIds: Long = "8713826504207".toLong()
            val builder = ViewArticleActivity.builder(articleIds).withContactUsButtonVisible(true)
            builder.withEngines(SupportEngine.engine()).show(context)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 登录相关条款
     */
    private fun openLoginArticle(context: Context) {
        try {
            // Same flow as openPrivacyArticle, differing only in the article id.
            CommonUtils.identifySupportUser()
            val articleIds: Long = "8713818792975".toLong()
            val builder = ViewArticleActivity.builder(articleIds).withContactUsButtonVisible(true)

            builder.withEngines(SupportEngine.engine()).show(context)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
