/*
 * Shows a dialog panel of emoji tabs in a ViewPager, with an optional comment-emoji page always
 * placed first. Opening the view triggers a check for locally stored emoji items, then a tab
 * request through the presenter. The tab callback builds one page per tab and a
 * GroupChatEmojiFragment in a side container. Page changes then show that container only for tabs
 * of type 1, as locked or unlocked according to the buyStates map. setRoomInfo must be called
 * before the view is created, because onViewCreated and the tab request read the values it sets.
 */
package chat.meme.inke.emoji

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import chat.meme.inke.databinding.FragmentEmojiPanelBinding
import chat.meme.inke.databinding.IncludeGiftPanelLoadingBinding
import chat.meme.inke.emoji.database.EmojiItem
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.emoji.model.EmojiTabModel
import chat.meme.inke.emoji.presenter.EmojiPanelPresenter
import chat.meme.inke.foundation.FragmentStateAdapter
import chat.meme.inke.party.live.emoji.CommentEmojiFragment
import chat.meme.inke.party.live.emoji.OnEmojResourceListener
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment
import com.raizlabs.android.dbflow.sql.language.SQLite
import ui.indicator.IndicatorPagerBinder
import io.github.rockerhieu.emojicon.emoji.Emojicon
import java.lang.ref.SoftReference
import logging.Logger2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import app.emoji.panel.EmojiResourceListeners
import app.view3.ViewUtils
import app.view.EmojiIndicatorView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/**
 * Serves as the presenter's callback for tab results, the pager's page listener, and the group
 * fragment's listener for purchase updates.
 */
class EmojiRootPanel : NoNavigationBarDialogFragment(), IEmojiPanel.OnViewCallBack,
    ViewPager.OnPageChangeListener, GroupChatEmojiFragment.UpdateRightListener {

    /**
     * Holds the pages in order: the comment page at index 0 when enabled, then one page per tab.
     * It is created in onViewCreated, and the callbacks and setupIndicator read it afterwards.
     */
    private lateinit var stateAdapter: FragmentStateAdapter<Fragment>
    private var memeClickListener: OnMemeEmojiItemClick? = null
    private var emojiClickListener: OnInitEmojiItemClick? = null
    /**
     * Tabs from the last successful callback; with the comment page present, tab k sits at pager
     * position k + 1.
     */
    private var tabs: List<EmojiTabModel>? = null
    /**
     * Created only when a non-empty tab list arrives, so on an empty or failed load the safe calls
     * on it do nothing.
     */
    private var groupFragment: GroupChatEmojiFragment? = null
    private var roomId: Long = 0
    private var binding: FragmentEmojiPanelBinding? = null
    private var loadingBinding: IncludeGiftPanelLoadingBinding? = null
    private var roomType: Int = 0
    private val presenter: IEmojiPanel = EmojiPanelPresenter(lifecycle)
    /**
     * Read once in onViewCreated to decide whether the comment page is added, and on every page
     * change to offset positions.
     */
    private var commentEnabled: Boolean? = false;//是否支持评论发emoji
    /**
     * Maps tabId to purchased; SparseBooleanArray.get returns false for a missing key, so a type 1
     * tab with no entry counts as not bought.
     */
    private val buyStates = SparseBooleanArray()
    private var source: String = "roomPanel"

    public fun setRoomInfo(roomType: Int, roomId: Long, commentEnabled: Boolean) {
        this.roomType = roomType
        this.roomId = roomId
        this.commentEnabled = commentEnabled

    }

    /**
     * Binds the loading views to the same root as the panel, so they live inside this layout
     * rather than a separate one.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentEmojiPanelBinding.inflate(inflater, container, false).let {
            binding = it
            loadingBinding = IncludeGiftPanelLoadingBinding.bind(binding!!.root)
            return@let binding!!.root
        }


    /**
     * Adds the comment page before requesting tabs so that it keeps index 0; tab pages are
     * appended later in doCallBackEmojiTabs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLoadingVisible(true)
        stateAdapter = FragmentStateAdapter(childFragmentManager)
        if (commentEnabled == true) {
            stateAdapter.addFragment(CommentEmojiFragment.newInstance().apply {
                // Only forwards selections and backspace to emojiClickListener, doing nothing when
                // it is null.
                setListener2(object : CommentEmojiFragment.OnEmojiItemClick {
                    override fun onEmojiSelected(emojicon: Emojicon) {
                        emojiClickListener?.onEmojiSelected(emojicon)

                    }

                    override fun onEmojiconBackspaceClicked() {
                        emojiClickListener?.onEmojiconBackspaceClicked()
                    }

                })
            }, "emoji")
        }

        loadEmojiTabs()

        binding?.emojiViewPager?.addOnPageChangeListener(this)


    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Logger2.debug("emoji onPageScrolled")
    }

    /**
     * Each page change recomputes whether the group container is shown and whether its tab is
     * locked.
     */
    override fun onPageSelected(position: Int) {
        Logger2.debug("emoji onPageSelected")
        setUnlockedState(position)
    }

    /**
     * Tells the group fragment it is hidden when the dialog closes, matching the call made when a
     * non-custom page is selected.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        groupFragment?.onVisibilityChanged(false)
    }

    override fun onPageScrollStateChanged(i: Int) {
        Logger2.debug("emoji onPageScrollStateChanged")
    }

    /**
     * Records a purchase result reported by the group fragment; tab click listeners read buyStates
     * when clicked, so later clicks on that tab report the new state.
     */
    override fun update(tabId: Int, buy: Boolean) {

        buyStates.put(tabId, buy)
        groupFragment?.onVisibilityChanged(buy)
    }


    fun getBinding(): FragmentEmojiPanelBinding? {
        return binding
    }


    /**
     * Builds one title view per adapter page, reading the count from stateAdapter at the time the
     * navigator asks for it.
     */
    private fun setupIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdjustMode(false)
        commonNavigator.setLeftPadding(0)

        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int = stateAdapter.count

            // No moving indicator is drawn; the selected page is marked only by selectedBgResource
            // on its title view.
            override fun getIndicator(context: Context): IPagerIndicator? = null

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                return EmojiIndicatorView(context).apply {
                    normalBgResource = R.color.transparent
                    gravity = Gravity.START
                    selectedBgResource = R.drawable.bg_18dp_corner_34bcbcbc
                    // The page title is used as an image URL; for tab pages it is the tabIcon
                    // passed to addFragment.
                    setImageUrl(stateAdapter.getPageTitle(i)?.toString())
                    setOnClickListener {
                        this@EmojiRootPanel.binding?.emojiViewPager?.currentItem = i
                    }

                }
            }
        })

        binding?.indicator?.navigator = commonNavigator
        IndicatorPagerBinder.bindPager(binding?.indicator, binding?.emojiViewPager)

    }


    /**
     * Requests tabs only after local emoji items exist, downloading them first when they are
     * absent.
     */
    private fun loadEmojiTabs() {
        //本地表情资源就绪后再请求表情分类

        if (SQLite.select() == null) {
            // On failure the listener only unregisters itself and no tab request is made, so the
            // loading views set in onViewCreated stay visible.
            EmojiPoolManager.getInstance().fetchEmojResources(SoftReference(object : OnEmojResourceListener {
                override fun onEmojComplete() {
                    fetchEmojiTabs(roomType, roomId)
                }

                override fun onEmojiFailed() {
                    EmojiResourceListeners.removeResourceListener(this)
                }

            }))

        } else {
            // Counts stored EmojiItem rows asynchronously; an empty table takes the download path,
            // any rows go straight to the tab request.
            SQLite.select().from(EmojiItem::class.java).async().queryListResultCallback { _, items ->
                if (items.isEmpty()) {
                    EmojiPoolManager.getInstance().fetchEmojResources(SoftReference(object : OnEmojResourceListener {
                        override fun onEmojComplete() {
                            fetchEmojiTabs(roomType, roomId)
                        }

                        override fun onEmojiFailed() {
                            EmojiResourceListeners.removeResourceListener(this)
                        }
                    }))

                } else {
                    fetchEmojiTabs(roomType, roomId)
                }
            }.execute()
        }

    }

    /**
     * Resets buyStates and then seeds it from the new list. For example, tab 5 of type 1 with buy
     * false stores 5 as false, and type 0 tabs store nothing.
     */
    override fun doCallBackEmojiTabs(datas: List<EmojiTabModel>?) {

        tabs = datas
        buyStates.clear()
        setLoadingVisible(false)
        if (!datas.isNullOrEmpty()) {
            datas.forEach { tab ->
                val fragment = EmojiTabFragment.newInstance(tab.tabId)
                if (tab.type == 1) {//定制
                    buyStates.put(tab.tabId, tab.buy)
                }
                fragment.setListener(object : EmojiTabFragment.OnMemeEmojiSelect {
                    override fun onMemetEmojiClick(data: EmojiItem) {
                        val buy: Boolean = buyStates.get(tab.tabId)
                        memeClickListener?.onMemetEmojiClick(
                            data,
                            tab.type,
                            buyStates.get(tab.tabId),
                            tab.tabId,
                            groupFragment?.currentSelectedUids()
                        )
                    }
                })
                fragment.setEmojiIds(tab.emojIds)
                stateAdapter.addFragment(fragment, tab.tabIcon)
            }
            binding?.emojiContainer?.visibility = View.VISIBLE

            // The selection starts with only the current user's uid.
            groupFragment = GroupChatEmojiFragment.create().apply {
                setUpdateRightListener(this@EmojiRootPanel)
            }


            groupFragment?.setSelectedUids(arrayListOf<Long>().apply {
                add(UserManager.getUid())
            })

            // The fragment is placed in the container, then capped at STARTED;
            // commitAllowingStateLoss lets both commits run even after state has been saved.
            childFragmentManager.beginTransaction().replace(R.id.emojiContainer, groupFragment!!).commitAllowingStateLoss()
            childFragmentManager.beginTransaction().setMaxLifecycle(groupFragment!!, Lifecycle.State.STARTED).commitAllowingStateLoss()
            binding?.emojiViewPager?.adapter = stateAdapter
            // Keeps every page alive. With three tabs plus the comment page there are four pages,
            // and the farthest distance between two of them is 3, which equals the limit.
            binding?.emojiViewPager?.offscreenPageLimit = datas.size
            binding?.emojiViewPager?.isSaveEnabled = false
            setupIndicator()
            // Applies the container state for the first page, since onPageSelected does not fire
            // for the initial position.
            setUnlockedState(0)
        } else {
            // On an empty or null list the adapter is still attached, so the comment page (if
            // added) is shown without a group container.
            binding?.emojiViewPager?.apply {
                adapter = stateAdapter
            }

            setupIndicator()
        }
    }

    /**
     * A failure is handled like an empty result: loading is hidden and only the pages already
     * added are shown.
     */
    override fun doCallBackFailed(errorMsg: String?) {
        setLoadingVisible(false)
        binding?.emojiViewPager?.apply {
            adapter = stateAdapter
            setupIndicator()
        }

    }

    fun setMemeClickListener(listener: OnMemeEmojiItemClick?) {

        memeClickListener = listener
    }


    /**
     * Passes roomId, the room type as tab type, and this panel as the callback to the presenter,
     * whose result returns through doCallBackEmojiTabs or doCallBackFailed.
     */
    private fun fetchEmojiTabs(tabType: Int?, roomId: Long?) {
        roomId?.run {
            tabType?.let { presenter.doGetEmojiTabs(this, it, this@EmojiRootPanel) }
        }

    }

    private fun setLoadingVisible(visible: Boolean) {
        ViewUtils.setVisibilityAll(
            if (visible) View.VISIBLE else View.GONE,
            *arrayOf<View?>(loadingBinding?.loadingBar, loadingBinding?.loadingText))
    }

    /**
     * Maps a pager position to a tab index. With the comment page enabled, position 0 hides the
     * container, and position 2 maps to tabs[1].
     */
    private fun setUnlockedState(position: Int) {
        val i = position
        var index = i
        if (commentEnabled == true) {
            if (i == 0) {
                groupFragment?.onVisibilityChanged(false)
                binding?.emojiContainer?.visibility = View.GONE
                return
            }
            index = i - 1
        }
        // When tabs is null the model is null, and the else branch hides the container.
        val model = tabs?.get(index)
        if (model != null && model.type == 1) {
            binding?.emojiContainer?.visibility = View.VISIBLE
            // A type 1 tab with no recorded purchase shows its name and price as locked.
            if (buyStates.get(model.tabId)) {
                groupFragment?.setUnlockedTabId(model.tabId)
            } else {
                groupFragment?.setLockedTab(
                    model.tabId, CommonUtils.localizedTextOrEmpty(model.tabName), model.price
                )
            }
            groupFragment?.onVisibilityChanged(true)
            childFragmentManager.beginTransaction().replace(R.id.emojiContainer, groupFragment!!).commitAllowingStateLoss()
            childFragmentManager.beginTransaction().setMaxLifecycle(groupFragment!!, Lifecycle.State.STARTED)
        } else {
            groupFragment?.onVisibilityChanged(false)
            binding?.emojiContainer?.visibility = View.GONE
        }
    }


}
