/*
 * Adds the real-money games row, for GameInfoBean items with clientGameType 5, to the shared list
 * adapter. Each bind fills in the name, play count, cover, tag icon and a flipper of winner tips.
 * It also wires taps through handleClick and then launchIfReady with source 1. For games that pass
 * the self-game, type and game-type checks, a per-game download listener shows and updates a
 * progress overlay. The row root is tagged with its gameId so download callbacks touch only a view
 * still showing that game, since recycled views are rebound to other games.
 */
package app.game.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ViewFlipper
import app.download3.HomeGameDownloadManager
import imaging.ImageRequestOptions
import app.recycler.addItem
import app.recycler.setClickListener
import app.recycler.setText2
import app.util2.DisplayUtil
import chat.meme.inke.databinding.GameRealMoneyTipsBinding
import chat.meme.inke.databinding.ItemGameRealMoneyBinding
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.rtm.GameBroadcastActData
import chat.meme.inke.utils.CommonUtils
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import com.fenvonor.meme.common.image.ImageLoader

class RealMoneyGameSection : GameClickHandler() {

    /**
     * A null or empty list hides the flipper. Otherwise the earlier tips are replaced by one
     * inflated view per winner, holding the avatar, nickname and award line.
     */
    private fun fillWinnerTips(context: Context, list: List<GameBroadcastActData.GameCastData>?, flipper: ViewFlipper) {
        if (list.isNullOrEmpty()) {
            flipper.visibility = View.GONE
            return
        }
        // Replaces any earlier tip views with one inflated tip view per winner entry.
        flipper.removeAllViews()
        for (data in list) {
            val binding = GameRealMoneyTipsBinding.inflate(LayoutInflater.from(context))
            ImageLoader.with(binding.realMoneyHeadIcon)
                .options(ImageRequestOptions.defaultOptions())
                .placeholder(R.drawable.default_cover)
                .load(data.portraitUrl)
            binding.realMoneyHeadName.text = data.nick.toString()
            // The award count is formatted by CommonUtils.formatInt and placed between two string
            // resources.
            binding.realMoneyHeadNumber.text =
                context.resources.getString(R.string.game_win) + CommonUtils.formatInt(data.awardCount) + context.resources.getString(
                    R.string.game_win2
                )
            flipper.addView(binding.root)
        }
    }

    /**
     * Also tags the row here before registering a listener keyed by gameId with the dispatcher.
     */
    fun bindRealMoneyItem(data: GameInfoBean, itemView: ItemGameRealMoneyBinding) {
        itemView.root.setTag(R.id.realMoneyViewGroup, data.gameId)
        HomeGameDownloadDispatcher.addListener(data.gameId, object : HomeGameDownloadListener {
            override fun startDownload(gameName: String?, type: Int) {
                // Start and progress events act only when the game id matches and the row's tag
                // still equals this game. Otherwise the event is dropped and the listener stays
                // registered.
                if (data.gameId == gameName && itemView != null && isShowing(itemView, data)) {
                    itemView.gameRealImageView.visibility = View.VISIBLE
                    itemView.gameRealLoadingView.visibility = View.VISIBLE
                }
            }

            override fun updateDownload(gameName: String?, type: Int, progress: Int) {
                if (data.gameId == gameName && itemView != null && isShowing(itemView, data)) {
                    itemView.gameRealLoadingView.updateProgress(progress, "$progress%")
                }

            }

            // On failure, and likewise on success, the listener is removed by gameId whether or
            // not the row still shows this game. The overlay is hidden only if it does.
            override fun downloadFail(gameName: String?, type: Int) {
                if (data.gameId == gameName && itemView != null) {
                    if (isShowing(itemView, data)) {
                        itemView.gameRealImageView.visibility = View.GONE
                        itemView.gameRealLoadingView.visibility = View.GONE
                    }
                    HomeGameDownloadDispatcher.removeListener(data.gameId)
                }
            }

            override fun downloadSuccess(gameId: String, type: Int, needClear: Boolean) {
                if (data.gameId == gameId && itemView != null) {
                    if (isShowing(itemView, data)) {
                        itemView.gameRealImageView.visibility = View.GONE
                        itemView.gameRealLoadingView.visibility = View.GONE
                    }
                    HomeGameDownloadDispatcher.removeListener(data.gameId)
                }
            }
        })
    }

    /**
     * A row rebound to another game carries a different tag, so late callbacks for the old game
     * return false here.
     */
    private fun isShowing(itemView: ItemGameRealMoneyBinding, data: GameInfoBean): Boolean {
        return itemView.root.getTag(R.id.realMoneyViewGroup) == data.gameId
    }

    fun addRealMoneyItems(context: Context, memeAdapter: MemeAdapter<Any?, Any?>) {
        memeAdapter.addItem(R.layout.item_game_real_money) {
            onViewCreated {
                binding = if (it != null) {
                    ItemGameRealMoneyBinding.bind(it)
                } else {
                    null
                }
            }
            matchBy(RealMoneyGameFilter)
            bindWith { o, _, _ ->
                val data = o as GameInfoBean
                val itemView = binding as ItemGameRealMoneyBinding
                // isShowing depends on this tag being current for the game now bound.
                itemView.root.setTag(R.id.realMoneyViewGroup, data.gameId)

                val winUserInfo = data.winUserInfo
                if (winUserInfo == null || winUserInfo.isEmpty()) {
                    itemView.viewFlipper.visibility = View.GONE
                } else {
                    itemView.viewFlipper.visibility = View.VISIBLE
                    fillWinnerTips(context, data.winUserInfo, itemView.viewFlipper)
                }
                // tagIcon 1 and 2 each pick a drawable, and any other value leaves the current
                // image as it is.
                when (data.tagIcon) {
                    1 -> {
                        itemView.realMoneyIcon.setImageResource(R.drawable.top_1)
                    }

                    2 -> {
                        itemView.realMoneyIcon.setImageResource(R.drawable.gane_new_icon)
                    }

                    else -> {}
                }
                setText2(R.id.realMoneyGameName, data.name)
                // The game_play resource is a format string filled with playCount.
                val formatted = String.format(
                    context.resources.getString(R.string.game_play),
                    data.playCount
                )
                setText2(R.id.realMoneyGameNumber, formatted)
                ImageLoader.with(itemView.realMoneyDraweeView)
                    .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
                    .placeholder(R.drawable.default_cover).load(data.picUrl)

                setClickListener(R.id.realMoneyViewGroup) {
                    if (handleClick(context, 1, data)) {
                        launchIfReady(1, data, context)
                    }
                }

                // The overlay is hidden on every bind and shown again only for a qualifying game
                // that is already downloading.
                itemView.gameRealImageView.visibility = View.GONE
                itemView.gameRealLoadingView.visibility = View.GONE
                if (data.isSelfGame() && data.type != 1 && GameFragmentHelper.isCocosGameType(data.gameType)) {
                    bindRealMoneyItem(data, itemView)
                    // Reads the current download state by version and gameId so that a download
                    // already in progress shows the overlay at bind time.
                    if (HomeGameDownloadManager.getInstance().isDownloading(data.version, data.gameId)) {
                        itemView.gameRealImageView.visibility = View.VISIBLE
                        itemView.gameRealLoadingView.visibility = View.VISIBLE
                    }
                }
                //选中的游戏直接打开，然后清空选中状态
                if (!GameFragmentHelper.selectedGameName.isNullOrBlank()) {
                    // A pending selection matching this gameId is handled like a tap with source
                    // 1.
                    if (GameFragmentHelper.selectedGameName == data.gameId) {
                        if (handleClick(context, 1, data)) {
                            launchIfReady(1, data, context)
                        }
                        // The selection is cleared whether or not handleClick allowed the launch,
                        // so a later bind does not trigger it again.
                        GameFragmentHelper.selectedGameName = ""
                    }
                }

            }
        }
    }

    /**
     * Position is ignored; only the item's type and clientGameType decide the match.
     */
    private object RealMoneyGameFilter : Function2<Any?, Int, Boolean> {
        override fun invoke(p1: Any?, p2: Int): Boolean {
            return p1 is GameInfoBean && p1.clientGameType == 5
        }
    }
}
