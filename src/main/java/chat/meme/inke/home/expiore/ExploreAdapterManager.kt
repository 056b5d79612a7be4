/*
 * Builds the explore screen as one flat list of mixed item models and hands it to a RecyclerView
 * that has one binder registered per item type. refresh clears the list, then adds banners, the
 * heartbeat entry and the menu from the home tab. It then adds nearby lives, game recommendations
 * and mall cards from the explore info, and submits the result. The item list and menu tabs live
 * in the companion object, so every instance reads and rewrites the same state. An exception while
 * building is printed, and that refresh then submits nothing.
 */
package chat.meme.inke.home.expiore

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.home.adapter.ExploreBannerBinder
import app.home.adapter.ExploreTextSectionBinder
import app.home.adapter.NearbyEmptyHolder
import app.home.adapter.NearbyLiveHolder
import app.home.adapter.ShopCardController
import app.home.adapter.ShopViewController
import app.recycler.RecyclerBuilder
import app.recycler.setupRecycler
import app.recycler.submit

import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.home.banner.BannerBean
import chat.meme.inke.home.expiore.adapter.ExploreMenuAdapter
import chat.meme.inke.home.expiore.adapter.ExploreRecommendGameAdapter
import chat.meme.inke.home.expiore.adapter.HeartBeatAdapter
import chat.meme.inke.home.expiore.model.ExploreInfo
import chat.meme.inke.home.expiore.model.ExploreMenuInfo
import chat.meme.inke.home.expiore.model.ExploreNearbyEmptyInfo
import chat.meme.inke.home.expiore.model.ExploreNearbyLiveInfo
import chat.meme.inke.home.expiore.model.ExploreTextSection
import chat.meme.inke.home.expiore.model.ExploreWrapInfo
import chat.meme.inke.home.expiore.model.MallInfo
import chat.meme.inke.home.expiore.model.MallUserBackgroundInfo
import chat.meme.inke.home.expiore.model.MallUserBigFansEnterInfo
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.GameRecommendList
import chat.meme.inke.home.main.HomeTabsResp
import chat.meme.inke.home.nearby.model.NearbyLive
import chat.meme.inke.manager.ControlConfigManager
import heartbeat.ExploreHeartBeatInfo

import com.chika.live.R

/**
 * 所有数据源都为items集合，只对items操作
 */
class ExploreAdapterManager(private val context: Context, private val recyclerView: RecyclerView, lifecycle: Lifecycle) {

    /**
     * Static state: a second manager clears and refills this same list, and getMenuTabs reflects
     * whichever instance refreshed last with a menu.
     */
    companion object {
        private val items: MutableList<Any> = mutableListOf()

        private var menuTabs = arrayListOf<String>()

        /**
         * Returns the stored list itself, which keeps the last non-empty menu even after a refresh
         * that had none.
         */
        fun getMenuTabs() = menuTabs
    }

    init {
        // Each binder below registers its own item type on the adapter, which is why the list is
        // typed Any.
        recyclerView.setupRecycler<Any, Any> {
            setLayoutManager(this, this.context)
            createAdapter {
                ExploreBannerBinder(this@setupRecycler.context).bindBanner(this)
                HeartBeatAdapter(this@setupRecycler.context,lifecycle).setupAdapter(this)
                ExploreMenuAdapter(this@setupRecycler.context).setupMenu(this)
                ExploreTextSectionBinder(this@setupRecycler.context).addTextSection(this)
                ExploreRecommendGameAdapter(this@setupRecycler.context).setupMemeAdapter(this)
                NearbyLiveHolder(this@setupRecycler.context).setupAdapter(this)
                NearbyEmptyHolder(this@setupRecycler.context).setupAdapter(this)
                ShopCardController(this@setupRecycler.context,lifecycle).addShoppingItem(this)
                ShopViewController(this@setupRecycler.context,lifecycle).setupAdapter(this)
            }
        }
    }

    private fun setLayoutManager(c: RecyclerBuilder<Any, Any>, context: Context) {
        c.applyLayoutManager {
            // The grid has 30 spans, and the lookup below gives every position all 30, so each
            // item fills a whole row.
            val manager = GridLayoutManager(context, 30)
            manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter?.getItem(position)) {
                        else -> return 30
                    }
                }
            })
            manager
        }
    }

    private fun addBanners(list: List<BannerBean>?) {
        // Skips a null or empty list and one already present by equality; the whole list becomes a
        // single item.
        if (!list.isNullOrEmpty() && !items.contains(list)) {
            items.add(list)
        }
    }

    /**
     * The call order sets row order: banners, then the heartbeat row, then the menu.
     */
    private fun addTab(tab: HomeTabsResp.HomeTab, num: Int) {
        tab.banner?.also {
            addBanners(it)
        }
        addVideoFriend(num)
        tab.tabs?.also {
            addMenu(it)
        }
    }

    private fun addMenu(menus: ArrayList<String>?) {
        if (menus.isNullOrEmpty() || items.contains(menus)) {
            return
        }
        // Stores the tabs for getMenuTabs before the menu row is added.
        menuTabs = menus
        items.add(ExploreMenuInfo(menus))
    }


    /**
     * Sections appear in this order; a null field skips only its own section.
     */
    private fun addExploreInfo(exploreInfo: ExploreInfo) {
        exploreInfo.nearByLiveList?.also {
            addNearbyLive(it)
        }
        exploreInfo.gameInfo?.also {
            addGameRecommend(it)
        }
        exploreInfo.mallInfo?.also {
            addMall(it)
        }
    }

    /**
     * 游戏推荐
     */
    private fun addGameRecommend(list: List<List<GameInfoBean>>?) {
        if (list == null) {
            return
        }
        val games = GameRecommendList()
        // Each row is cut to at most 5 games, so a row of 8 keeps its first 5.
        list.forEach {
            games.list.add(it.take(5))
        }

        // No rows, or rows that are all empty, add no section at all.
        if (games.list.all { it.isNullOrEmpty() }) {
            return
        }

        // The header is added only after the rows proved non-empty, so no title shows without
        // games.
        items.add(ExploreTextSection(context.resources.getString(R.string.game_recommend), true, true, 4, arrayOf(0f, 24f, 0f, 0f)))

        items.add(games)
    }

    private fun addVideoFriend(onlineNum: Int) {
        if (ControlConfigManager.getInstance().isOpen("VideoFriend")) {
            // A payload value that is not a Double throws ClassCastException, which refresh
            // catches, so that refresh submits nothing.
            val performLevel = (ControlConfigManager.getInstance().getPayloadValue("VideoFriend", "performLevel") as Double)
            // The row is added only when the user's level is below the configured one: a level of
            // 2 against 3 adds it, 3 against 3 does not.
            if (PersonalInfoHandler.getCachedUserInfo().perform_level < performLevel) {
                items.add(ExploreHeartBeatInfo(onlineNum))
            }
        }
    }

    private fun addMall(mallInfo: MallInfo?) {
        //没有数据不展示item
        if (mallInfo == null || (mallInfo.bigFansEnters.isNullOrEmpty() && mallInfo.userBackgrounds.isNullOrEmpty())) {
            return
        }

        items.add(ExploreTextSection(context.resources.getString(R.string.game_mall), true, true, 5, arrayOf(0f, 27f, 0f, 0f)))

        // Each non-null list becomes its own card, even an empty one when the other list has data.
        mallInfo.bigFansEnters?.also {
            MallUserBigFansEnterInfo(mallInfo.orderId, it).apply {
                // The equality check keeps an identical card from being added twice.
                if (!items.contains(this)) {
                    items.add(this)
                }
            }
        }

        mallInfo.userBackgrounds?.also {
            MallUserBackgroundInfo(mallInfo.orderId, it).apply {
                if (!items.contains(this)) {
                    items.add(this)
                }
            }
        }
    }

    //附近主播
    private fun addNearbyLive(nearbyLives: List<NearbyLive>?) {
        // The header is added before the check, so the section always shows; an empty list gets a
        // placeholder row instead.
        items.add(ExploreTextSection(context.resources.getString(R.string.nearby_anchor), true, false, 3, arrayOf(0f, 16f, 0f, 0f)))

        if (nearbyLives.isNullOrEmpty()) {
            items.add(ExploreNearbyEmptyInfo())
            return
        }

        items.add(ExploreNearbyLiveInfo(nearbyLives))
    }

    fun refresh(info: ExploreWrapInfo) {
        // Each refresh rebuilds from scratch, and rows appear in the order they are added below.
        items.clear()
        try {
            info.homeTab?.also {
                // The online count defaults to 0 when the explore info is absent.
                addTab(it, info.exploreInfo?.onlineNum ?: 0)
            }
            info.exploreInfo?.also {
                addExploreInfo(it)
            }
            // Submits the shared list object itself rather than a snapshot.
            recyclerView.submit(items)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
