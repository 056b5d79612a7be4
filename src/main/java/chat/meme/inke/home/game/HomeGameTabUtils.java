/*
 * Keeps two local DBFlow tables in step with home-game data through one shared singleton.
 * Recommended-game rows are reconciled against server data inside an asynchronous transaction, and
 * a callback runs once that work is done. A second table stores, for each game id, the last time
 * it was played. Callers read that table newest first, and each play either inserts a row or
 * updates the existing one.
 */
package chat.meme.inke.home.game;

import app.config.DbMigrations;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.home.game.bean.GameRecommendInfo;
import chat.meme.inke.home.game.db.HomeGameRecommendTable;
import chat.meme.inke.home.game.db.HomeGameRecommendTableAdapter;

import app.download3.HomeGameDownloadManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeGameTabUtils {
    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    private static HomeGameTabUtils instance = new HomeGameTabUtils();

    private HomeGameTabUtils() {

    }

    public static HomeGameTabUtils getInstance() {
        return instance;
    }

    /**
     * The map is keyed by server id and drives pruning, the list drives inserts and updates, and
     * the callback may be null. The transaction runs asynchronously, so this returns before any
     * rows change. A Throwable raised while building or starting the transaction is printed and
     * swallowed.
     */
    public void syncRecommendGames(final HashMap<Integer, GameRecommendInfo> gameRecommendMap,
                                   final List<GameRecommendInfo> gameRecommendList,
                                   final CallbackDownGame callbackDownGame) {
        try {
            FlowManager.getDatabase(DbMigrations.class)
                    .beginTransactionAsync(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper databaseWrapper) {
                            // First pass loads every stored recommendation row.
                            List<HomeGameRecommendTable> homeGameRecommendTableList = SQLite.select().from(HomeGameRecommendTable.class).queryList();
                            Iterator<HomeGameRecommendTable> iterator = homeGameRecommendTableList.iterator();
                            while (iterator.hasNext()) {
                                HomeGameRecommendTable gameRecommendTable = iterator.next();
                                // A row whose server id is missing from the map is deleted;
                                // continue skips the timeout check, since that row is already
                                // gone.
                                if (!gameRecommendMap.containsKey(gameRecommendTable.getServerId())) {
                                    gameRecommendTable.delete();
                                    iterator.remove();
                                    continue;
                                }
                                // A row still present on the server is also deleted once isTimeOut
                                // reports true.
                                if (gameRecommendTable.isTimeOut()) {
                                    gameRecommendTable.delete();
                                    iterator.remove();
                                }
                            }

                            // Second pass looks up each server entry by server id, then either
                            // refreshes the stored row or inserts a new one.
                            for (GameRecommendInfo gameRecommendInfo : gameRecommendList) {
                                HomeGameRecommendTable gameRecommendTable = SQLite.select().from(HomeGameRecommendTable.class).where(HomeGameRecommendTableAdapter.serverId.eq(gameRecommendInfo.getId())).querySingle();
                                if (gameRecommendTable != null) { //更新时间
                                    // A row is written only when its begin or end time changed; it
                                    // then gets the new times and show is reset to 0.
                                    if (gameRecommendTable.getBeginAt() != gameRecommendInfo.getBeginAt()
                                            || gameRecommendTable.getEndAt() != gameRecommendInfo.getEndAt()) {
                                        gameRecommendTable.setBeginAt(gameRecommendInfo.getBeginAt());
                                        gameRecommendTable.setEndAt(gameRecommendInfo.getEndAt());
                                        gameRecommendTable.setShow(0);
                                        gameRecommendTable.update();
                                    }
                                } else {
                                    // New rows start with show set to 0, the same value the
                                    // refresh above writes.
                                    new HomeGameRecommendTable(
                                            gameRecommendInfo.getId(),
                                            gameRecommendInfo.getGameId(),
                                            gameRecommendInfo.getAnimationUrl(),
                                            gameRecommendInfo.getBeginAt(),
                                            gameRecommendInfo.getEndAt(),
                                            gameRecommendInfo.getWeight(),
                                            gameRecommendInfo.getRegion(),
                                            0
                                    ).insert();
                                    // Called with the animation URL; the returned value is not
                                    // used.
                                    HomeGameDownloadManager.getInstance().isZipReady(gameRecommendInfo.getAnimationUrl());
                                    // The loop stops after the first insert, so each sync adds at
                                    // most one row. For a list [A stored, B new, C new], A is
                                    // refreshed and B is inserted, but C is not reached until a
                                    // later sync.
                                    break;
                                }
                            }

                            // Runs inside the transaction after both passes, on the transaction's
                            // thread rather than the caller's.
                            if (callbackDownGame != null) {
                                callbackDownGame.callback();
                            }
                        }
                    })
                    .build()
                    .execute();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Deletes every recommendation row synchronously on the calling thread.
     */
    public void clearRecommendGames() {
        SQLite.delete(HomeGameRecommendTable.class).execute();
    }

    /**
     * Passing false orders by playTime descending, so the most recently played game comes first.
     */
    public List<HomeInfoBeanTable> queryAllHomeInfo() {
        return SQLite.select().from(HomeInfoBeanTable.class).orderBy(HomeInfoBeanTableAdapter.PLAY_TIME, false).queryList();
    }

    /**
     * Upserts by game id with the current wall-clock millis. The insert or update is queued
     * asynchronously, so it may not be visible yet when this returns. If an exception is thrown,
     * the application database is initialized again and then the stack trace is printed.
     */
    public void recordPlayTime(String gameId) {
        try {
            HomeInfoBeanTable table = queryHomeInfoByGameId(gameId);
            if (table == null) {
                HomeInfoBeanTable infoBeanTable = new HomeInfoBeanTable(gameId, System.currentTimeMillis());
                infoBeanTable.async().insert();
            } else {
                table.playTime = System.currentTimeMillis();
                table.async().update();
            }

        } catch (Exception e) {
            StreamingApplication.getInstance2().initDb(StreamingApplication.getInstance2());
            e.printStackTrace();
        }

    }

    /**
     * Returns the first row whose gameId matches, or null when there is none.
     */
    public HomeInfoBeanTable queryHomeInfoByGameId(String gameId) {
        return SQLite.select().from(HomeInfoBeanTable.class).where(HomeInfoBeanTableAdapter.GAME_ID.eq(gameId)).querySingle();
    }

    /**
     * Package-private callback invoked at the end of the sync transaction.
     */
    interface CallbackDownGame {
        void callback();
    }
}
