/*
 * Runs a timed series of game recommendation messages in a live room. Once the stream is ready it
 * waits 30 seconds, picks a random room bean from GameRecommendSender's shared liveRoomBeans list
 * and reads the game details from its JSON extension. It then sends the first recommendation at
 * once and schedules three more. The messages mix in random robot name ids and game numbers taken
 * from comma-separated string resources. Leaving the room or releasing resources removes the start
 * task and the box tasks from the last run.
 */
package chat.meme.inke.live.biz_layers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;

import gift.GiftManager;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import live.gamenotice.GameRecommendSender;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ReactionGameGuideBizLayer extends BaseBizLayer {

    /**
     * Kept so onLeaveRoom and onReleaseResource can cancel the 30-second start before it fires.
     */
    private Runnable showGuideTask;

    /**
     * Static, so it is shared by every instance and replaced each time a layer is constructed;
     * gameNums works the same way.
     */
    private static List<String> robotNameIds;

    private static List<String> gameNums;

    private GameRecommendSender gameBoxManager = new GameRecommendSender();

    private LiveRoomActBean roomBean;

    public ReactionGameGuideBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
        robotNameIds = Arrays.asList(activity.getString(R.string.game_box_robot_nameid).split(","));
        gameNums = Arrays.asList(activity.getString(R.string.game_box_num).split(","));
    }

    private Runnable showGuideTask() {
        Runnable r = this::showGameBoxGuide;
        // The 30 seconds count from onLiveReady; the later boxes are timed from when this runnable
        // runs.
        postDelayed(r, 30 * 1000L);
        return r;
    }

    private String randomGameNum() {
        if (gameNums == null || gameNums.isEmpty()) return "";
        // nextInt(size) yields 0 to size-1, so with three numbers the index is 0, 1 or 2; an empty
        // or null list gives "" instead.
        return gameNums.get(new Random().nextInt(gameNums.size()));
    }

    private LiveRoomActBean randomRoom() {
        if (GameRecommendSender.liveRoomBeans == null || GameRecommendSender.liveRoomBeans.isEmpty())
            return null;
        Random r = new Random();
        int whichRoom = r.nextInt(GameRecommendSender.liveRoomBeans.size());
        return GameRecommendSender.liveRoomBeans.get(whichRoom);
    }

    private String randomRobotName() {
        if (robotNameIds == null || robotNameIds.isEmpty()) return "";
        Random r = new Random();
        int toR = r.nextInt(robotNameIds.size());
        return robotNameIds.get(toR);
    }

    /**
     * Overwritten on every showGameBoxGuide run, so only the latest set of tasks can be removed.
     */
    private Runnable box2Task, box3Task, box4Task;

    private void showGameBoxGuide() {
        roomBean = randomRoom();
        // With no room beans nothing is sent and no later boxes are scheduled; a null
        // ExtensionInfo below ends the run the same way.
        if (roomBean == null) return;

        final ExtensionInfo info = JsonUtils.fromJsonString(
                roomBean.extension, ExtensionInfo.class
        );
        if (info == null) return;
        final String gameName = info.getLocalizedGameName();

        if (gameBoxManager != null) {
            gameBoxManager.sendGameRecommend("liveroom_game_box1",
                    info.getGameId(), info.getGameType(), info.getVersion(),
                    new String[]{randomGameNum(),gameName}
            );
        }

        // Delays count from this run, which itself starts 30 seconds after live ready: box2 at 90
        // s (2 min overall), box3 at 180 s (3.5 min) and box4 at 300 s (5.5 min). The random
        // values are picked now, not when each task fires.
        box2Task = scheduleGameBox(90 * 1000L, "liveroom_game_box2",
                info.getGameId(), info.getGameType(), info.getVersion(),
                new String[]{randomRobotName(),randomGameNum()});

        box3Task = scheduleGameBox(3 * 60 * 1000L, "liveroom_game_box3",
                info.getGameId(), info.getGameType(), info.getVersion(),
                new String[]{randomRobotName(),randomGameNum(),gameName});

        box4Task = scheduleGameBox(5 * 60 * 1000L, "liveroom_game_box4",
                info.getGameId(), info.getGameType(), info.getVersion(),
                new String[]{gameName});
    }

    private void sendGameBox(String gameBoxName, String gameId, String gameType, int gameVer, Object[] robotNames) {
        if (gameBoxManager != null) {
            gameBoxManager.sendGameRecommend(gameBoxName, gameId, gameType, gameVer, robotNames);
        }
    }

    private Runnable scheduleGameBox(long delayMillis, final String gameBoxName,
                                     final String gameId, final String gameType, final int gameVer,
                                     final Object[] robotNames) {
        // The lambda captures its arguments, so the later message uses the game info and random
        // picks taken at scheduling time.
        Runnable r = () -> sendGameBox(gameBoxName, gameId, gameType, gameVer, robotNames);
        postDelayed(r, delayMillis);
        return r;
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        removeRunnables(showGuideTask, box2Task, box3Task, box4Task);
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
        this.showGuideTask = showGuideTask();
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        removeRunnables(showGuideTask, box2Task, box3Task, box4Task);
        // Besides cancelling the tasks, this also releases the shared GiftManager instance.
        GiftManager.getInstance().release();
    }

    @Override
    public void onUnRegister() {
        onReleaseResource();
    }

    @Override
    public void onViewReady(@NonNull @NotNull View view) {
        super.onViewReady(view);
    }

    public static class Marker {
    }

}
