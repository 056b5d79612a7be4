/*
 * Shows a horizontal list of game cards, one per GameInfoBean, and sends taps to a
 * NavigationListener with row type 1. Each bind fills the cover, name, play count and tag badge,
 * then resets the download overlay. For self-run Cocos games whose type isn't 1, it registers a
 * GameDownloadListener for the card and shows the overlay if a download of that version is already
 * running. sourceType picks where that listener is registered. A game id left in
 * GameFragmentHelper.selectedGameName is opened during the bind of its card.
 */
package chat.meme.inke.home.game.adapter

import com.facebook.drawee.drawable.ScalingUtils
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.ItemAdapterGameRecommendBinding
import chat.meme.inke.home.game.GameFragmentHelper
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.utils.CommonUtils
import app.click.ThrottledClickListener
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import app.download3.HomeGameDownloadManager
import imaging.ImageRequestOptions
import app.download2.GameDownloadNotifier

class GameRecommendAdapter(
    private val context: Context,
    val list: List<GameInfoBean>,
    val listener: NavigationListener,
    private val sourceType: Int
) : RecyclerView.Adapter<GameRecommendAdapter.GameRecommendHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameRecommendHolder {
        return GameRecommendHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_adapter_game_recommend, parent, false)
        )
    }

    override fun onBindViewHolder(holder: GameRecommendHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = list.size

    inner class GameRecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set on each bind; a tap is dropped while it is still null, which is before the holder's
         * first bind.
         */
        private var boundBean: GameInfoBean? = null
        private val binding = ItemAdapterGameRecommendBinding.bind(itemView)

        private fun onItemClick(data: GameInfoBean, view: View) {
            if (boundBean == null) return
            listener.callback(context, 1, data, itemView)
        }

        /**
         * TextUtils.isEmpty also treats null as empty, so a missing url loads the default cover as
         * a resource; otherwise that cover is only the placeholder while the url loads. Both paths
         * use FIT_XY with 8dp rounded corners.
         */
        private fun loadCover(url: String) {
            if (TextUtils.isEmpty(url)) {
                ImageLoader.with(binding.recommendDraweeView)
                    .scaleType(ScalingUtils.ScaleType.FIT_XY)
                    .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
                    .loadResource(R.drawable.default_cover)
            } else {
                ImageLoader.with(binding.recommendDraweeView)
                    .scaleType(ScalingUtils.ScaleType.FIT_XY)
                    .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)))
                    .placeholder(R.drawable.default_cover)
                    .load(url)
            }
        }

        fun bind(position: Int) {
            val data = list[position]
            this.boundBean = data

            val safeArea = data ?: return

            loadCover(safeArea.picUrl)

            binding.recommendGameName.text = safeArea.name
            val format = context.resources.getString(R.string.game_play)
            // The resource is a format pattern filled with the play count as formatted by
            // CommonUtils.formatInt.
            binding.recommendGameNumber.text = String.format(format, CommonUtils.formatInt(safeArea.playCount))

            // tagIcon 1 shows the top badge, 2 the new badge, and any other value hides the icon.
            when (safeArea.tagIcon) {
                1 -> {
                    binding.recommendIcon.visibility = View.VISIBLE
                    binding.recommendIcon.setImageResource(R.drawable.top_1)
                }
                2 -> {
                    binding.recommendIcon.visibility = View.VISIBLE
                    binding.recommendIcon.setImageResource(R.drawable.gane_new_icon)
                }
                else -> binding.recommendIcon.visibility = View.GONE
            }

            // Holders are recycled, so the overlay is hidden on every bind; without this, a card
            // could keep the loading state of the game it showed before.
            binding.recommendImageView.visibility = View.GONE
            binding.recommendLoadingView.visibility = View.GONE

            if (safeArea.isSelfGame() &&
                safeArea.type != 1 &&
                GameFragmentHelper.isCocosGameType(safeArea.gameType)
            ) {
                // A new listener is created and registered under the game id on every bind of such
                // a card.
                handleGameClick(safeArea, binding)
                val isDownloading = HomeGameDownloadManager.getInstance()
                    .isDownloading(safeArea.version, safeArea.gameId)
                if (isDownloading) {
                    binding.recommendImageView.visibility = View.VISIBLE
                    binding.recommendLoadingView.visibility = View.VISIBLE
                }
            }

            // Opens the game selected elsewhere once, then clears the selection
            val name = GameFragmentHelper.selectedGameName
            // The stored value is compared with gameId. Resetting it to an empty string makes the
            // blank check fail on later binds, so the open happens only once.
            if (!name.isNullOrBlank() && GameFragmentHelper.selectedGameName == safeArea.gameId) {
                listener.callback(context, 1, safeArea, itemView)
                GameFragmentHelper.selectedGameName = ""
            }

            // The listener captures this bind's bean, so it is replaced on every bind and always
            // opens the game the card now shows.
            itemView.setOnClickListener(ThrottledClickListener { view -> onItemClick(safeArea, view) })

            // gameType 8 shows the background strip. A positive award uses the gold background,
            // selects the text view and fills GGame_Texas_1 with the award (500 gives "500"); an
            // award of zero or less uses the background without a message.
            if (safeArea.gameType == 8) {
                binding.recommendGameBg.visibility = View.VISIBLE
                if (safeArea.award > 0) {
                    binding.recommendGameBg.setBackgroundResource(R.drawable.gold_game_bg)
                    binding.recommendTextView.isSelected = true
                    binding.recommendTextView.text = itemView.context.getString(
                        R.string.GGame_Texas_1,
                        safeArea.award.toString()
                    )
                } else {
                    binding.recommendGameBg.setBackgroundResource(R.drawable.gold_game_no_msg_bg)
                }
            } else {
                binding.recommendGameBg.visibility = View.GONE
            }
        }
    }

    /**
     * Registers a fresh GameDownloadListener under the game id: with GameDownloadNotifier when
     * sourceType is 1, and with HomeGameDownloadDispatcher for any other value.
     * RecommendGameAdapter passes 2, so its rows use the dispatcher.
     */
    fun handleGameClick(data: GameInfoBean, binding: ItemAdapterGameRecommendBinding) {
        if (sourceType == 1) {
            GameDownloadNotifier.addListener(data.gameId, createDownloadListener(data, binding))
        } else {
            HomeGameDownloadDispatcher.addListener(data.gameId, createDownloadListener(data, binding))
        }
    }

    private fun createDownloadListener(
        bean: GameInfoBean,
        binding: ItemAdapterGameRecommendBinding
    ): HomeGameDownloadListener {
        return GameDownloadListener(bean, binding)
    }
}
