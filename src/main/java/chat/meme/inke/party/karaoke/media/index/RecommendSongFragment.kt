/*
 * Fetches recommended song categories through a presenter and builds one SuggestListFragment page
 * per category, with a MagicIndicator tab strip bound to the ViewPager. onViewCreated finds the
 * views and asks the presenter for tabs. setRecommendTab, the callback override, replaces the
 * adapter and then builds the indicator from that adapter's titles, so setupIndicator must run
 * after the adapter is set. singCom is taken from the parent only when the parent is a
 * KtvMediaHomeFragment; otherwise it stays null.
 */
package chat.meme.inke.party.karaoke.media.index

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import chat.meme.inke.foundation.FragmentAdapter
import chat.meme.inke.party.karaoke.SingCOM
import chat.meme.inke.party.karaoke.media.KtvMediaHomeFragment
import chat.meme.inke.party.karaoke.media.singer.model.SongTypes
import chat.meme.inke.party.store.presenter.IPartyStoreListener
import chat.meme.inke.utils.CommonUtils

import com.chika.live.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RecommendSongFragment : Fragment(), IPartyStoreListener.IPartyStoreCallBack, IRecommendTabListener.ICallBackListener {
    var singCom: SingCOM? = null
        private set
    private var indicator: MagicIndicator? = null
    var viewPager: ViewPager? = null
        private set
    private lateinit var pagerAdapter: FragmentAdapter<Fragment>
    /**
     * Built with this fragment's lifecycle and this fragment as the callback that receives
     * setRecommendTab.
     */
    private val presenter = RecommendTabPresenter(lifecycle, this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this.parentFragment is KtvMediaHomeFragment) {
            val mediaHomeFragment = this.parentFragment as KtvMediaHomeFragment
            singCom = mediaHomeFragment.singCom
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        indicator = view.findViewById(R.id.mIndicator)
        viewPager = view.findViewById(R.id.karaokeViewPaper)
        // Assigned here so the lateinit field is initialized even if no tabs ever arrive.
        // setRecommendTab replaces it.
        pagerAdapter = FragmentAdapter(childFragmentManager)
        presenter.getRecommendTab()
    }

    override fun setRecommendTab(data: SongTypes?) {
        // With null data or a null list, the pager keeps no adapter and the indicator is never set
        // up.
        if (data == null || data.list == null) return
        val list = data.list!!
        // A fresh adapter on every callback, so a repeated result replaces all pages instead of
        // appending to them.
        pagerAdapter = FragmentAdapter(childFragmentManager)
        for (typeName in list) {
            pagerAdapter.addFragment(SuggestListFragment.newInstance(typeName.type, 0), CommonUtils.localizedTextOrEmpty(typeName.name))
        }
        viewPager?.adapter = pagerAdapter
        // Keeps every category page alive once created. For example, 5 categories give a limit of
        // 5. An empty list gives 0, which ViewPager raises to its minimum of 1.
        viewPager?.offscreenPageLimit = list.size

        setupIndicator()
    }

    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(context)
        // Adjust mode, where tabs share the width, is used only for fewer than 3 tabs. With 2 tabs
        // it is on; with 3 or more the strip scrolls.
        commonNavigator.setAdjustMode(pagerAdapter.count < 3)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            // Line indicator under the selected tab
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setMode(2)
                indicator.setColors(resources.getColor(R.color.new_text_main_color))
                // padding2 is 2dp in pixels. The line is 2dp high with a corner radius of twice
                // that. For example, at density 3 this is 6px high with a 12px radius, and the
                // width of 12dp is 36px.
                val padding2 = UIUtil.dip2px(this@RecommendSongFragment.context, 2.0)
                indicator.setRoundRadius(padding2.toFloat() * 2)
                indicator.setLineHeight(padding2.toFloat())
                indicator.setLineWidth(UIUtil.dip2px(this@RecommendSongFragment.context, 12.0).toFloat())
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(1.6f))
                return indicator
            }

            // Title view of the tab at the given index
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorSecondary = resources.getColor(R.color.text_color_secondary)
                val colorMain = resources.getColor(R.color.new_text_main_color)
                val titleView = TextView(context)
                // The main color is passed as the selected color and the secondary color as the
                // normal one, so the title fades between them as pages scroll.
                val commonPagerTitleView = TabTitleView(context, colorMain, colorSecondary, titleView)
                titleView.gravity = Gravity.CENTER
                val padding = UIUtil.dip2px(context, 20.0)
                titleView.setPadding(padding, 0, padding, 0)
                titleView.setSingleLine()
                titleView.text = pagerAdapter.getPageTitle(index)
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.gravity = Gravity.CENTER
                commonPagerTitleView.setContentView(titleView, params)
                // Tapping a title selects its page; the binding below then moves the indicator.
                commonPagerTitleView.setOnClickListener {
                    viewPager?.currentItem = index
                }
                return commonPagerTitleView
            }

            // Number of tabs
            override fun getCount(): Int {
                // Reads the adapter current at call time, which setRecommendTab assigns before
                // calling setupIndicator.
                return pagerAdapter.count
            }
        })
        indicator?.navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator so the line and title
        // colors follow swipes.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_karaoke_recommend, container, false)
    }
}
