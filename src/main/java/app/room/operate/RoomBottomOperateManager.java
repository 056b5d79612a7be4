/*
 * Tracks state for the live room's bottom operation entries: red-dot counts per name held in
 * memory, a fixed whitelist of jump types used to filter activity lists, and show-once flags
 * stored through RoomOperateSpHelper. shouldShowRedPoint parses a broadcast JSON payload and
 * checks that the current time lies inside its begin–end window and that the flag for that window
 * and key is unset. markRedPointShown parses the same payload and sets that flag, so a dot stays
 * hidden for the rest of that window. showBubble pops a tooltip above an anchor view and stores
 * the payload's version in preferences.
 */
package app.room.operate;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.layout.ActPopupWindow;
import app.layout.Direction;
import app.message.BroadcastMessage2;
import app.util2.DisplayUtil;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.game.cocos_game.GameOpenHelper;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.bubble.BubbleLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomBottomOperateManager {
    /**
     * Only a count above zero means a dot is shown, so putRedPoint(name, 0) hides a dot without
     * removing its key.
     */
    private Map<String, Integer> redPointCounts = new HashMap<>();
    /**
     * Created when the class loads; the private constructor fills operateTypes before getInstance
     * can return the instance.
     */
    private static RoomBottomOperateManager instance = new RoomBottomOperateManager();

    /**
     * containsKey is checked first, so an unknown name returns false before get is unboxed.
     */
    public boolean hasRedPoint(String operateName) {
        if (redPointCounts == null) {
            return false;
        }
        return redPointCounts.containsKey(operateName) && redPointCounts.get(operateName) > 0;
    }

    /**
     * Stores the show-once flag under key plus the payload's raw beginTime and endTime, the same
     * triple that shouldShowRedPoint checks. Empty input returns early, and any exception while
     * parsing is printed and swallowed, leaving the flag unset.
     */
    public void markRedPointShown(String result, String key) {
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }

            BroadcastMessage2 message = JsonUtils.fromJsonString(result, BroadcastMessage2.class);
            RoomOperateSpHelper.markShown(message.beginTime, message.endTime, key);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests membership with List.contains, so it relies on equals, and the order of operateTypes
     * does not matter.
     */
    public boolean isOperateType(LiveRoomJumpType type) {
        return operateTypes.contains(type);
    }

    /**
     * Although it is declared after the methods, this initializer runs before the constructor body
     * calls initOperateTypes, because instance field initializers come first.
     */
    private List<LiveRoomJumpType> operateTypes = new ArrayList<>();

    private RoomBottomOperateManager() {
        initOperateTypes();
    }

    /**
     * initOperateTypes is called only from the constructor, and addAll copies whatever
     * GameOpenHelper.getGames returns at that moment, so games listed later are not picked up.
     */
    private void initOperateTypes() {
        operateTypes.add(LiveRoomJumpType.PINKBOX);
        operateTypes.add(LiveRoomJumpType.OKLAMP);
        operateTypes.add(LiveRoomJumpType.LIVE_ROOM_GAME);
        operateTypes.add(LiveRoomJumpType.MORA);
        operateTypes.add(LiveRoomJumpType.DICE);
        operateTypes.add(LiveRoomJumpType.LUDO);
        operateTypes.add(LiveRoomJumpType.SELVANIA);
        operateTypes.add(LiveRoomJumpType.LUCKYWHEEL);
        operateTypes.add(LiveRoomJumpType.MULTICHATSHOP);
        operateTypes.add(LiveRoomJumpType.MYFAMILY);
        operateTypes.add(LiveRoomJumpType.ROOM_MEME_GAME);
        operateTypes.add(LiveRoomJumpType.ROOM_THIRD_GAME);
        operateTypes.add(LiveRoomJumpType.ROOM_NEW_BET_GAME);
        operateTypes.add(LiveRoomJumpType.ROOM_GAME_PREFIX);
        operateTypes.addAll(Collections.unmodifiableList(GameOpenHelper.getGames()));
        operateTypes.add(LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX);
        operateTypes.add(LiveRoomJumpType.ALL_ACTIVITY);
        operateTypes.add(LiveRoomJumpType.JEWEL_RED_PACKET);
        operateTypes.add(LiveRoomJumpType.GAMESPREAD);
    }

    public static RoomBottomOperateManager getInstance() {
        return instance;
    }

    /**
     * Recreates the map if it is null; a second put with the same name replaces the earlier count.
     */
    public void putRedPoint(String operateName, int count) {
        if (redPointCounts == null) {
            redPointCounts = new HashMap<>();
        }
        redPointCounts.put(operateName, count);
    }


    public void clearRedPoints() {
        if (redPointCounts != null) {
            redPointCounts.clear();
        }
    }

    /**
     * Returns 1 as soon as any count is above zero, otherwise 0; for example, counts a=0 and b=3
     * give 1.
     */
    public int getRedPointState(boolean isPk) {
        if (redPointCounts == null) {
            return 0;
        }
        for (Integer count : redPointCounts.values()) {
            if (count > 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns true only when result parses, the current time lies inside the window with both ends
     * included, and the show-once flag for that window and key is not set. An empty, null-parsing
     * or failing payload yields false.
     */
    public boolean shouldShowRedPoint(String result, String key) {
        boolean res = false;
        try {
            if (!TextUtils.isEmpty(result)) {
                BroadcastMessage2 message = JsonUtils.fromJsonString(result, BroadcastMessage2.class);
                if (message == null) {
                    return false;
                }
                // beginTime and endTime are scaled by 1000 and passed through
                // RtmRoomManager.toRelativeTime before being compared with
                // System.currentTimeMillis; for example, begin 100 and end 200 enter the
                // conversion as 100000 and 200000.
                long beginRelative = RtmRoomManager.toRelativeTime(message.beginTime * 1000L);
                long endRelative = RtmRoomManager.toRelativeTime(message.endTime * 1000L);
                long currentTime = System.currentTimeMillis();
                if (currentTime >= beginRelative && currentTime <= endRelative) {
                    Log.d("RoomBottomOperate", "handleSubViewRedPoint: isShowed =" + RoomOperateSpHelper.isShown(message.beginTime, message.endTime, key));
                    res = !(RoomOperateSpHelper.isShown(message.beginTime, message.endTime, key));
                }
                Log.d("RoomBottomOperate", "handleSubViewRedPoint: begin=" + beginRelative + " , end=" + endRelative + " , current= " + currentTime + ", key =" + key);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }


    /**
     * Zero width leaves the arrow where the builder put it. In the new version the arrow sits 80%
     * along the bubble, in the old one at 20%: a width of 300 gives 300 - 60 = 240 versus 60. The
     * bubble is made visible in both cases.
     */
    private static void adjustBubbleWidth(BubbleLayout bubbleLayout, boolean isNewVersion) {
        int width = bubbleLayout.getWidth();
        if (width != 0) {
            if (isNewVersion) {
                bubbleLayout.setArrowPosition(width - width * 20 / 100);
            } else {
                bubbleLayout.setArrowPosition((float) (width * 0.2));
            }
        }
        bubbleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns without showing anything when data is null. When the newcomer guide has been shown
     * and the first gift click has not happened, it records data.version and returns without
     * showing the bubble.
     */
    public void showBubble(View anchor, String text, boolean isNewVersion, BroadcastMessage2 data) {
        if (data == null) return;
        if (SettingsHandler.isNewcomerGuideShown() && !SettingsHandler.isFirstGiftClick()) {
            //如果是新手，此时不弹气泡，但版本号要记录
            RoomOperateSpHelper.setRoomMoreVersion(data.version);
            return;
        }

        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        ActPopupWindow.ActPopupBuilder builder = new ActPopupWindow.ActPopupBuilder(BaseApplication.getAppContext(), R.layout.item_bubble);
        builder.setDirection(Direction.BOTTOM);
        // offset is 10 dp in pixels. The arrow height is offset, its width 1.5 times offset and
        // its margin 3.5 times offset, and the maximum width is 14 times offset: an offset of 30
        // px gives a 30 by 45 arrow, a margin of 105 and a maximum width of 420.
        int offset = DisplayUtil.dpToPx(10.0F);
        builder.setArrowHeight(offset);
        builder.setArrowWidth(offset * 15 / 10);
        builder.setArrowMargin(offset * 35 / 10);
        builder.setMaxWidth(offset * 14);

        builder.setDuration(10000L);
        builder.setText(text);
        ActPopupWindow window = builder.build();
        final BubbleLayout bubbleView = window.getBubbleLayout();

        // The bubble stays invisible until adjustBubbleWidth has placed the arrow, so it never
        // appears with the arrow in the wrong spot.
        bubbleView.setVisibility(View.INVISIBLE);
        // Gravity 0 uses absolute window coordinates: x moves left by offset plus half the anchor
        // width, and the top sits one anchor height plus offset above the anchor's top edge.
        window.showAtLocation(
                anchor,
                0,
                location[0] - offset - anchor.getWidth() / 2,
                location[1] - anchor.getHeight() - offset
        );

        // post queues the adjustment on the view's message queue, so it runs after layout has
        // given the bubble a width.
        bubbleView.post(() -> adjustBubbleWidth(bubbleView, isNewVersion));
        RoomOperateSpHelper.setRoomMoreVersion(data.version);

    }

    /**
     * Removes in place, through the iterator, every activity whose activityCode is not in
     * operateTypes, then returns the same list. Null and empty lists come back as they are. The
     * list must support Iterator.remove.
     */
    public List<LiveRoomActBean> filterActivities(List<LiveRoomActBean> activitys) {
        if (activitys == null || activitys.isEmpty()) {
            return activitys;
        }
        Iterator<LiveRoomActBean> it = activitys.iterator();
        while (it.hasNext()) {
            LiveRoomActBean activity = it.next();
            if (!isOperateType(activity.activityCode())) {
                it.remove();
            }
        }
        return activitys;
    }
}
