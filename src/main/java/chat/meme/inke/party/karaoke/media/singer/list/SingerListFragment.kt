/*
 * Hosts four SingerListContentFragment tabs, types 0 to 3, in a ViewPager. Above the pages sits a
 * MagicIndicator strip of TitleView tabs, and beside them an alphabet RecyclerView. Each tab
 * reports its header list and its top letter through IAlphabetChangeListener. These are stored in
 * maps keyed by singerType, and only the selected page's entries are shown. Because each tab's
 * singerType equals its page position, selectedIndex serves both as the page and as the map key.
 * Tapping a letter scrolls the selected tab to that header.
 */
package chat.meme.inke.party.karaoke.media.singer.list

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import chat.meme.inke.foundation.FragmentAdapter
import chat.meme.inke.party.karaoke.media.singer.model.SingerItem
import chat.meme.inke.party.store.OnBackListener
import com.chika.live.R
import app.util2.DisplayUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

class SingerListFragment(
    private val listener: OnSingerListListener? = null
) : Fragment(), SingerListContentFragment.IAlphabetChangeListener {
    /**
     * Readable from outside, but assigned only in onViewCreated.
     */
    var viewPager: ViewPager? = null
        private set
    var backListener: OnBackListener? = null
    /**
     * Assigned in onViewCreated before initIndicator runs, because the navigator adapter reads its
     * count and titles.
     */
    private lateinit var mAdapter: FragmentAdapter<Fragment>
    private var indicator: MagicIndicator? = null
    private var adapter: SingerListAdapter? = null
    /**
     * The current page position. It is also compared against the singerType that tabs report,
     * which works because both use 0 to 3.
     */
    private var selectedIndex = 0
    /**
     * The list index equals the page position and the tab's singerType.
     */
    private val fragments = ArrayList<SingerListContentFragment>()
    /**
     * Holds each tab's header rows, filled as each tab finishes loading. A tab that loads while
     * another page is selected is stored here and shown later.
     */
    private val singerDataMap = HashMap<Int, kotlin.collections.ArrayList<SingerItem>?>()
    /**
     * Holds the last top letter each tab reported, so the highlight is restored when the user
     * returns to that page.
     */
    private val letterMap = HashMap<Int, String?>()
    private var alphabetView: RelativeLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_karaoke_singer_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val karaokeTitleView = view.findViewById<TextView>(R.id.karaokeTitleView)
        val backView = view.findViewById<View>(R.id.icBackView)
        viewPager = view.findViewById(R.id.singerListViewPaper)
        indicator = view.findViewById(R.id.mIndicator)
        alphabetView = view.findViewById<RelativeLayout>(R.id.alphabetView)
        val quickIndicateRecyclerView =
            view.findViewById<RecyclerView>(R.id.quickIndicateRecyclerView)
        karaokeTitleView.text =
            getString(R.string.ktv_play_artist)
        backView.setOnClickListener { v: View -> onBackClicked(v) }
        mAdapter = FragmentAdapter(childFragmentManager)
        // Each tab gets this fragment as its alphabet listener and shares the same item-click
        // listener.
        fragments.add(SingerListContentFragment(0, listener, this))
        fragments.add(SingerListContentFragment(1, listener, this))
        fragments.add(SingerListContentFragment(2, listener, this))
        fragments.add(SingerListContentFragment(3, listener, this))
        val titles = arrayOf(
            getString(R.string.ktv_play_all),
            getString(R.string.ktv_play_male),
            getString(R.string.ktv_play_female),
            getString(R.string.ktv_play_band)
        )
        // Titles are matched to fragments by index, so the two arrays must keep the same order.
        fragments.forEachIndexed { i, fragment ->
            mAdapter.addFragment(
                fragment,
                titles[i]
            )
        }

        viewPager?.adapter = mAdapter
        // The limit counts pages on each side of the current one. A value of 4 is at least 3, so
        // all four tabs and their lists stay alive while the user swipes.
        viewPager?.offscreenPageLimit = 4
        initIndicator()
        adapter = SingerListAdapter()
        quickIndicateRecyclerView.layoutManager = LinearLayoutManager(context)
        quickIndicateRecyclerView.adapter = adapter
        adapter?.setAlphabetClickListener(object : SingerListAdapter.IAlphabetClick {
            override fun clickItem(data: SingerItem) {
                // Only the selected tab is scrolled, since the alphabet shows that tab's headers.
                fragments[selectedIndex].scrollToItem(data)
            }
        })
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Switches the alphabet to the new page's stored headers and letter. Tabs that have
            // not reported yet leave the alphabet hidden.
            override fun onPageSelected(position: Int) {
                selectedIndex = position
                refreshList()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Stores the list every time, but redraws only for the visible tab. Example: type 2 reports
     * while page 0 is selected; the list is kept and shown once the user opens page 2.
     */
    override fun setAlphabetList(singerType: Int, list: ArrayList<SingerItem>?) {
        singerDataMap[singerType] = list
        if (singerType == selectedIndex) {
            refreshList()
        }
    }

    /**
     * Stores the letter for every tab, but moves the highlight only when the report comes from the
     * visible tab.
     */
    override fun setSelectedLetter(singerType: Int, letter: String?) {
        letterMap[singerType] = letter
        if (singerType == selectedIndex) {
            adapter?.setHighlightedName(letter)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Hides the alphabet when the selected tab has no headers stored, for example before it has
     * loaded or after a failure. When hidden, the adapter keeps its previous items.
     */
    private fun refreshList() {
        val songs = singerDataMap[selectedIndex]
        if (songs.isNullOrEmpty()) {
            alphabetView?.visibility = View.GONE
        } else {
            alphabetView?.visibility = View.VISIBLE
            adapter?.setItems(singerDataMap[selectedIndex])
            adapter?.setHighlightedName(letterMap[selectedIndex])
            adapter?.notifyDataSetChanged()
        }
    }

    private fun onBackClicked(view: View) {
        backListener?.clickBackPress()
    }

    /**
     * With adjust mode off, the titles form a scrolling strip instead of sharing the width.
     * getIndicator returns null, so no underline is drawn.
     */
    private fun initIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdjustMode(false)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mAdapter.count
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = TextView(context)
                val titleView = TitleView(context, pagerTitleView)
                pagerTitleView.gravity = Gravity.CENTER
                // Each title gets 14dp of padding on both sides and a 19dp right margin from the
                // next title.
                val padding = UIUtil.dip2px(context, 14.0)
                pagerTitleView.setPadding(padding, 0, padding, 0)
                pagerTitleView.setSingleLine()
                pagerTitleView.setTextColor(Color.parseColor("#3c3c3c"))
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                pagerTitleView.text = mAdapter.getPageTitle(index)
                val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                lp.setMargins(0, 0, DisplayUtil.dpToPx(19f), 0)
                titleView.setContentView(pagerTitleView, lp)
                // Tapping a title selects its page, which in turn fires onPageSelected and
                // refreshes the alphabet.
                titleView.setOnClickListener { view: View? -> viewPager?.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                return null
            }
        })
        indicator?.navigator = commonNavigator
        // Binding lets page scrolls drive the strip, and that drives the onEnter and onLeave calls
        // on each TitleView.
        ViewPagerHelper.bind(indicator, viewPager)
    }
}
