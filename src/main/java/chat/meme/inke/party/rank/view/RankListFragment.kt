/*
 * Builds a ranking screen with three tabs, in the order daily, weekly and monthly. Once the view
 * exists, it fills a new child-fragment pager adapter with one content page per period. Each page
 * gets a localized title, the current user's uid and the position given to create. A title strip
 * reads its count and titles from that same adapter, so tab index and page index match; tapping a
 * title moves the pager, and ViewPagerHelper mirrors pager scrolling onto the strip. Visibility
 * hints are forwarded to the current page, but only after onViewCreated has created the adapter.
 */
package chat.meme.inke.party.rank.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import chat.meme.infrastructure.ui.BaseFragment
import chat.meme.inke.foundation.FragmentAdapter
import chat.meme.inke.handler.PersonalInfoHandler
import com.chika.live.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.ranking.RankType

class RankListFragment : BaseFragment() {

    companion object RankListFactory {

        /**
         * Sets position straight on the instance rather than in arguments; the value is passed
         * unchanged to every content page built in onViewCreated.
         */
        fun create(position: Int): RankListFragment {
            val fragment = RankListFragment()
            fragment.position = position
            return fragment
        }
    }

    /**
     * Stays 0 when the fragment is built without create.
     */
    private var position: Int = 0

    /**
     * Assigned only in onViewCreated; setUserVisibleHint checks isInitialized because hints can
     * arrive before the view exists.
     */
    private lateinit var adapter: FragmentAdapter<Fragment>
    /**
     * Readable from outside but only set here; null until onViewCreated runs.
     */
    var viewPager: ViewPager? = null
        private set
    private var indicator: MagicIndicator? = null

    /**
     * Array order is tab order: index 0 daily, 1 weekly, 2 monthly.
     */
    private val rankTypes = arrayOf(RankType.TYPE_DAILY,
                                    RankType.TYPE_WEEKLY,
                                    RankType.TYPE_MONTHLY)

    override fun getLayoutRes(): Int {
        return R.layout.fragment_rank_list
    }

    override fun initView() {
    }

    override fun onInitialize(config: BaseFragment.PageState, savedInstanceState: Bundle?) {
    }

    override fun onShow() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById(R.id.viewPager)
        indicator = view.findViewById(R.id.mIndicator)

        adapter = FragmentAdapter(childFragmentManager)

        val size = adapter.count

        // Pages are added only when the adapter reports none, so the three periods are not added a
        // second time.
        if (size == 0) {
            val userInfo = PersonalInfoHandler.getUserInfo()
            val uid = userInfo.uid

            for (rankType in rankTypes) {
                // Any type other than daily or weekly gets the monthly title.
                val title = when(rankType) {
                    RankType.TYPE_DAILY -> getString(R.string.day_top)
                    RankType.TYPE_WEEKLY -> getString(R.string.week_top)
                    else -> getString(R.string.month_top)
                }
                val contentFragment = RankContentFragment.create(title, rankType, uid, position)
                adapter.addFragment(contentFragment, title)
            }
        }

        // With three pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        viewPager?.offscreenPageLimit = 3
        viewPager?.adapter = adapter

        setupIndicator()
    }

    private fun setupIndicator() {
        val navigator = CommonNavigator(context)
        // Adjust mode spreads the titles over the full strip width instead of letting them scroll.
        navigator.setAdjustMode(true)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val titleView = RankIndicatorView(context)

                titleView.setNormalBgResource(R.drawable.bg_rank_indicator_btn_n)
                titleView.setSelectedBgResource(R.drawable.bg_rank_indicator_btn_sel)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
                titleView.gravity = Gravity.CENTER
                titleView.setNormalColor(ContextCompat.getColor(
                        context, R.color.white_60))
                titleView.setSelectedColor(ContextCompat.getColor(
                        context, R.color.white))
                // Titles come from the pager adapter, so title index and page index always refer
                // to the same period.
                titleView.text = adapter.getPageTitle(index)

                // The single-argument setTextAppearance exists only from API 23; older devices
                // need the overload that takes a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    titleView.setTextAppearance(R.style.I18nTextMediumAppearance)
                } else {
                    titleView.setTextAppearance(context, R.style.I18nTextMediumAppearance)
                }

                titleView.setOnClickListener {
                    viewPager?.currentItem = index
                }
                return titleView
            }

            // No sliding indicator is drawn; the selected tab shows only through the title view's
            // background and color swap.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }

            override fun getCount(): Int {
                return adapter.count
            }
        }
        indicator?.navigator = navigator

        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hints can come before onViewCreated; without this guard, reading the lateinit adapter
        // would throw.
        if (!::adapter.isInitialized) {
            return
        }
        // Any exception from looking up the current page is printed and swallowed, so the hint
        // simply isn't forwarded.
        try {
            val child = viewPager?.let { adapter.getItem(it.currentItem) }
            child?.userVisibleHint = isVisibleToUser
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
