/*
 * Drives one game card's download overlay from download events, acting only on events whose game
 * id equals the bound bean's. A start shows the image and loading views, and progress updates the
 * loading view. Success or failure hides both views and removes this game's listener from
 * HomeGameDownloadDispatcher, so one download run ends the card's tracking.
 */
package chat.meme.inke.home.game.adapter

import android.util.Log
import android.view.View
import chat.meme.inke.databinding.ItemAdapterGameRecommendBinding
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.download.HomeGameDownloadListener

class GameDownloadListener(
    private val bean: GameInfoBean,
    private val binding: ItemAdapterGameRecommendBinding
) : HomeGameDownloadListener {

    override fun downloadSuccess(gameId: String, type: Int, percent: Boolean) {
        // Success and failure end the same way, so after either one the card shows no overlay
        // until a later bind registers a new listener.
        if (bean.gameId == gameId && binding.recommendImageView != null) {
            binding.recommendImageView.visibility = View.GONE
            binding.recommendLoadingView.visibility = View.GONE
            HomeGameDownloadDispatcher.removeListener(bean.gameId)
        }
    }

    override fun downloadFail(gameId: String?, type: Int) {
        if (bean.gameId == gameId && binding.recommendImageView != null) {
            binding.recommendImageView.visibility = View.GONE
            binding.recommendLoadingView.visibility = View.GONE
            HomeGameDownloadDispatcher.removeListener(bean.gameId)
        }
    }

    override fun startDownload(gameId: String?, type: Int) {
        if (bean.gameId == gameId && binding.recommendImageView != null) {
            binding.recommendImageView.visibility = View.VISIBLE
            binding.recommendLoadingView.visibility = View.VISIBLE
        }
    }

    override fun updateDownload(gameId: String?, type: Int, progress: Int) {
        if (bean.gameId == gameId && binding.recommendImageView != null) {
            Log.e("TAG", "updateDownload: gameId=$gameId progress=$progress")
            // The same value serves as the bar's progress and as its label: 37 gives 37 and "37%".
            binding.recommendLoadingView.updateProgress(progress, "$progress%")
        }
    }
}
