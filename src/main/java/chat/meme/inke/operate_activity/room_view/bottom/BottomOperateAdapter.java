/*
 * Builds the live room's bottom bar of operate entries. The adapter holds LiveRoomActBean
 * activities and draws each one with a view class chosen from its LiveRoomJumpType.
 * onCreateViewHolder picks that view by type and inserts it as child 0 of an inflated frame;
 * FunViewHolder takes that child, and bindData casts it back using the same type tests, so the two
 * chains must stay in step. setData must run before views are created, because LUDO's view choice
 * reads wheelType and allowRedEnvelope. For bet games, bindData registers a progress bar and mark
 * view per gameId in shared maps, which updateDownloadProgress and setDownloadVisibility then
 * drive.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import agent.AgentManager;
import betgame.BetGameOperateView;
import app.config.AppState;
import app.room.operate.RoomBottomOperateManager;
import app.util2.DisplayUtil;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.game.cocos_game.GameOpenHelper;
import chat.meme.inke.game.cocos_game.bet_common.BetOperateView;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.manager.wheel.LuckyWheelView;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.operate_activity.room_view.box.RoomBoxOperateView;
import chat.meme.inke.operate_activity.room_view.mora_dice.RoomMoraOperateView;
import chat.meme.inke.operate_activity.room_view.normal.RoomNormalOperateView;
import chat.meme.inke.operate_activity.room_view.redbag.RoomRedBagOperateView;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.GameDownloadLoadingView;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import room.party.PartyStoreEntryView;

public class BottomOperateAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; setData replaces it with a fresh copy, while setActivities overwrites its
     * contents in place.
     */
    private List<LiveRoomActBean> activities;
    private OnBottomOperateClickListener clickListener;
    private AgentManager operateCallback;
    private boolean allowRedEnvelope;
    private long ownerId;
    private long roomId;
    /**
     * Activity id whose normal-type entry gets setupTextStyle in bindData; stays 0 until
     * setHighlightId is called.
     */
    private long highlightId;
    /**
     * Cell width is a fifth of the screen's short side minus 20dp; with a 1080px short side at
     * density 3 this is (1080 - 60) / 5 = 204px.
     */
    private int itemWidth;
    private LuckyWheelView.ShareInfo2 wheelConfig;
    /**
     * Game mark view per gameId, filled by bindData for ROOM_MEME_GAME entries so download
     * callbacks can reach the cell.
     */
    private Map<String, View> activityViews = new ConcurrentHashMap<>();
    /**
     * Progress bar per gameId, registered next to activityViews; binding another cell with the
     * same gameId overwrites the earlier entry.
     */
    private Map<String, GameDownloadLoadingView> downloadLoadingViews = new ConcurrentHashMap<>();
    /**
     * Last reported percentage per gameId, kept so a cell bound after a download started can
     * replay it; setDownloadVisibility removes the entry.
     */
    private Map<String, Integer> downloadProgress = new ConcurrentHashMap<>();
    /**
     * Set only through setData; onCreateViewHolder tests it with isType8 to decide whether LUDO
     * gets a RoomNormalOperateView.
     */
    private int wheelType;

    public BottomOperateAdapter(boolean allowRedEnvelope, OnBottomOperateClickListener clickListener, AgentManager operateCallback) {

        this.allowRedEnvelope = allowRedEnvelope;
        activities = new ArrayList<>();
        this.clickListener = clickListener;
        itemWidth = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(20.0F)) / 5;
        this.operateCallback = operateCallback;
    }

    /**
     * 解析 gameId
     */
    private String parseGameId(String extension) {
        // An empty or unparseable extension yields "0"; a parsed object returns its gameId field
        // unchanged.
        if (TextUtils.isEmpty(extension)) {
            return "0";
        }
        InteractionListInfo crashRoomInfo = JsonUtils.fromJsonString(extension, InteractionListInfo.class);
        if (crashRoomInfo != null) {
            return crashRoomInfo.gameId;
        }
        return "0";
    }

    /**
     * 解析互动游戏信息
     */
    private InteractionListInfo parseInteractionInfo(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Returns null for an empty extension, otherwise whatever JsonUtils produces for the JSON,
        // which bindData null-checks before use.
        return JsonUtils.fromJsonString(extension, InteractionListInfo.class);
    }

    @Override
    public int getItemCount() {
        return activities == null ? 0 : activities.size();
    }

    /**
     * Copies a non-empty list into the existing one; null or empty input keeps the current
     * entries. Nothing is notified, so the caller must refresh the RecyclerView.
     */
    public void setActivities(List<LiveRoomActBean> remoteItem) {
        if (remoteItem != null && remoteItem.size() > 0) {
            activities.clear();
            activities.addAll(remoteItem);
        }
    }

    /**
     * Applies one visibility to both the progress bar and the mark view registered under this key,
     * which must be the gameId string bindData used; each view is touched only if its visibility
     * differs.
     */
    public void setDownloadVisibility(String gameType, int visibility) {

        // The download has ended, so bindData must not show its last progress again.
        downloadProgress.remove(gameType);

        // 下载进度条
        if (downloadLoadingViews.containsKey(gameType)) {
            GameDownloadLoadingView loadingView = downloadLoadingViews.get(gameType);
            if (loadingView.getVisibility() != visibility) {
                loadingView.setVisibility(visibility);
            }

        }

        // 游戏标记图
        if (activityViews.containsKey(gameType)) {
            View markView = activityViews.get(gameType);
            if (markView.getVisibility() != visibility) {
                markView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Guards against binding while the list is empty, where get(position) would throw.
        if (activities == null || activities.isEmpty()) {
            return;
        }

        // Any exception from the casts or binding is printed and swallowed, leaving the cell
        // partly bound instead of crashing the list.
        try {

            LiveRoomActBean bean = activities.get(position);
            ((FunViewHolder) holder).bindData(bean);

            // 点击事件
            View operateView = ((FunViewHolder) holder).getOperateView();
            // The listener and bean are attached after bindData, so every rebind points the view
            // at the current position's bean.
            if (operateView != null && operateView instanceof BaseRoomOperateView) {
                ((BaseRoomOperateView) operateView)
                        .setOnSubViewClickListener(clickListener);
                ((BaseRoomOperateView) operateView).setActBean(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only when stable ids are enabled on the adapter.
        return activities.get(position).id;
    }

    /**
     * Because every position is its own view type, a holder is only reused for the same position,
     * so each cell keeps the view built for its own bean.
     */
    @Override
    public int getItemViewType(int position) {

        // viewType 即位置，onCreateViewHolder 按位置取数据
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The jump type decides which operate view is built; bindData later casts child 0 using
        // the same tests in the same order.
        LiveRoomJumpType typeCode = activities.get(viewType).activityCode();
        FrameLayout view = (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_live_bottom_operate, parent, false);

        // The inner view is a square 17dp narrower than the cell, and the cell adds 28dp for the
        // label; with itemWidth 204px at density 3 the square is 153px and the cell is 237px tall.
        int width = itemWidth - DisplayUtil.dpToPx(17.0F);
        int height = width + DisplayUtil.dpToPx(28.0F);
        view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, height));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width, width);
        // The square is pinned to the top centre, leaving room beneath it for the label from the
        // inflated layout.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = DisplayUtil.dpToPx(6.0F);
        params.bottomMargin = DisplayUtil.dpToPx(8.0F);

        // Every branch adds its view at index 0, which is where FunViewHolder reads operateView
        // from.
        if (typeCode == LiveRoomJumpType.PINKBOX) {

            RoomBoxOperateView boxOperateView = new RoomBoxOperateView(parent.getContext());
            boxOperateView.setLayoutParams(params);
            boxOperateView.setOnSubViewClickListener(clickListener);
            boxOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(boxOperateView, 0);

        } else if (typeCode == LiveRoomJumpType.OKLAMP
                || typeCode == LiveRoomJumpType.LIVE_ROOM_GAME
                || typeCode == LiveRoomJumpType.MYFAMILY
                || typeCode == LiveRoomJumpType.ROOM_GAME_PREFIX
                || typeCode == LiveRoomJumpType.SELVANIA
                || typeCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
                || typeCode == LiveRoomJumpType.ALL_ACTIVITY) {

            // 普通房间内操作内容
            RoomNormalOperateView roomNormalOperateView = new RoomNormalOperateView(parent.getContext());
            roomNormalOperateView.setLayoutParams(params);
            roomNormalOperateView.setOnSubViewClickListener(clickListener);
            roomNormalOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(roomNormalOperateView, 0);

        } else if (typeCode == LiveRoomJumpType.REDENVELOPE_V2) {

            // 红包
            RoomRedBagOperateView roomOperateView = new RoomRedBagOperateView(parent.getContext());
            roomOperateView.setLayoutParams(params);
            roomOperateView.setOnSubViewClickListener(clickListener);
            roomOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(roomOperateView, 0);

        } else if (typeCode == LiveRoomJumpType.JEWEL_RED_PACKET) {

            // 红包
            RoomRedBagOperateView roomOperateView = new RoomRedBagOperateView(parent.getContext());
            roomOperateView.setLayoutParams(params);
            roomOperateView.setOnSubViewClickListener(clickListener);
            roomOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(roomOperateView, 0);

        } else if (typeCode == LiveRoomJumpType.MORA || typeCode == LiveRoomJumpType.DICE) {

            // 猜拳、骰子
            RoomMoraOperateView roomOperateView = new RoomMoraOperateView(parent.getContext());
            roomOperateView.setLayoutParams(params);
            roomOperateView.setOnSubViewClickListener(clickListener);
            roomOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(roomOperateView, 0);

        } else if(typeCode == LiveRoomJumpType.LUDO && allowRedEnvelope && AppState.FlagMatchers.isType8(wheelType)) {

            // LUDO gets a normal view only when red envelopes are allowed and wheelType passes
            // isType8; otherwise it falls through to the later tests, which is why bindData checks
            // instanceof before binding it.
            RoomNormalOperateView roomOperateView = new RoomNormalOperateView(parent.getContext());
            roomOperateView.setLayoutParams(params);
            roomOperateView.setOnSubViewClickListener(clickListener);
            roomOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(roomOperateView, 0);

        } else if (typeCode == LiveRoomJumpType.LUCKYWHEEL) {

            LuckyWheelView luckyWheelView = new LuckyWheelView(parent.getContext());
            luckyWheelView.setLayoutParams(params);
            luckyWheelView.setOnSubViewClickListener(clickListener);
            luckyWheelView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(luckyWheelView, 0);

        } else if (typeCode == LiveRoomJumpType.ROOM_BOTTOM_MORE_GAME) {

            RoomMoreGameOperateView roomMoreGameOperateView = new RoomMoreGameOperateView(parent.getContext());
            roomMoreGameOperateView.setLayoutParams(params);
            roomMoreGameOperateView.setOnSubViewClickListener(clickListener);
            roomMoreGameOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(roomMoreGameOperateView, 0);

        } else if (GameOpenHelper.isSupportedGame(typeCode)) {

            // This branch is reached only by types not matched above, since isSupportedGame is
            // tested after the specific types.
            BetOperateView crashOperateView = new BetOperateView(parent.getContext());
            crashOperateView.setLayoutParams(params);
            crashOperateView.setOnSubViewClickListener(clickListener);
            crashOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(crashOperateView, 0);

        } else if (typeCode == LiveRoomJumpType.MULTICHATSHOP) {

            PartyStoreEntryView multichatShopView = new PartyStoreEntryView(parent.getContext());
            multichatShopView.setLayoutParams(params);
            multichatShopView.setOnSubViewClickListener(clickListener);
            multichatShopView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(multichatShopView, 0);

        }  else if (typeCode == LiveRoomJumpType.ROOM_MEME_GAME || typeCode == LiveRoomJumpType.ROOM_NEW_BET_GAME) {

            BetGameOperateView crashOperateView = new BetGameOperateView(parent.getContext());
            crashOperateView.setLayoutParams(params);
            crashOperateView.setOnSubViewClickListener(clickListener);
            crashOperateView.setDestroyDetachedFromWindow(false);
            ((ViewGroup) view).addView(crashOperateView, 0);

        }else {

            // Unknown types still get a child at index 0, so the holder has a view; bindData has
            // no branch for them and sets only the label and tag.
            ImageView emptyView = new ImageView(parent.getContext());
            ((ViewGroup) view).addView(emptyView, 0);

        }

        return new FunViewHolder(view);
    }

    /**
     * Replaces the list with a copy when items is non-null (an empty list clears it) and stores
     * the room context that bindData and onCreateViewHolder read later. It does not notify the
     * RecyclerView.
     */
    public void setData(List<LiveRoomActBean> items, long ownerId, long roomId, int wheelType, LuckyWheelView.ShareInfo2 wheelConfig) {
        if (items != null) {
            this.activities = new ArrayList<>();
            this.activities.addAll(items);
        }
        this.ownerId = ownerId;
        this.roomId = roomId;
        this.wheelConfig = wheelConfig;
        this.wheelType = wheelType;
    }

    /**
     * Stores the percentage first so a cell bound later can replay it, then updates and reveals
     * the progress bar and mark view registered under this key, if any; for example, 40 is shown
     * as "40%". bindData calls this itself to restore stored progress.
     */
    public void updateDownloadProgress(String gameType, int progress) {

        downloadProgress.put(gameType, progress);

        // 下载进度条
        if (downloadLoadingViews.containsKey(gameType)) {

            GameDownloadLoadingView loadingView = downloadLoadingViews.get(gameType);
            loadingView.updateProgress(progress, progress + "%");
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }

        }

        // 游戏标记图
        if (activityViews.containsKey(gameType)) {

            View markView = activityViews.get(gameType);
            if (markView.getVisibility() != View.VISIBLE) {
                markView.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setHighlightId(long highlightId) {
        this.highlightId = highlightId;
    }

    /**
     * Wraps the inflated frame; the operate view is whatever onCreateViewHolder inserted at index
     * 0.
     */
    public class FunViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private TextView tagView;

        private View operateView;

        public FunViewHolder(View itemView) {
            super(itemView);

            operateView = ((ViewGroup) itemView).getChildAt(0);
            labelView = itemView.findViewById(R.id.bottom_label_view);
            tagView = itemView.findViewById(R.id.operate_right_tag);
        }

        public void bindData(LiveRoomActBean entity) {
            LiveRoomJumpType typeCode = entity.activityCode();
            // Red point state comes from RoomBottomOperateManager using the bean's redTime and id;
            // ROOM_BOTTOM_MORE_GAME uses isHasRed instead, and MULTICHATSHOP sets no red point.
            boolean showRed = RoomBottomOperateManager.getInstance().shouldShowRedPoint(entity.redTime, String.valueOf(entity.id));

            // The name is set first so the game branches can replace it with gameName when it is
            // empty.
            labelView.setText(entity.name);


            // Each cast relies on onCreateViewHolder having built the matching view for this type;
            // a mismatch throws ClassCastException, which onBindViewHolder catches.
            if (typeCode == LiveRoomJumpType.PINKBOX) {

                ((RoomBoxOperateView) operateView).bindData(entity);
                ((RoomBoxOperateView) operateView).setRedPointVisible(showRed);

            } else if (typeCode == LiveRoomJumpType.OKLAMP
                    || typeCode == LiveRoomJumpType.LIVE_ROOM_GAME
                    || typeCode == LiveRoomJumpType.MYFAMILY
                    || typeCode == LiveRoomJumpType.ROOM_GAME_PREFIX
                    || typeCode == LiveRoomJumpType.SELVANIA
                    || typeCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
                    || typeCode == LiveRoomJumpType.ALL_ACTIVITY) {

                ((RoomNormalOperateView) operateView).bind(entity);
                ((RoomNormalOperateView) operateView).setRedPointVisible(showRed);

                // 名称为空时使用游戏名
                if ((typeCode == LiveRoomJumpType.ROOM_GAME_PREFIX
                        || typeCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
                        || typeCode == LiveRoomJumpType.LIVE_ROOM_GAME
                ) && !TextUtils.isEmpty(entity.extension)) {
                    InteractionListInfo countdownRoundEntity = parseInteractionInfo(entity.extension);
                    if (TextUtils.isEmpty(entity.name) && countdownRoundEntity != null) {
                        labelView.setText(countdownRoundEntity.gameName);
                    }
                }

                // Only the entry whose id matches highlightId gets the special text style; nothing
                // here resets the style on other entries.
                if (entity.id == highlightId) {
                    ((RoomNormalOperateView) operateView).setupTextStyle();
                }

            } else if (typeCode == LiveRoomJumpType.REDENVELOPE_V2
                    || typeCode == LiveRoomJumpType.JEWEL_RED_PACKET) {

                ((RoomRedBagOperateView) operateView)
                        .setup(allowRedEnvelope, roomId, ownerId, entity);
                ((RoomRedBagOperateView) operateView).setRedPointVisible(showRed);

            } else if (typeCode == LiveRoomJumpType.MORA
                    || typeCode == LiveRoomJumpType.DICE) {

                ((RoomMoraOperateView) operateView)
                        .bind(false, ownerId, roomId, entity, operateCallback);
                ((RoomMoraOperateView) operateView).setRedPointVisible(showRed);

            } else if (typeCode == LiveRoomJumpType.LUDO) {

                // Guarded because LUDO has a RoomNormalOperateView only when its creation
                // condition held.
                if (operateView instanceof RoomNormalOperateView) {
                    ((RoomNormalOperateView) operateView).bind(entity);
                    ((RoomNormalOperateView) operateView).setRedPointVisible(showRed);
                }

            } else if (typeCode == LiveRoomJumpType.LUCKYWHEEL) {

                ((LuckyWheelView) operateView).bind(entity, false, ownerId, wheelConfig);
                ((LuckyWheelView) operateView).setRedPointVisible(showRed);

            } else if (typeCode == LiveRoomJumpType.ROOM_BOTTOM_MORE_GAME) {

                ((RoomMoreGameOperateView) operateView).setActivityBean(entity);
                ((RoomMoreGameOperateView) operateView).setRedPointVisible(entity.isHasRed);

            } else if (GameOpenHelper.isSupportedGame(typeCode)) {

                ((RoomNormalOperateView) operateView).bind(entity);
                ((RoomNormalOperateView) operateView).setRedPointVisible(showRed);

            } else if (typeCode == LiveRoomJumpType.MULTICHATSHOP) {

                ((PartyStoreEntryView) operateView).bindRoomBean(entity);

            } else if (typeCode == LiveRoomJumpType.ROOM_MEME_GAME || typeCode == LiveRoomJumpType.ROOM_NEW_BET_GAME) {

                // May be null for an empty extension and is passed to bindGame as is.
                InteractionListInfo interactionListInfo = parseInteractionInfo(entity.extension);
                ((BetGameOperateView) operateView).bindGame(entity, interactionListInfo);
                ((BetGameOperateView) operateView).setRedPointVisible(showRed);

                if (TextUtils.isEmpty(entity.name) && interactionListInfo != null) {
                    labelView.setText(interactionListInfo.gameName);
                }

                // ROOM_NEW_BET_GAME cells skip download tracking, so download callbacks never
                // reach them.
                if (typeCode != LiveRoomJumpType.ROOM_NEW_BET_GAME) {

                    // The same gameId keys both view maps and downloadProgress; an empty extension
                    // registers under "0".
                    String gameId = parseGameId(entity.extension);

                    // 按 gameId 记录进度条和游戏标记图
                    downloadLoadingViews.put(gameId, ((BetGameOperateView) operateView).getProgressView());

                    activityViews.put(gameId, ((BetGameOperateView) operateView).getGameMarkView());

                    // Replays progress reported before this cell was bound; once
                    // setDownloadVisibility has removed the entry, nothing is replayed.
                    Integer storedProgress = downloadProgress.get(gameId);
                    if (storedProgress != null) {
                        updateDownloadProgress(gameId, storedProgress);
                    }
                }
            }

            // A flag of 0 hides the tag, 1 shows the new badge and 2 the hot badge; any other
            // value leaves the tag as it was.
            int tag = entity.flag;
            if (tagView != null) {
                if (tag == 0) {
                    tagView.setVisibility(View.GONE);
                } else if (tag == 1) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setBackgroundResource(R.drawable.bg_live_operate_tag_new);
                    tagView.setText(itemView.getContext().getString(R.string.ktv_play_new));
                } else if (tag == 2) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setBackgroundResource(R.drawable.bg_live_operate_tag_hot);
                    tagView.setText(itemView.getContext().getString(R.string.ktv_play_hot));
                }
            }
        }


        /**
         * Re-reads child 0 if the constructor found none.
         */
        public View getOperateView() {
            if (operateView == null) {
                operateView = ((ViewGroup) itemView).getChildAt(0);
            }
            return operateView;
        }
    }
}
