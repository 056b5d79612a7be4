/*
 * Supplies banner pages built on a RankBannerView. createView inflates the view, and UpdateUI then
 * restyles it for each item. Type 1 gets the charm background and title. Any other type, or a null
 * item, gets the treasure ones.
 */
package chat.meme.inke.home.banner.customview

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.bigkoo.convenientbanner.holder.Holder
import com.chika.live.R

class RankBannerHolder2 : Holder<RankBannerView> {

    /**
     * Assigned only in createView, so createView must run before UpdateUI or this access throws.
     */
    lateinit var view: RankBannerView

    override fun UpdateUI(context: Context?, rankBannerView: RankBannerView?) {
        if (rankBannerView != null && rankBannerView.bannerType == 1) {
            view.setBackground(R.drawable.bg_charm_banner)
            view.setTitle(context?.getText(R.string.partyroom_charm_list))
        } else {
            view.setBackground(R.drawable.bg_treasure_banner)
            view.setTitle(context?.getText(R.string.partyroom_wealth_list))
        }
        // Runs in both branches, so a null item passes null images.
        view.bindImages(rankBannerView?.images)
    }

    override fun createView(context: Context?): View {
        view = LayoutInflater.from(context).inflate(R.layout.view_banner_rank, null, false) as RankBannerView
        return view
    }
}
