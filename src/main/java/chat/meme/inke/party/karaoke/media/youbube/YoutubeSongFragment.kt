/*
 * Shows the YouTube song library as a row of tabs, with one page for each song type. On view
 * creation it asks RecommendTabPresenter for the YouTube tabs and installs an empty adapter for
 * now. setRecommendTab then fills a new FragmentAdapter with one SuggestListFragment per type,
 * puts it on the ViewPager and builds the MagicIndicator title bar. Because the navigator reads
 * its count and titles from mAdapter, setupIndicator must run only after the adapter is filled.
 * The SingCOM taken from a KtvMediaCenterFragment parent in onAttach is exposed through
 * getSingCom.
 */
package chat.meme.inke.party.karaoke.media.youbube

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import chat.meme.inke.foundation.FragmentAdapter
import chat.meme.inke.party.karaoke.SingCOM
import chat.meme.inke.party.karaoke.media.KtvMediaCenterFragment
import chat.meme.inke.party.karaoke.media.index.IRecommendTabListener
import chat.meme.inke.party.karaoke.media.index.RecommendTabPresenter
import chat.meme.inke.party.karaoke.media.index.SuggestListFragment
import chat.meme.inke.party.karaoke.media.singer.model.SongTypes
import chat.meme.inke.party.store.OnBackListener
import chat.meme.inke.party.store.model.MyDressModel
import chat.meme.inke.party.store.model.PartyStoreModel
import chat.meme.inke.party.store.presenter.IPartyStoreListener
import chat.meme.inke.utils.CommonUtils
import com.chika.live.R
import app.util2.DisplayUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

class YoutubeSongFragment : Fragment(), IPartyStoreListener.IPartyStoreCallBack, IRecommendTabListener.ICallBackListener {
    private var backListener: OnBackListener? = null
    /**
     * Set first in onViewCreated as an empty adapter, then replaced each time setRecommendTab gets
     * a non-null list.
     */
    private lateinit var mAdapter: FragmentAdapter<Fragment>
    private var singCom: SingCOM? = null
    private var titleView: TextView? = null
    private var backView: ImageView? = null
    private var viewPager: ViewPager? = null
    private var indicator: MagicIndicator? = null
    /**
     * Built when the fragment object is built, from the fragment's own lifecycle and with this
     * fragment as its callback.
     */
    private val tabPresenter: RecommendTabPresenter = RecommendTabPresenter(lifecycle,this)

    private fun setupIndicator() {
        // A new navigator is made on each call, so rebuilt tabs replace the old title bar
        // entirely.
        val mCommonNavigator = CommonNavigator(context)
        mCommonNavigator.setAdjustMode(false)
        mCommonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mAdapter.count
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clickTextView = TextView(context)
                // The TextView is handed to TabTitleView so that the view can restyle it when its
                // tab is selected or left.
                val commonPagerTitleView: CommonPagerTitleView = TabTitleView(context, clickTextView)
                clickTextView.gravity = Gravity.CENTER
                // Each title gets 14dp of padding on both sides and, below, 14sp text in a single
                // line.
                clickTextView.setPadding(UIUtil.dip2px(context, 14.0), 0, UIUtil.dip2px(context, 14.0), 0)
                clickTextView.setSingleLine()
                clickTextView.setTextColor(Color.parseColor("#3c3c3c"))
                clickTextView.text = mAdapter.getPageTitle(index)
                clickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // A 19dp right margin keeps neighbouring titles apart.
                params.setMargins(0, 0, DisplayUtil.dpToPx(19f), 0)

                commonPagerTitleView.setContentView(clickTextView, params)
                // A tap on a title turns the pager to that title's page.
                commonPagerTitleView.setOnClickListener { getViewPager()?.setCurrentItem(index) }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                // No underline indicator is drawn, and the selected tab is shown only through
                // TabTitleView's bold text and background.
                return null
            }
        })
        indicator?.setNavigator(mCommonNavigator)
        // Binding passes the pager's scroll and page changes to the indicator, so swiping also
        // moves the selected title.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * Marks the selected tab in bold with a rounded background, and returns a tab it leaves to
     * plain text on a transparent background.
     */
    private class TabTitleView(
        context: Context?,
        private val clickTextView: TextView?
    ) :
        CommonPagerTitleView(context) {
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            clickTextView!!.setTypeface(Typeface.DEFAULT_BOLD)
            clickTextView.setBackgroundResource(R.drawable.bg_corner_16dp_ededed)
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            clickTextView!!.setTypeface(Typeface.DEFAULT)
            clickTextView.setBackgroundResource(R.color.transparent)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // singCom stays null unless the parent is a KtvMediaCenterFragment.
        if (parentFragment is KtvMediaCenterFragment) {
            singCom = (parentFragment as KtvMediaCenterFragment).singCom
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.karaokeTitleView)
        backView = view.findViewById(R.id.icBackView)
        viewPager = view.findViewById(R.id.karaokeViewPaper)
        indicator = view.findViewById(R.id.mIndicator)

        titleView?.text = getString(R.string.ktv_library_youtube)
        backView?.setOnClickListener { backListener?.clickBackPress() }
        // An empty adapter for now, so that mAdapter is set before any tabs arrive.
        mAdapter = FragmentAdapter<Fragment>(childFragmentManager)
        // The tabs are built in setRecommendTab, this fragment's callback method.
        tabPresenter.getYoutubeTab()
    }



    /**
     * 设置改型标签栏
     */
    override fun setRecommendTab(types: SongTypes?){
        val list = types?.list
        // A null types value or list leaves the current pager and tabs as they are.
        if (list == null){
            return
        }
        mAdapter = FragmentAdapter<Fragment>(childFragmentManager)
        for (name in list) {
            // Each page gets its type from the list entry and a fixed second argument of 2.
            val fragment = SuggestListFragment.newInstance(name.type, 2)
            mAdapter.addFragment(fragment, CommonUtils.localizedTextOrEmpty(name.name))
        }

        viewPager?.adapter = mAdapter
        // The limit equals the tab count, so every page stays alive, not only the neighbours of
        // the current one; with 5 tabs the limit is 5.
        viewPager?.offscreenPageLimit = list.size
        // Called only after the adapter is filled and attached, because the navigator's getCount
        // and getPageTitle read mAdapter.
        setupIndicator()
    }


    /**
     * Used by the title click listeners, which read the pager when a tab is tapped.
     */
    fun getViewPager(): ViewPager? {
        return viewPager
    }

    fun getSingCom(): SingCOM? {
        return singCom
    }

    fun setBackListener(listener: OnBackListener?) {
        backListener = listener
    }

    /**
     * Both store callbacks only pass on to the interface's own implementations.
     */
    override fun bindMyDressInfo(model: MyDressModel?) {
        super.bindMyDressInfo(model)
    }

    override fun bindPartyStoreInfo(model: PartyStoreModel?) {
        super.bindPartyStoreInfo(model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_youtube_song, container, false)
    }

}
