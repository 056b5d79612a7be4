/*
 * Shows a notification card for a game invite sent by a specific user, relays enter and close taps
 * to an optional listener, and logs success or failure pages. showInvite stores the message, user
 * id and room id and fills the static texts at once. It loads the avatar and name asynchronously
 * from the followed-user repository. The tap handlers read those stored fields, so showInvite must
 * run first for the taps to carry data.
 */
package app.game.notification

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import chat.meme.inke.databinding.WindowItemNotificationBinding
import chat.meme.inke.game.chat.ImGameMessageModel
import chat.meme.inke.im.floatwindow.IOnViewClickListener
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.utils.AnalyticsTracker
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import imaging.ImageRequestOptions
import app.user.info.UserInfoModule

class WindowInviteView @JvmOverloads constructor(
    activity: FragmentActivity?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(activity, attrs, defStyle) {

    val binding: WindowItemNotificationBinding = WindowItemNotificationBinding.inflate(LayoutInflater.from(activity), this, true)
    var onViewClickListener: IOnViewClickListener? = null
    private var gameMessage: ImGameMessageModel? = null
    private var userId: Long = 0L
    private var roomId: String? = null

    // 1: invite from a user; any other value counts as a room invite
    private var mode = 1

    init {
        binding.notificationBg.setOnClickListener { view: View -> onEnterClick(this, view) }
        binding.closeNotification.setOnClickListener { view: View -> onCloseClick(this, view) }
    }

    fun showInvite(gameMessage: ImGameMessageModel?, userId: Long, roomId: String?) {
        this.gameMessage = gameMessage
        this.userId = userId
        this.roomId = roomId
        binding.notificationContentView.visibility = VISIBLE
        binding.confirmBtn.setBackgroundResource(R.drawable.bg_corner_13dp_brand_color)
        binding.confirmBtn.setText(R.string.multi_in)
        FollowedUserRepository.fetchFollowUserInfo(userId.toString(), object : FollowedUserRepository.UserInfoCallback() {
            override fun onUserLoaded(meMeUserInfo: UserInfoModule<*, *>) {
                // The load finishes later. If showInvite has since run for a different user, the
                // stored userId no longer matches this call's userId, and the late result is
                // dropped instead of overwriting the newer card.
                if (this@WindowInviteView.userId != userId) return
                ImageLoader.with(binding.notificationAvatar).options(ImageRequestOptions().setRoundAsCircle(true)).load(meMeUserInfo.avatar)
                binding.notificationTitleView.text = meMeUserInfo.name
            }
        })
        mode = 1
        // Unlike in the game variant, a null message is still stored here, and the content line
        // then keeps its previous text.
        if (gameMessage != null) {
            binding.notificationContentView.text = context.getString(R.string.interactive_Notice, gameMessage.gameName)
        }
        AnalyticsTracker.trackPage("push_game_user")
    }

    /**
     * Returns null when no message is stored, so callers must handle null separately from false.
     */
    fun isRobot(): Boolean? = gameMessage?.isRobot

    private fun onEnterClick(windowInviteView: WindowInviteView, view: View) {
        // In user mode the listener receives the stored message, user id and room id before the
        // success page is logged. The room branch only logs its page.
        val page = if (windowInviteView.mode == 1) {
            windowInviteView.onViewClickListener?.onEnterClickListener(windowInviteView.gameMessage, windowInviteView.userId, windowInviteView.roomId)
            "push_game_user_success"
        } else {
            "push_game_room_success"
        }
        AnalyticsTracker.trackPage(page)
    }

    private fun onCloseClick(windowInviteView: WindowInviteView, view: View) {
        windowInviteView.onViewClickListener?.onCloseClickListener(false)
        val page = if (windowInviteView.mode == 1) {
            "push_game_user_failure"
        } else {
            "push_game_room_failure"
        }
        AnalyticsTracker.trackPage(page)
    }
}
