/*
 * Adds a banner carousel row to the shared list adapter. When an item is a list of banner entries,
 * the row collects their cover URLs as pages and turns looping on or off by page count. Page taps
 * open each entry's scheme link through the router.
 */
package app.game.home

import android.content.Context
import app.recycler.addItem
import banner.BannerImageHolder
import chat.meme.inke.home.game.bean.GameBannerInfo
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import scheme.SchemeRouter

class GameBannerBinder {

    fun bindGameBanner(context: Context, memeAdapter: MemeAdapter<Any?, Any?>) {
        memeAdapter.addItem(R.layout.item_game_banner) {
            // Every mutable list item is matched to this layout, so the bind step casts it to
            // banner entries.
            matchBy(BannerItemFilter)
            bindWith { o, _, _ ->
                val banners = o as List<GameBannerInfo>
                if (itemView == null) return@bindWith
                if (banners.isEmpty()) {
                    return@bindWith
                }
                val cvs: ArrayList<String> = ArrayList()
                for (banner in banners) {
                    if (banner.coverUrl != null)
                        cvs.add(banner.coverUrl)
                }
                val convenientBanner = itemView?.findViewById<ConvenientBanner<String>>(R.id.item_convenientBanner)
                // With exactly one cover, auto-turning is stopped and looping is disabled; with
                // two or more covers, looping is on.
                if (cvs.size == 1) {
                    convenientBanner?.stopTurning()
                    convenientBanner?.setCanLoop(false)
                } else {
                    convenientBanner?.setCanLoop(true)
                }
                convenientBanner?.setPages({ BannerImageHolder() }, cvs)
                    ?.setPageIndicator(intArrayOf(R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg))
                    ?.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    ?.setOnItemClickListener { position -> SchemeRouter.handleUrlOnMain(context, banners.filter { it.coverUrl != null }[position].schema) }
            }
        }
    }

    private object BannerItemFilter : Function2<Any?, Int, Boolean> {
        override fun invoke(p1: Any?, p2: Int): Boolean {
            return p1 is MutableList<*>
        }
    }
}
