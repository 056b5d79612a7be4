/*
 * Registers a list item type for casual games with a MemeAdapter, binding each GameInfoBean whose
 * clientGameType is 4 to the ItemGameCasualBinding layout. Each bind fills in the name, play
 * count, a tag badge and a cover. For self-hosted Cocos games that are not type 1, it also
 * attaches a download listener that drives a progress overlay. Taps, and a preselected game id
 * held in GameFragmentHelper.selectedGameName, go through the inherited handleClick and
 * launchIfReady. The root view's tag carries the bound gameId so download progress can skip rows
 * that were recycled for another game.
 */
package app.game.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.download3.HomeGameDownloadManager
import app.recycler.addItem
import app.recycler.setClickListener
import app.recycler.setText2
import chat.meme.inke.databinding.ItemGameCasualBinding
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.utils.CommonUtils
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter

class CasualGameBinder : GameClickHandler() {

    fun bindDownload(data: GameInfoBean, binding: ItemGameCasualBinding) {
        // Registers a new listener under the game id each time the row binds. The listener
        // unregisters itself after a success or failure callback.
        HomeGameDownloadDispatcher.addListener(data.gameId, CasualGameDownloadListener(data, binding))
    }

    fun addToAdapter(context: Context, adapter: MemeAdapter<Any?, Any?>) {
        adapter.addItem(R.layout.item_game_casual) {
            // Caches the binding on the holder once per created view, so bindWith can cast and
            // reuse it instead of binding again.
            onViewCreated { itemView ->
                val binding = itemView?.let { ItemGameCasualBinding.bind(itemView) }
                this.binding = binding
            }
            // Only GameInfoBean items with clientGameType 4 are bound with this layout.
            matchBy { item, _ -> item is GameInfoBean && item.clientGameType == 4 }
            bindWith { item, index, _ ->

                val data = item as GameInfoBean
                val binding = this.binding as ItemGameCasualBinding
                setText2(R.id.causalGameName, data.name)
                // The play count is formatted by CommonUtils.formatInt and inserted into the
                // game_play string resource.
                setText2(R.id.causalGameNumber, String.format(context.resources.getString(R.string.game_play), CommonUtils.formatInt(data.playCount)))
                // Tagging the root with gameId lets CasualGameDownloadListener.updateDownload
                // confirm that this view still shows the same game before drawing progress on it.
                binding.root.tag = data.gameId
                // tagIcon 1 shows the top_1 badge, 2 shows the new-game badge, and any other value
                // hides the icon. Every branch sets visibility, so a recycled row does not keep a
                // badge from its previous game.
                when (data.tagIcon) {
                    1 -> {
                        binding.causalIcon.visibility = View.VISIBLE
                        binding.causalIcon.setImageResource(R.drawable.top_1)
                    }
                    2 -> {
                        binding.causalIcon.visibility = View.VISIBLE
                        binding.causalIcon.setImageResource(R.drawable.gane_new_icon)
                    }
                    else -> {
                        binding.causalIcon.visibility = View.GONE
                    }
                }

                // Prefers playCoverUrl and falls back to picUrl when it is null or empty. If both
                // are empty, loadCover sets only the placeholder.
                if (!TextUtils.isEmpty(data.playCoverUrl)) {
                    loadCover(binding.causalDraweeView, data.playCoverUrl)
                } else {
                    loadCover(binding.causalDraweeView, data.picUrl)
                }

                // The overlay is hidden on every bind and shown again only when the download
                // manager reports this version as downloading, so recycled rows start cleared.
                binding.gameCausalImageView.visibility = View.GONE
                binding.gameCausalLoadingView.visibility = View.GONE
                // Download tracking applies only to self-hosted Cocos games whose type is not 1.
                // Type 1 items open a web page in handleClick instead.
                if (data.isSelfGame() && data.type != 1) {
                    if (GameFragmentHelper.isCocosGameType(data.gameType)) {
                        bindDownload(data, binding)
                        if (HomeGameDownloadManager.getInstance().isDownloading(data.version, data.gameId)) {
                            binding.gameCausalImageView.visibility = View.VISIBLE
                            binding.gameCausalLoadingView.visibility = View.VISIBLE
                        }
                    }
                }

                // Launch the game that was preselected for opening, then clear the selection
                if (!GameFragmentHelper.selectedGameName.isNullOrBlank() && GameFragmentHelper.selectedGameName == data.gameId) {
                    // handleClick returns true only for self-hosted, non-web games while the
                    // network is available; only then does the room check and launch start.
                    if (handleClick(context, 1, data)) {
                        launchIfReady(1, data, context)
                    }
                    // Clearing the selection makes the auto-launch happen once instead of on every
                    // rebind of this row.
                    GameFragmentHelper.selectedGameName = ""
                }

                // Uses fromPos 1, which handleClick records as a leisure_games_click event.
                setClickListener(R.id.gameCasualBg, View.OnClickListener {
                    if (handleClick(context, 1, data)) {
                        launchIfReady(1, data, context)
                    }
                })
            }
        }
    }

    /**
     * Ties one game to one row binding. Each callback ignores events for other game ids.
     */
    class CasualGameDownloadListener internal constructor(private val gameInfo: GameInfoBean, private val itemBinding: ItemGameCasualBinding?) : HomeGameDownloadListener {

        override fun startDownload(gameId: String?, version: Int) {
            if (gameInfo.gameId == gameId) {
                if (itemBinding != null && itemBinding.gameCausalImageView != null) {
                    itemBinding.gameCausalImageView.visibility = View.VISIBLE
                    itemBinding.gameCausalLoadingView.visibility = View.VISIBLE
                }
            }
        }

        override fun updateDownload(gameId: String?, version: Int, progress: Int) {
            if (gameInfo.gameId == gameId) {
                // Progress is drawn only while the row's tag still equals this game's id, because
                // the binding may since have been rebound to a different game.
                if (itemBinding != null && itemBinding.root.tag == gameInfo.gameId) {
                    if (itemBinding.gameCausalImageView != null) {
                        // The loading view receives the raw progress and a label built from it,
                        // for example 42 becomes "42%".
                        itemBinding.gameCausalLoadingView.updateProgress(progress, "$progress%")
                    }
                }
            }
        }

        override fun downloadSuccess(gameId: String, version: Int, isReport: Boolean) {
            if (gameInfo.gameId == gameId) {
                if (itemBinding != null && itemBinding.gameCausalImageView != null) {
                    itemBinding.gameCausalImageView.visibility = View.GONE
                    itemBinding.gameCausalLoadingView.visibility = View.GONE
                    // Hides the overlay, then unregisters by game id so no further callbacks reach
                    // this row for this game.
                    HomeGameDownloadDispatcher.removeListener(gameInfo.gameId)
                }
            }
        }

        override fun downloadFail(gameId: String?, version: Int) {
            if (gameInfo.gameId == gameId) {
                if (itemBinding != null && itemBinding.gameCausalImageView != null) {
                    itemBinding.gameCausalImageView.visibility = View.GONE
                    itemBinding.gameCausalLoadingView.visibility = View.GONE
                    HomeGameDownloadDispatcher.removeListener(gameInfo.gameId)
                }
            }
        }
    }

}
