/*
 * Registers a recycler row with MemeAdapter that shows a list of BannerBean as a ConvenientBanner
 * carousel of their cover images. Tapping a page routes that entry's schema through SchemeRouter
 * with the stored context. The row matches any MutableList item, whose elements are then cast to
 * BannerBean when bound.
 */
package app.home.adapter

import android.content.Context
import android.util.Log
import android.view.View
import app.recycler.addItem
import banner.BannerImageHolder
import chat.meme.inke.databinding.ItemExploreBannerBinding
import chat.meme.inke.home.banner.BannerBean
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import scheme.SchemeRouter

/**
 * 绑定 item_explore_banner, 用 ConvenientBanner 轮播 [BannerBean] 列表.
 */
class ExploreBannerBinder(context: Context) {

    var context: Context = context
        private set

    fun bindBanner(memeAdapter: MemeAdapter<Any, Any>) {
        memeAdapter.addItem(R.layout.item_explore_banner) {
            onViewCreated { view: View? ->
                binding = view?.let { ItemExploreBannerBinding.bind(it) }
            }
            // Matching checks only that the item is a mutable list, not its element type, so any
            // such item given to the adapter is bound here as List<BannerBean>.
            matchBy { item, _ ->
                item is MutableList<*>
            }
            bindWith bindAction@{ item, _, _ ->
                val datas = item as List<BannerBean>
                if (itemView != null) {
                    // An empty list returns early, so the banner keeps whatever pages and
                    // visibility it had before.
                    if (datas.isEmpty()) {
                        return@bindAction
                    }
                    val banner = itemView?.findViewById<ConvenientBanner<String>>(R.id.exploreBanner)
                    if (banner != null) {
                        val imgUrlList = arrayListOf<String>().apply {
                            datas.forEach { add(it.coverUrl) }
                        }
                        // A single image stops auto-turning and disables looping so one page is
                        // not cycled; with two or more entries looping is switched on.
                        if (imgUrlList.size == 1) {
                            banner.stopTurning()
                            banner.setCanLoop(false)
                        } else {
                            banner.setCanLoop(true)
                        }
                        banner.visibility = View.VISIBLE
                        // Pages are built from imgUrlList in the same order as datas, so the click
                        // position indexes straight into datas.
                        banner.setPages({ BannerImageHolder() }, imgUrlList)
                            .setPageIndicator(intArrayOf(R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg))
                            .setOnItemClickListener { position -> onBannerClick(datas, position) }
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    }
                }
            }
        }
    }

    private fun onBannerClick(datas: List<BannerBean>, position: Int) {
        Log.d("BannerAdapter", "registerBanner: setOnItemClickListener")
        // The position comes from the banner click, so it is within range of the datas list
        // captured for that bind.
        val target = datas[position]
        SchemeRouter.handleUrlOnMain(context, target.schema)
    }
}
