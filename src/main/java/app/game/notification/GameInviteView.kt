/*
 * Shows a notification card inviting the user to a game, built either from a chat game message or
 * from a game info bean, together with the invited user. Both show methods store their source in
 * fields and render through one private builder. That builder sets the avatar, the nickname and a
 * two-colour invite line, and logs a page view. Taps on the card or the close button go to the
 * optional listener. Entering relays whichever stored sources are present, so a successful show
 * call must come before a useful tap.
 */
package app.game.notification

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import chat.meme.inke.databinding.GameItemNotificationBinding
import chat.meme.inke.game.chat.ImGameMessageModel
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.im.floatwindow.GameInvitedUser
import chat.meme.inke.im.floatwindow.IOnViewClickListener
import chat.meme.inke.utils.AnalyticsTracker
import com.chika.live.R
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.image.ImageLoader
import imaging.ImageRequestOptions

class GameInviteView @JvmOverloads constructor(
    activity: FragmentActivity?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(activity, attrs, defStyle) {

    val binding: GameItemNotificationBinding = GameItemNotificationBinding.inflate(LayoutInflater.from(activity), this, true)
    var onViewClickListener: IOnViewClickListener? = null
    private var gameMessage: ImGameMessageModel? = null
    private var gameInfo: GameInfoBean? = null
    private var invitedUser: GameInvitedUser? = null

    init {
        binding.notificationBg.setOnClickListener { view: View -> onEnterClick(this, view) }
        binding.closeNotification.setOnClickListener { view: View -> onCloseClick(this, view) }
    }

    private fun showInvitedUser(invitedUser: GameInvitedUser, gameName: String?) {
        binding.notificationContentView.visibility = VISIBLE
        binding.confirmBtn.setText(R.string.multi_in)
        ImageLoader.with(binding.notificationAvatar).options(ImageRequestOptions().setRoundAsCircle(true)).load(invitedUser.portrait)
        binding.notificationTitleView.text = invitedUser.nick
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(context.getString(R.string.game_invite))
        // i marks where the fixed invite text ends, so the grey span covers [0, i) and the pink
        // span covers [i, end), including the separating space. For an invite text of 6 characters
        // and game name Ludo, grey covers 0–6 and pink covers 6–11.
        val i: Int = stringBuilder.length
        stringBuilder.setSpan(ForegroundColorSpan(BaseApplication.getAppContext().resources.getColor(R.color.color_a0a0a0)), 0, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.append(" ").append(gameName)
        stringBuilder.setSpan(ForegroundColorSpan(BaseApplication.getAppContext().resources.getColor(R.color.color_ff1e76)), i, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.notificationContentView.text = stringBuilder
        AnalyticsTracker.trackPage("push_game_user")
    }

    fun showGameMessage(gameMessage: ImGameMessageModel?, invitedUser: GameInvitedUser?) {
        // A null argument leaves the view and the stored fields untouched, so the card keeps
        // whatever it showed before.
        if (gameMessage == null || invitedUser == null) return
        this.gameMessage = gameMessage
        this.invitedUser = invitedUser
        showInvitedUser(invitedUser, gameMessage.gameName)
    }

    fun showGameInfo(gameInfo: GameInfoBean?, invitedUser: GameInvitedUser?) {
        if (gameInfo == null || invitedUser == null) return
        this.gameInfo = gameInfo
        this.invitedUser = invitedUser
        showInvitedUser(invitedUser, gameInfo.name)
    }

    private fun onEnterClick(gameInviteView: GameInviteView, view: View) {
        // With no invited user stored, no show call has succeeded yet, so the tap is ignored.
        val invitedUser = gameInviteView.invitedUser ?: return
        val gameMessage = gameInviteView.gameMessage
        if (gameMessage != null) {
            gameInviteView.onViewClickListener?.onEnterClickNewGame(gameMessage, invitedUser)
        }
        // This is checked separately from gameMessage, so each stored source triggers its own
        // onEnterClickNewGame overload.
        val gameInfo = gameInviteView.gameInfo
        if (gameInfo != null) {
            gameInviteView.onViewClickListener?.onEnterClickNewGame(gameInfo, gameInviteView.invitedUser)
        }
    }

    private fun onCloseClick(gameInviteView: GameInviteView, view: View) {
        // Close reports true to the listener here, while the window variant reports false.
        gameInviteView.onViewClickListener?.onCloseClickListener(true)
    }
}
