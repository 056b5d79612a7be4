/*
 * Renders a finished game's result card: cover, name, a win, lose or draw label with its
 * background, the text on the "again" button, an optional score with the opponent's avatar, and a
 * conditional link to the game list. bindResult stores the message and model. It shows the score
 * only when the local extension flag IM_GAME_RESULT_SHOW is "1" and recordScore is non-empty. The
 * outcome comes from the numeric win field, falling back to the boolean isWin when win is -1.0.
 * The again button reaches onClick, which needs both setListener and a bound model and sends a
 * cloned model with status 1 and a 30-second end time to againGame.
 */
package chat.meme.inke.im.viewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import chat.meme.inke.activity.MainActivity
import chat.meme.inke.databinding.ItemTorreNorResultBinding
import chat.meme.inke.game.chat.ImGameMessageModel
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.im.OnImFragmentListener
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.click.ThrottledClickListener
import app.config.AppState
import app.im.model.NimMessageModel
import app.user.info.GameAttachment
import app.user.info.UserInfoModule
import toast.ToastUtils

class ImGameResultHolder(itemView: View) : ImBaseMessageHolder(itemView), View.OnClickListener {
    /**
     * The binding is created once per holder and the again button is wired here, so onClick works
     * on whatever gameMessage the latest bind left.
     */
    val binding = ItemTorreNorResultBinding.bind(itemView).also {
        it.againView?.setOnClickListener(ThrottledClickListener(this))
    }
    private var listener: OnImFragmentListener? = null
    private var gameMessage: ImGameMessageModel? = null

    fun bindResult(messageContent: NimMessageModel<*>, time: Long) {
        message = messageContent
        FollowedUserRepository.fetchFollowUserInfo(
            messageContent.msgTime.toString(),
            avatarListener
        )
        updateTimer(time, messageContent.createTime)
        val attachment = messageContent.attachment2 ?: return
        val gameAttachment = attachment as GameAttachment
        val message = gameAttachment.model ?: return
        gameMessage = message
        // convertToCompatModule or its local extension can be null; the safe calls then leave
        // showResult null, which hides the score.
        val imMessage = messageContent.convertToCompatModule()
        val showResult = imMessage?.localExtension?.get("IM_GAME_RESULT_SHOW")?.toString()
        // Only the exact string "1" shows the score, while a missing flag or any other value hides
        // it.
        if (showResult == "1") {
            if (!TextUtils.isEmpty(gameMessage?.recordScore)) {
                binding.scoreContainer.visibility = View.VISIBLE
                binding.scoreView.text = gameMessage?.recordScore
                // A second lookup fetches the opponent by oppUid and loads that avatar into
                // otherPortraitView when the callback fires.
                FollowedUserRepository.fetchFollowUserInfo(gameMessage!!.oppUid.toString(), object :
                    FollowedUserRepository.UserInfoCallback() {
                    override fun onUserLoaded(meMeUserInfo: UserInfoModule<*, *>) {
                        ImageLoader.with(binding.otherPortraitView)
                            .load(meMeUserInfo.getAvatar())
                    }
                })
            } else {
                binding.scoreContainer.visibility = View.GONE
            }
        } else {
            binding.scoreContainer.visibility = View.GONE
        }
        ImageLoader.with(binding.coverView).load(gameMessage?.privateIcon)
        binding.nameView.text = gameMessage?.gameName
        // The numeric win field decides the outcome unless it equals -1.0, in which case the isWin
        // flag is used.
        if (gameMessage?.win != -1.0) {
            // For example, win 1.0 gives the win label and "win again", 2.0 gives the lose label
            // and "try again", and any other value such as 0.0 gives the draw label and "one
            // more".
            when (gameMessage?.win) {
                1.0 -> {
                    binding.resultView.setText(R.string.interactive_gamerecord3)
                    binding.resultView.setBackgroundResource(R.drawable.bg_im_game_win)
                    binding.againView.setText(R.string.pk_winagain)
                    //这里不可点击，隐藏即可
                    binding.goToMoreGameView.visibility = View.GONE
                    // Both hiding the link and clearing its listener matter because holders are
                    // reused, and a listener set for an earlier lose row would otherwise stay
                    // attached.
                    binding.goToMoreGameView.setOnClickListener(null)
                }
                2.0 -> {
                    binding.resultView.setText(R.string.interactive_gamerecord2)
                    binding.resultView.setBackgroundResource(R.drawable.bg_im_game_lose)
                    binding.againView.setText(R.string.pk_tryagain)
                    binding.goToMoreGameView.visibility = View.VISIBLE
                    // 这里B端不在房间时：可以跳转更多的游戏
                    // 这里A端在房间内：不能切换游戏列表
                    binding.goToMoreGameView.setOnClickListener {
                        val currentUid = UserManager.getUid()
                        val anchorId = RtmRoomManager.getAnchorId()
                        // When the room's anchor id equals the current uid, navigation is refused
                        // with a toast before the game-open check is reached.
                        if (anchorId == currentUid) {
                            ToastUtils(itemView.context, itemView.context.getString(R.string.tip_cant_leave_live), 17, 0, 0).show()
                            return@setOnClickListener
                        }
                        // An open game (AppState.gameOpen) also blocks leaving for the game list,
                        // with a different toast.
                        if (AppState.gameOpen) {
                            ToastUtils(itemView.context, itemView.context.getString(R.string.broadcasting_tips), 17, 0, 0).show()
                            return@setOnClickListener
                        }
                        val indent = Intent(itemView.context, MainActivity::class.java)
                        // Passes the extra key openHomeTabIndex with the value GameList to
                        // MainActivity.
                        indent.putExtra("openHomeTabIndex", "GameList")
                        itemView.context.startActivity(indent)
                    }
                }
                else -> {
                    binding.resultView.setText(R.string.interactive_gamerecord4)
                    binding.resultView.setBackgroundResource(R.drawable.bg_im_game_draw)
                    binding.againView.setText(R.string.pk_onemore)
                    binding.goToMoreGameView.visibility = View.GONE
                    binding.goToMoreGameView.setOnClickListener(null)
                }
            }
        } else {
            //否则的话 看isWin
            if (gameMessage?.isWin == true) {
                binding.resultView.setText(R.string.interactive_gamerecord3)
                binding.resultView.setBackgroundResource(R.drawable.bg_im_game_win)
                binding.againView.setText(R.string.pk_winagain)
                //这里不可点击，隐藏即可
                binding.goToMoreGameView.visibility = View.GONE
                binding.goToMoreGameView.setOnClickListener(null)
            } else {
                binding.resultView.setText(R.string.interactive_gamerecord2)
                binding.resultView.setBackgroundResource(R.drawable.bg_im_game_lose)
                binding.againView.setText(R.string.pk_tryagain)
                binding.goToMoreGameView.visibility = View.VISIBLE
                // 这里B端不在房间时：可以跳转更多的游戏
                // 这里A端在房间内：不能切换游戏列表
                binding.goToMoreGameView.setOnClickListener {
                    val currentUid = UserManager.getUid()
                    val anchorId = RtmRoomManager.getAnchorId()
                    if (anchorId == currentUid) {
                        ToastUtils(itemView.context, itemView.context.getString(R.string.tip_cant_leave_live), 17, 0, 0).show()
                        return@setOnClickListener
                    }
                    if (AppState.gameOpen) {
                        ToastUtils(itemView.context, itemView.context.getString(R.string.broadcasting_tips), 17, 0, 0).show()
                        return@setOnClickListener
                    }

                    val indent = Intent(itemView.context, MainActivity::class.java)
                    indent.putExtra("openHomeTabIndex", "GameList")
                    itemView.context.startActivity(indent)
                }
            }
        }
    }

    override fun onClick(v: View) {
        val listener = listener ?: return
        val message = gameMessage ?: return
        // Cloning keeps the bound model unchanged while the copy gets a new status and end time.
        val finalMessage = message.clone()
        finalMessage.status = 1
        // The end time is set 30 000 ms, or 30 seconds, after the tap, in UTC milliseconds.
        finalMessage.endTime = DateUtils2.getUtcTimeMillis() + 30 * 1000
        listener.againGame(finalMessage)
        // This event name, play_again_click, differs from the one the invite-history holder logs,
        // so the two entry points are counted apart.
        AnalyticsTracker.trackBasicEvent("play_again_click", 0, 0, message.gameId.toString(), "", 0, "");
    }

    fun setListener(listener: OnImFragmentListener?) {
        this.listener = listener
    }

}
