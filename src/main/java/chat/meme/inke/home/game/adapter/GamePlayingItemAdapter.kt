/*
 * Binds a list of GameInfoBean into rows that show a rounded icon and a coloured outline chosen by
 * position. For some games, the rows also show download progress. While binding such a game, the
 * holder registers a DownloadCallback with HomeGameDownloadDispatcher under that game's id. The
 * callback updates the row's progress views and removes the registration when the download
 * succeeds or fails. Recycling a holder removes the registration for its last bound game id. A tap
 * on a row passes the game to the NavigationListener.
 */
package chat.meme.inke.home.game.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.ItemGamePlayRecentlyBinding
import chat.meme.inke.home.game.HomeGameDownloadDispatcher
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.download3.HomeGameDownloadManager
import imaging.ImageRequestOptions
import app.util2.DisplayUtil
import app.util2.UiUtil

class GamePlayingItemAdapter(
  private val context: Context,
  val list: List<GameInfoBean>,
  val listener: NavigationListener) : RecyclerView.Adapter<GamePlayingItemAdapter.GamePlayingHolder>() {

  /**
   * Receives download events for one game and drives the progress views of the row it was created
   * for. Events for any other game id are ignored.
   */
  private class DownloadCallback(
    private val bean: GameInfoBean,
    private val view: View,
    private val binding: ItemGamePlayRecentlyBinding) : HomeGameDownloadListener {

    override fun updateDownload(gameId: String?, type: Int, progress: Int) {
      if (gameId == bean.gameId) {
        // The row may have been rebound to a different game since this callback was registered.
        // For example, if a row moves from game A to game B, its tag becomes B, so A's progress
        // events are dropped here.
        if (view?.tag != bean.gameId) {
          return
        }
        if (binding.gamePlayImageView != null) {
          // A progress value of 42 sets the bar to 42 and the label to "42%".
          binding.gamePlayLoadingView.updateProgress(progress, "${progress}%")
        }
      }
    }

    override fun downloadSuccess(gameId: String, type: Int, hasMerge: Boolean) {
      if (gameId == bean.gameId) {
        if (view == null) {
          return
        }
        if (binding.gamePlayImageView != null) {
          binding.gamePlayImageView.visibility = View.GONE
          binding.gamePlayLoadingView.visibility = View.GONE
          // The download has finished, so the listener is removed and later events for this id no
          // longer reach this callback.
          HomeGameDownloadDispatcher.removeListener(bean.gameId)
        }
      }
    }

    override fun startDownload(gameId: String?, type: Int) {
      if (gameId == bean.gameId) {
        if (view == null) {
          return
        }

        if (binding.gamePlayImageView != null) {
          binding.gamePlayImageView.visibility = View.VISIBLE
          binding.gamePlayLoadingView.visibility = View.VISIBLE
        }
      }
    }

    override fun downloadFail(gameId: String?, type: Int) {
      if (gameId == bean.gameId) {
        if (view == null) {
          return
        }
        if (binding.gamePlayImageView != null) {
          binding.gamePlayImageView.visibility = View.GONE
          binding.gamePlayLoadingView.visibility = View.GONE
          HomeGameDownloadDispatcher.removeListener(bean.gameId)
        }
      }
    }
  }

  /**
   * Keeps the game id from the last bind so that recycle() can remove the matching dispatcher
   * listener.
   */
  inner class GamePlayingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding = ItemGamePlayRecentlyBinding.bind(itemView)

    private var gameId: String? = null

    /**
     * Drops the dispatcher listener for the last bound game, so a recycled row stops receiving
     * download events.
     */
    fun recycle() {
      gameId?.let {
        HomeGameDownloadDispatcher.removeListener(it)
      }
    }

    fun bind(pos: Int) {
      val data = list[pos]
      val drawable: GradientDrawable?
      // Outline colour depends on the item's position
      when (pos) {
        0 -> {
          drawable = UiUtil.createStrokeRoundDrawable(
            "#00000000", "#e15981",
            DisplayUtil.dpToPx(8f), DisplayUtil.dpToPx(1f)
          )
        }
        1 -> {
          drawable = UiUtil.createStrokeRoundDrawable(
            "#00000000", "#ff9e64",
            DisplayUtil.dpToPx(8f), DisplayUtil.dpToPx(1f)
          )
        }
        2 -> {
          drawable = UiUtil.createStrokeRoundDrawable(
            "#00000000", "#ffd84d",
            DisplayUtil.dpToPx(8f), DisplayUtil.dpToPx(1f)
          )
        }
        3 -> {
          drawable = UiUtil.createStrokeRoundDrawable(
            "#00000000", "#6dd848",
            DisplayUtil.dpToPx(8f), DisplayUtil.dpToPx(1f)
          )
        }
        4 -> {
          drawable = UiUtil.createStrokeRoundDrawable(
            "#00000000", "#81dae6",
            DisplayUtil.dpToPx(8f), DisplayUtil.dpToPx(1f)
          )
        }
        else -> {
          drawable = UiUtil.createStrokeRoundDrawable(
            "#00000000", "#e15981",
            DisplayUtil.dpToPx(8f), DisplayUtil.dpToPx(1f)
          )
        }
      }
      binding.rootLayout.background = drawable
      gameId = data.gameId
      // DownloadCallback.updateDownload compares this tag with its own game id to confirm that the
      // row still shows that game.
      itemView.tag = gameId
      ImageLoader.with(binding.gamePlayRecentlyIcon)
        .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(4f)))
        .placeholder(R.drawable.default_cover)
        .load(data.picUrl)

      binding.rootLayout.setOnClickListener {
        onItemClick(data, this@GamePlayingHolder, it)
      }

      // Holders are reused, so the progress views are hidden first. Otherwise a row could keep
      // showing progress left over from the game it showed before.
      binding.gamePlayImageView.visibility = View.GONE
      binding.gamePlayLoadingView.visibility = View.GONE
      // Download tracking applies only to games that pass isSelfGame, have a type other than 1 and
      // have a gameType of 5. All other rows keep the progress views hidden.
      if (data.isSelfGame() && data.type != 1
        && data.gameType == 5) {
        val itemView = itemView
        observeDownload(data, itemView, binding)
        // Show the progress views if this game is already being downloaded
        if (HomeGameDownloadManager.getInstance().isDownloading(
            data.version, data.gameId)) {
          binding.gamePlayImageView.visibility = View.VISIBLE
          binding.gamePlayLoadingView.visibility = View.VISIBLE
        }
      }
    }

    private fun onItemClick(
      data: GameInfoBean,
      holder: GamePlayingHolder,
      view: View) {
      listener?.callback(context, 1, data, holder.itemView)
    }
  }

  /**
   * Runs when the holder is recycled, so its download listener is removed before the holder is
   * reused.
   */
  override fun onViewRecycled(holder: GamePlayingHolder) {
    super.onViewRecycled(holder)
    holder.recycle()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GamePlayingHolder {
    return GamePlayingHolder(
      LayoutInflater.from(
        parent.context).inflate(
        R.layout.item_game_play_recently, parent, false))
  }

  override fun onBindViewHolder(holder: GamePlayingHolder, position: Int) {
    holder.bind(position)
  }

  /**
   * Each bind creates a new DownloadCallback that captures the current row view and binding.
   */
  fun observeDownload(data: GameInfoBean, itemView: View,
    binding: ItemGamePlayRecentlyBinding) {
    HomeGameDownloadDispatcher.addListener(
      data.gameId, DownloadCallback(data, itemView, binding))
  }

  override fun getItemCount() = list.size
}
