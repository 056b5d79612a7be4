/*
 * Chooses what the home screen shows on launch, checked in a fixed priority: daily sign-in
 * (PelraFen), coin task, recruitment page, then the fan-count star prompt. checkDialogs stops at
 * the first check that passes. Only when none pass does it show the count prompt, still request
 * the sign-in config and save the current time as the last app open, which shouldShowBlendToast
 * compares against later. The decisions come from ControlConfigManager switches and timestamps in
 * SettingsHandler preferences. A single shared instance comes from getOrCreate.
 */
package chat.meme.inke.manager

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import chat.meme.inke.day_signin.PelraFenManager
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener
import chat.meme.inke.fragment.RecruitmentDialogFragment
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.utils.DateUtils2
import live.ui.GiveStarDialog
import java.lang.ref.SoftReference
import kotlin.jvm.JvmStatic
import app.tourist.TouristManager

class MainDialogManager {

    private fun showCountDialog(activity: FragmentActivity) {
        val count = SettingsHandler.getFansCount()
        // A stored count of -100 is skipped. Once 10 or more is stored, the star dialog shows and
        // the count is reset, so it reappears only after the count reaches 10 again.
        if (count != -100 && count >= 10) {
            GiveStarDialog(activity).show()
            SettingsHandler.resetFansCount()
        }
    }

    private fun shouldShowBlendToast(): Boolean {
        val blendToastUrl =
            ControlConfigManager.getInstance().getControlUrl("BlendToast")
        val open = ControlConfigManager.getInstance()
            .isOpen("BlendToast")
        val isShow = ControlConfigManager.getInstance()
            .isShow("BlendToast")
        val lastRecruitShowTime = SettingsHandler.getPersistPrefs()
            .getLong("SAVE_LAST_SHOW_TIME", 0)
        Log.d(TAG, "open:$open isShow:$isShow")
        // Three conditions must all hold: the switch is open, nothing was shown earlier today
        // according to SAVE_LAST_SHOW_TIME (0 when never saved), and the URL is non-empty. Then
        // isShow alone is enough; otherwise the app must have been unopened for more than 15 days.
        if (open && !DateUtils2.isSameDay(
                lastRecruitShowTime,
                System.currentTimeMillis()
            ) && !TextUtils.isEmpty(blendToastUrl)
        ) {
            if (isShow) {
                return true
            }
            val lastOpenAppTime = SettingsHandler.getPersistPrefs()
                .getLong("PREF_SAVE_LAST_OPEN_APP_TIME", 0)
            Log.d(TAG, "lastOpenAppTime:" + (System.currentTimeMillis() - lastOpenAppTime))
            // 15 * 24 * 60 * 60 * 1000L is 1,296,000,000 ms. A stored time of 0 means no open was
            // ever recorded, so a first launch never passes here.
            if (0L != lastOpenAppTime &&
                System.currentTimeMillis() - lastOpenAppTime > 15 * 24 * 60 * 60 * 1000L
            ) {
                Log.d(TAG, "十五天内未打开过应用")
                return true
            }
        }
        return false
    }

    private fun shouldShowCoinTask(): Boolean {
        // 游客模式下不显示
        if (TouristManager.getInstance().isGuestMode) {
            return false
        }
        // 开关是否打开 check
        if (!ControlConfigManager.getInstance().isOpen("COINTASK")) {
            return false
        }
        // 是否可以弹框 check
        return ControlConfigManager.getInstance()
            .getBooleanFlag("COINTASK", "showDialog")
    }

    private fun showRecruitmentDialog(activity: FragmentActivity) {
        try {
            val recruitUrl = ControlConfigManager.getInstance()
                .getControlUrl("BlendToast")
            val recruitDialogFragment: Fragment = RecruitmentDialogFragment.newInstance()
            val bundle = Bundle()
            bundle.putString("RecruitUrl", recruitUrl)
            recruitDialogFragment.arguments = bundle
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state. Any exception is only printed, so checkDialogs still returns normally.
            activity.supportFragmentManager.beginTransaction()
                .add(recruitDialogFragment, "showRecruitmentDialogFragment").commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shouldShowPelraFen(): Boolean {
        // 如果不是新用户（注册超过7天），则直接展示
        Log.d(TAG, "lastOpenAppTime:  handlePelraFen ")
        // 新用户
        return if (PersonalInfoHandler.getCachedUserInfo().isSevenDayInNewUser) {
            // This timestamp is read from getPrefs, while the other timestamps in this class use
            // getPersistPrefs.
            val latestSignInTime = SettingsHandler.getPrefs()
                .getLong("PREF_SAVE_TASK_DAY_SIGN_IN_TIME", 0)
            // 从未签到过或今天尚未签到
            (0L == latestSignInTime || !DateUtils2
                .isSameDay(latestSignInTime, System.currentTimeMillis()))
        } else {
            true
        }
    }

    /**
     * 主页弹窗展示逻辑
     */
    fun checkDialogs(activity: FragmentActivity, listener: OnPelraFenConfigListener) {
        // The order sets priority. Once a check passes, the later checks are skipped and the
        // last-open time is not updated on that launch.
        if (shouldShowPelraFen()) {
            registerPelraFenListener(activity, listener)
            return
        }
        if (shouldShowCoinTask()) {
            listener.showUserTaskDialogFragment()
            return
        }
        if (shouldShowBlendToast()) {
            Log.d(TAG, "lastOpenAppTime:  showRecruitmentDialogFragment ")
            showRecruitmentDialog(activity)
            return
        }
        // On the fall-through path the star dialog may show and the sign-in config is still
        // requested. The open time is saved last, so the 15-day test measures from this launch.
        showCountDialog(activity)
        registerPelraFenListener(activity, listener)
        SettingsHandler.getPersistPrefs().edit()
            .putLong("PREF_SAVE_LAST_OPEN_APP_TIME", System.currentTimeMillis()).apply()
    }

    private fun registerPelraFenListener(
        activity: Activity,
        listener: OnPelraFenConfigListener
    ) {
        // The listener is passed inside a SoftReference, so this request does not hold it
        // strongly.
        PelraFenManager.getInstance().loadSignInConfig(
            SoftReference(listener),
            "home"
        )
    }

    companion object {
        private val TAG = MainDialogManager::class.java.simpleName
        /**
         * Created lazily in getOrCreate. Because that method is synchronized, concurrent first
         * calls build only one instance, and it returns non-null despite its nullable type.
         */
        private var instance: MainDialogManager? = null

        @Synchronized
        @JvmStatic
        fun getOrCreate(): MainDialogManager? {
            if (instance == null) {
                instance = MainDialogManager()
            }
            return instance
        }
    }
}
