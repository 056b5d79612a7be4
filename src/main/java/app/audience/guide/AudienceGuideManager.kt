/*
 * Tracks which new-user guides a live-room audience member has seen or clicked, and drives timed
 * guide prompts while they watch. Each flag is a nullable Boolean cached in memory and loaded
 * lazily from the shared preferences on first read. The setters write to preferences only when the
 * value changes. bind keeps a weak reference to the activity and, for new users, starts a
 * one-second interval timer that shows a chat guide overlay and later posts a follow guide. Guide
 * chat messages are built on the main handler and handed to the activity's message queue. release
 * cancels the timer and the pending hide task, and drops the view and feed references.
 */
package app.audience.guide

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.AudienceActivity
import chat.meme.inke.bean.response.StreamFeed
import chat.meme.inke.bean.response.StreamInfo
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.SettingsHandler
import chat.meme.inke.live.reaction.res.ReactionResMgr
import chat.meme.inke.rtm.RTMMessage
import chat.meme.inke.task.dialog.NewUserGuideDialog
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import finder.ViewFinder
import scheme.SchemeUri
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription

/**
 * 新用户引导管理
 */
class AudienceGuideManager {
    /**
     * Exposes one shared instance, created lazily by the holder object on first access.
     */
    companion object {
        val instance: AudienceGuideManager
            get() = SingletonHolder.instance
    }

    /**
     * Tick value at which the countdown unsubscribes. The 90 and 120 triggers both fall inside
     * this limit.
     */
    private val maxDurationSeconds: Int = 150
    private var timerSubscription: Subscription? = null
    private var feed: StreamFeed? = null
    private var guideLayout: ConstraintLayout? = null
    private var hideGuideTask: Runnable? = null
    private var activityRef: WeakReference<AudienceActivity>? = null
    private var guideDialog: NewUserGuideDialog? = null

    /**
     * A null value means the flag has not been read from preferences yet. The need/is methods fill
     * these lazily from the matching preference key.
     */
    private var followGuideShown: Boolean? = null
    private var followGuideClicked: Boolean? = null
    private var sendMessageGuideClicked: Boolean? = null
    private var showFamilyGuide: Boolean? = null
    private var giftGuideShown: Boolean? = null
    private var leaveLiveGuideShown: Boolean? = null

    fun setFollowGuideShown(value: Boolean) {
        // When the cached value already matches, the preference write is skipped. A null cache
        // always writes, so the first set after launch persists even if preferences already hold
        // that value.
        if (followGuideShown == null || followGuideShown != value) {
            followGuideShown = value
            SettingsHandler.getPrefs().edit().putBoolean("isShowFollowGuide", value).apply()
        }
    }

    fun setFeed(feed: StreamFeed) {
        this.feed = feed
    }

    fun setFollowGuideClicked(value: Boolean) {
        if (followGuideClicked == null || followGuideClicked != value) {
            followGuideClicked = value
            SettingsHandler.getPrefs().edit().putBoolean("ClickedNewUserFollowGuide", value).apply()
        }
    }

    fun setSendMessageGuideClicked(value: Boolean) {
        if (sendMessageGuideClicked == null || sendMessageGuideClicked != value) {
            sendMessageGuideClicked = value
            SettingsHandler.getPrefs().edit().putBoolean("SendMessageButtonClickedGuide", value).apply()
        }
    }

    fun setShowFamilyGuide(value: Boolean) {
        if (showFamilyGuide == null || showFamilyGuide != value) {
            SettingsHandler.getPrefs().edit().putBoolean("isShowFamilyGuide", value).apply()
        }
        // Unlike the other setters, the cache is assigned outside the change check, but it ends
        // with the same cached value.
        showFamilyGuide = value
    }

    fun setShowGiftGuide(value: Boolean) {
        if (giftGuideShown == null || giftGuideShown != value) {
            giftGuideShown = value
            SettingsHandler.getPrefs().edit().putBoolean("ShowGiftGuide", value).apply()
        }
    }

    fun setShowLeaveLiveGuide(value: Boolean) {
        if (leaveLiveGuideShown == null || leaveLiveGuideShown != value) {
            leaveLiveGuideShown = value
            SettingsHandler.getPrefs().edit().putBoolean("LeaveLiveGuide", value).apply()
        }
    }

    fun getMaxDurationSeconds() = maxDurationSeconds
    fun getTimerSubscription() = timerSubscription

    /**
     * Unlike the gift guide, this has no new-user check. With the default of false, a fresh
     * install returns true until the key is saved as true.
     */
    fun needFamilyGuide(): Boolean {
        if (showFamilyGuide == null) {
            showFamilyGuide = SettingsHandler.getPrefs().getBoolean("isShowFamilyGuide", false)
        }
        return !showFamilyGuide!!
    }

    fun isNewUser(): Boolean {
        val userInfo = PersonalInfoHandler.getCachedUserInfo()
        // Returns false when no profile is cached, so every guide gated on this stays off until
        // user info is available.
        return userInfo != null && userInfo.isSevenDayInNewUser
    }

    private fun needFollowGuide(): Boolean {
        if (!isNewUser()) {
            return false
        }
        if (followGuideClicked == null) {
            followGuideClicked = SettingsHandler.getPrefs().getBoolean("ClickedNewUserFollowGuide", false)
        }
        return !followGuideClicked!!
    }

    fun isFollowGuideShown(): Boolean {
        if (followGuideShown == null) {
            followGuideShown = SettingsHandler.getPrefs().getBoolean("isShowFollowGuide", false)
        }
        return followGuideShown!!
    }

    private fun needSendMessageGuide(): Boolean {
        if (!isNewUser()) {
            return false
        }
        if (sendMessageGuideClicked == null) {
            sendMessageGuideClicked = SettingsHandler.getPrefs().getBoolean("SendMessageButtonClickedGuide", false)
        }
        return !sendMessageGuideClicked!!
    }

    fun needGiftGuide(): Boolean {
        if (!isNewUser()) {
            return false
        }
        if (giftGuideShown == null) {
            giftGuideShown = SettingsHandler.getPrefs().getBoolean("ShowGiftGuide", false)
        }
        return !giftGuideShown!!
    }

    fun needLeaveLiveGuide(): Boolean {
        // Gates on UserManager.isNewUser rather than on the cached profile check used by the other
        // guides.
        if (!UserManager.isNewUser()) {
            return false
        }
        if (leaveLiveGuideShown == null) {
            leaveLiveGuideShown = SettingsHandler.getPrefs().getBoolean("LeaveLiveGuide", false)
        }
        return !leaveLiveGuideShown!!
    }

    fun isDialogVisible(): Boolean {
        // A missing dialog counts as not visible.
        return guideDialog?.isVisible ?: false
    }

    /**
     * Must run before any guide message or dialog can reach the activity. Until then, activityRef
     * is null and those calls do nothing.
     */
    fun bind(resp: StreamInfo, audienceActivity: AudienceActivity) {
        activityRef = WeakReference(audienceActivity)
        startCountdown(resp)
    }

    fun showNewUserGuideDialog(guideStep: Int) {
        // Does nothing if the activity was collected or never bound.
        activityRef?.get()?.let { activity ->
            try {
                guideDialog = NewUserGuideDialog().apply {
                    setGuideStep(guideStep)
                }
                // commitAllowingStateLoss lets the add proceed even after the activity has saved
                // its state.
                activity.supportFragmentManager.beginTransaction().add(guideDialog!!, "NewUserGuideDialog").commitAllowingStateLoss()
                // Step 0 marks the gift guide as shown, so needGiftGuide returns false from then
                // on.
                if (guideStep == 0) {
                    instance.setShowGiftGuide(true)
                }
            } catch (e: Exception) {
                // Failures while adding the dialog are printed and swallowed.
                e.printStackTrace()
            }
        }
    }

    fun hideGuide() {
        // The pending hide task is removed only while the overlay is visible.
        if (guideLayout?.visibility == View.VISIBLE) {
            hideGuideTask?.let {
                StreamingApplication.mainHandler.removeCallbacks(it)
            }
            guideLayout?.visibility = View.GONE
        }
    }

    /**
     * The guide flags and the singleton itself survive, so a later bind reuses the cached flags.
     */
    fun release() {
        timerSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        // Clears the referent; activityRef itself stays non-null, and get returns null afterwards.
        activityRef?.clear()
        hideGuideTask?.let {
            StreamingApplication.mainHandler.removeCallbacks(it)
        }
        feed = null
        guideLayout = null
        guideDialog = null
    }

    private fun sendFollowGuide(channel: StreamInfo) {
        if (!needFollowGuide()) {
            return
        }
        // Nothing is posted if the user already follows the streamer. The streamer's uid is passed
        // as the message sender.
        if (!PersonalInfoHandler.isFollowing(channel.uid)) {
            postGuideMessage(100035, channel.uid)
        }
    }

    fun sendFollowedGuide() {
        // Not gated by any flag; it uses the current user's uid as the sender.
        postGuideMessage(100036, UserManager.getUid())
    }

    private fun startCountdown(channel: StreamInfo) {
        if (!isNewUser()) {
            return
        }
        // Cancels an earlier timer so that rebinding does not leave two timers both firing guides.
        timerSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        // Ticks once per second; shows the chat guide at 90s, the follow guide at 120s and stops at the limit
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe({ duration ->
                if (timerSubscription?.isUnsubscribed == false) {
                    // Interval values start at 0 on the first tick, so value 90 arrives on the
                    // 91st tick. Neither 90 nor 120 equals 150, so unsubscribing here never skips
                    // a guide.
                    if (duration >= maxDurationSeconds) {
                        timerSubscription?.unsubscribe()
                    }
                    if (duration == 90L) {
                        showSendMessageGuide()
                    } else if (duration == 120L) {
                        sendFollowGuide(channel)
                    }
                }
            }, { it.printStackTrace() })
    }

    private fun showSendMessageGuide() {
        if (!needSendMessageGuide()) {
            return
        }
        // The nullable cast means a missing view leaves guideLayout null and nothing is shown,
        // while the hide task and message still go ahead.
        val guideView = ViewFinder.getInstance().findView<ConstraintLayout>(R.id.guide_view_layout) as ConstraintLayout?
        guideLayout = guideView
        guideView?.setVisibility(View.VISIBLE)
        // A single Runnable is reused so removeCallbacks can match it. A repeat show restarts the
        // 3000 ms hide delay instead of queuing a second hide.
        if (hideGuideTask == null) {
            hideGuideTask = Runnable {
                guideLayout?.setVisibility(View.GONE)
            }
        } else {
            StreamingApplication.mainHandler.removeCallbacks(hideGuideTask!!)
        }
        StreamingApplication.mainHandler.postDelayed(hideGuideTask!!, 3000)
        // Sender uid is 0, so no specific user is attached.
        postGuideMessage(100034, 0L)
    }

    private fun postGuideMessage(msgId: Int, uid: Long) {
        // A zero delay still defers the work to a later main-loop pass. feed and activityRef are
        // read when it runs, not when it is posted.
        StreamingApplication.mainHandler.postDelayed({
            val rTMMessage = RTMMessage<Any>(null)
            if (feed != null && feed!!.coverUrl != null) {
                // Uses the stream cover as the message portrait when a feed with a cover is set.
                rTMMessage.portraitUrl = feed!!.coverUrl
            }
            rTMMessage.fromUid = uid
            when (msgId) {
                100034 -> {
                    rTMMessage.setUiCategory("guide1")
                    ReactionResMgr.getInstance().applyResourceAll(rTMMessage, "newcomer_chat", "newcomer_guide_message", "gameroom_notice_bn", SchemeUri.SCHEMA_LIVE_ROOM_COMMENT_GUIDE.getUri(), ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_comment))
                }
                100035 -> {
                    rTMMessage.setUiCategory("guide1")
                    rTMMessage.hasImageBorder = true
                    // Falls back to the cover URL when portraitUrl is null or empty. With no feed
                    // set, this is null.
                    var applyUri: String? = if (TextUtils.isEmpty(feed?.portraitUrl)) feed?.coverUrl else feed?.portraitUrl
                    ReactionResMgr.getInstance().applyResourceAll(rTMMessage, "newcomer_follow", "newcomer_guide_follow", "support_mission4", SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_GUIDE.getUri(), applyUri)
                    ReactionResMgr.getInstance().applyButtonDisable(rTMMessage, "support_mission5", true)
                }
                100036 -> {
                    // Copies the sender's level, name, role, noble and invisible fields from the
                    // current user's profile, calling getUserInfo once per field.
                    rTMMessage.fromLevel = PersonalInfoHandler.getUserInfo().level
                    rTMMessage.fromNickName = PersonalInfoHandler.getUserInfo().nickName
                    rTMMessage.userRole = PersonalInfoHandler.getUserInfo().userRole
                    rTMMessage.noble = PersonalInfoHandler.getUserInfo().noble
                    rTMMessage.invisible = PersonalInfoHandler.getUserInfo().invisible
                    rTMMessage.setUiCategory("systemUser")
                    ReactionResMgr.getInstance().applyResourceText(rTMMessage, "newcomer_followed", "newcomer_guide_followed")
                }
            }
            // If the activity is gone, the built message is dropped. An unmatched msgId still
            // posts a message carrying only the portrait and uid.
            activityRef?.get()?.enqueueMessage2(rTMMessage)
        }, 0)
    }

    private object SingletonHolder {
        val instance = AudienceGuideManager()
    }
}
