/*
 * Turns the server's list of home game sections into a flat list of rows for one RecyclerView
 * grid. It also collects featured games into featuredGames: gameType 5 games from every section,
 * plus self games from recommended rows. The constructor registers the row binders once. refresh
 * then clears both lists and sends each section by its type to an add method, which appends a
 * header and its rows to cachedItems in section order, and finally submits the list. The span
 * lookup later reads each row's class and clientGameType to size it in the 30-column grid.
 */
package chat.meme.inke.home.game

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.home.CasualGameBinder
import binder.DurationFormatter
import app.game.home.GameBannerBinder
import app.game.home.GamePlayingSection
import app.game.home.RealMoneyGameSection
import chat.meme.inke.home.game.adapter.RecommendGameAdapter
import chat.meme.inke.home.game.bean.GameBannerInfo
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.GameInfoHolder
import chat.meme.inke.home.game.bean.GameRecommendList
import chat.meme.inke.home.game.bean.GameTypeInfo
import chat.meme.inke.home.game.bean.TextSection
import chat.meme.inke.utils.JsonUtils
import com.chika.live.R
import com.google.gson.reflect.TypeToken
import app.download3.HomeGameDownloadManager
import app.recycler.RecyclerBuilder
import app.recycler.setupRecycler
import app.recycler.submit

internal class GameAdapterManager(
    private var context: Context,
    private var recyclerView: RecyclerView,
    private var allowedGameIds: List<String>?
) {

    companion object {
        /**
         * Held in the companion, so every instance of this manager fills and submits the same
         * list; refresh clears it first, so only rows from the latest refresh remain.
         */
        private var cachedItems: MutableList<Any?> = ArrayList()
    }

    /**
     * Rebuilt on every refresh from gameType 5 games in the casual and gold sections, plus
     * gameType 5 or self games from every recommended row before that row is cut to five.
     */
    val featuredGames: MutableList<GameInfoBean> = ArrayList()

    init {
        // Registers the binders for each row kind before any data arrives; refresh only submits
        // items and relies on these binders to render them.
        recyclerView.setupRecycler<Any?, Any?> {
            val context = this.context
            configureLayoutManager(context)
            createAdapter(init = {
                GameBannerBinder().bindGameBanner(context, this)
                GamePlayingSection().addPlayingItems(context, this)
                DurationFormatter().addItems(context, this)
                CasualGameBinder().addToAdapter(context, this)
                RealMoneyGameSection().addRealMoneyItems(context, this)
                RecommendGameAdapter().registerPlayRecommend(context, this)
            })
        }
    }

    /**
     * If any step throws, the trace is printed and submit is skipped, leaving cachedItems partly
     * rebuilt while the grid keeps showing its earlier rows.
     */
    fun refresh(gameInfos: List<GameTypeInfo>) {
        try {
            featuredGames.clear()
            cachedItems.clear()

            gameInfos.forEach { addSection(it, gameInfos) }
            recyclerView.submit(cachedItems)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Types outside 1 to 5 add nothing. Type 2 ignores its own list and rebuilds recent games from
     * every section, so its rows depend on the other sections in the same refresh.
     */
    private fun addSection(sectionInfo: GameTypeInfo, allGameInfos: List<GameTypeInfo>) {
        when (sectionInfo.type) {
            1 -> addBanners(sectionInfo.list)
            2 -> addRecentGames(allGameInfos)
            3 -> addRecommendGames(sectionInfo.list)
            4 -> addCasualGames(sectionInfo.list)
            5 -> addGoldGames(sectionInfo.list)
        }
    }

    private fun addBanners(data: Any?) {
        data?.let {
            // The section's list arrives untyped, so it is serialized back to JSON and parsed as
            // typed beans.
            val banners = JsonUtils.fromJsonList<GameBannerInfo>(
                JsonUtils.toJson(it),
                object : TypeToken<List<GameBannerInfo>>() {}.type
            )

            if (banners.isNullOrEmpty()) return
            // The whole banner list becomes a single row, not one row per banner.
            cachedItems.add(banners)
        }
    }

    private fun addRecommendGames(data: Any?) {
        (data)?.let {
            if (it is MutableList<*>) {
                val recommendList = GameRecommendList()

                // Each element of the section list is itself a list of games and becomes one row
                // of at most five; elements that parse to an empty list are dropped.
                it.forEach { item ->
                    val gameList = JsonUtils.fromJsonList<GameInfoBean>(
                        JsonUtils.toJson(item),
                        object : TypeToken<List<GameInfoBean>>() {}.type
                    )

                    if (gameList.isNotEmpty()) {
                        recommendList.list.add(gameList.take(5))
                        val selfGames = gameList.filter { it.gameType == 5 || it.isSelfGame() }
                        if (selfGames.isNotEmpty()) {
                            featuredGames.addAll(selfGames)
                        }
                    }
                }

                // The header is added only when at least one row survived, and it goes before the
                // rows.
                if (recommendList.list.size > 0) {
                    cachedItems.add(
                        TextSection(
                            context.resources.getString(R.string.game_recommend),
                            false,
                            3,
                            arrayOf(0f, 32f, 0f, 0f)
                        )
                    )
                    cachedItems.add(recommendList)

                    if (recommendList.list[0].isNotEmpty()) {
                        // The first game of the first kept row is handed to the download manager
                        // as its current game.
                        HomeGameDownloadManager.getInstance().setCurrentGame(recommendList.list[0][0])
                    }
                }
            }
        }
    }

    private fun addRecentGames(allGameInfos: List<GameTypeInfo>) {
        try {
            val recentlyPlayedGames = HomeGameTabUtils.getInstance().queryAllHomeInfo()
            val recentGameInfoList = ArrayList<GameInfoBean>()
            if (recentlyPlayedGames.isNotEmpty()) {
                // When allowedGameIds is null no filtering happens; otherwise every record whose
                // gameId is absent from it is removed, duplicates included.
                allowedGameIds?.let { allowedGameIds ->
                    try {
                        // Loops over a copy so that removals made on the original list through its
                        // iterator do not disturb this loop. The original list must support
                        // removal. Any failure is swallowed and keeps whatever was removed so far.
                        for (recordsBean in recentlyPlayedGames.toList()) {
                            if (!allowedGameIds.contains(recordsBean.gameId)) {
                                val iterator = recentlyPlayedGames.iterator()
                                while (iterator.hasNext()) {
                                    val gameInfo = iterator.next()
                                    if (gameInfo != null && gameInfo.gameId.equals(recordsBean.gameId)) {
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // Only the first five remaining records are looked up, in their stored order; for
                // example, eight records yield at most five lookups.
                var recentlyPlayedMaxSize = recentlyPlayedGames.size
                if (recentlyPlayedMaxSize > 5) {
                    recentlyPlayedMaxSize = 5
                }
                for (i in 0..<recentlyPlayedMaxSize) {
                    val recordsBean = recentlyPlayedGames[i]
                    // Each record is searched for in the casual (4), gold (5) and recommended (3)
                    // sections of this refresh; a record whose game appears in none of them adds
                    // nothing.
                    for (gameInfo in allGameInfos) {
                        if (gameInfo.type == 4 || gameInfo.type == 5) {
                            val gameInfoList = JsonUtils.fromJsonList<GameInfoBean>(
                                JsonUtils.toJson(gameInfo.list),
                                object : TypeToken<List<GameInfoBean>>() {}.type
                            )
                            if (gameInfoList.isNotEmpty()) {
                                val matchedGame = gameInfoList.firstOrNull { it.gameId == recordsBean.gameId }
                                matchedGame?.let {
                                    // A game found in several sections is kept once, from the
                                    // first section in allGameInfos order where it matched.
                                    if (recentGameInfoList.none { it?.gameId == matchedGame.gameId }) {
                                        // clientGameType 2 marks the bean as a recent game; the
                                        // span lookup treats it as full width.
                                        it.clientGameType = 2
                                        recentGameInfoList.add(it)
                                    }
                                }
                            }
                        } else if (gameInfo.type == 3) {
                            val gameRecommendList = GameRecommendList()
                            if (gameInfo.list is MutableList<*>) {
                                (gameInfo.list as Iterable<*>).forEach { item ->
                                    gameRecommendList.list.add(
                                        JsonUtils.fromJsonList(
                                            JsonUtils.toJson(item),
                                            object : TypeToken<List<GameInfoBean>>() {}.type
                                        )
                                    )
                                }

                                // Unlike the recommend section itself, rows here are not cut to
                                // five, so any game in a row can count as recent.
                                gameRecommendList.list?.forEach { gameInfoList: List<GameInfoBean> ->
                                    val matchingGame = gameInfoList.firstOrNull { it.gameId == recordsBean.gameId }
                                    matchingGame?.let {
                                        if (recentGameInfoList.none { it.gameId == matchingGame.gameId }) {
                                            it.clientGameType = 2
                                            recentGameInfoList.add(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (recentGameInfoList.isNotEmpty()) {
                // Records are capped at five and each adds at most one game, so this second cap
                // only bounds the holder's size.
                val recentCount = if (recentGameInfoList.size > 5) 5 else recentGameInfoList.size

                val adapterBean = GameInfoHolder()
                for (i in 0..<recentCount) {
                    adapterBean.gameList.add(recentGameInfoList[i])
                }

                cachedItems.add(
                    TextSection(
                        context.resources.getString(R.string.game_recent),
                        false,
                        2,
                        arrayOf(0f, 24f, 0f, 0f)
                    )
                )
                // All recent games go into one holder row that spans the full width.
                cachedItems.add(adapterBean)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun addCasualGames(data: Any?) {
        data?.let {
            val casualGames = JsonUtils.fromJsonList<GameInfoBean>(
                JsonUtils.toJson(it),
                object : TypeToken<List<GameInfoBean>>() {}.type
            )

            if (casualGames.isNotEmpty()) {
                // At most six casual games, each its own grid item; at span 10 of 30 they fill up
                // to two rows of three.
                val casualGamePair = casualGames.take(6)

                cachedItems.add(
                    TextSection(
                        context.resources.getString(R.string.game_casual),
                        true,
                        4,
                        arrayOf(0f, 32f, 0f, 0f)
                    )
                )

                casualGamePair.forEach {
                    if (it.gameType == 5) {
                        featuredGames.add(it)
                    }
                    // clientGameType 4 is what the span lookup reads to give this item span 10.
                    it.clientGameType = 4
                    cachedItems.add(it)
                }
            }
        }
    }

    private fun addGoldGames(data: Any?) {
        data?.let {
            val goldGames = JsonUtils.fromJsonList<GameInfoBean>(
                JsonUtils.toJson(it),
                object : TypeToken<List<GameInfoBean>>() {}.type
            )

            if (goldGames.isNotEmpty()) {
                // At most six gold games; at span 15 they fill up to three rows of two.
                val movieGamePair = goldGames.take(6)

                cachedItems.add(
                    TextSection(
                        context.resources.getString(R.string.game_gold),
                        true,
                        5,
                        arrayOf(0f, 32f, 0f, 0f)
                    )
                )

                movieGamePair.forEach {
                    if (it.gameType == 5) {
                        featuredGames.add(it)
                    }
                    // clientGameType 5 makes the span lookup give this item span 15, half a row.
                    it.clientGameType = 5
                    cachedItems.add(it)
                }
            }
        }
    }

    private fun RecyclerBuilder<Any?, Any?>.configureLayoutManager(context: Context) {
        applyLayoutManager {
            GridLayoutManager(context, 30).apply {
                // 30-column grid: casual games take a third of a row, gold games half
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(i: Int): Int {
                        // A position with no adapter or no item falls back to the full width of
                        // 30. Headers, recommend rows, recent holders and any game whose
                        // clientGameType is not 4 or 5 also take 30.
                        return adapter?.getItem(i)?.let { item ->
                            when {
                                item is TextSection -> 30
                                item is GameRecommendList -> 30
                                item is GameInfoHolder -> 30
                                item is GameInfoBean -> {
                                    when (item.clientGameType) {
                                        4 -> 10
                                        5 -> 15
                                        else -> 30
                                    }
                                }

                                else -> 30
                            }
                        } ?: 30
                    }
                }
            }
        }
    }
}
