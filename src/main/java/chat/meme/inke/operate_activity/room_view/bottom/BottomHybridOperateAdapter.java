/*
 * Feeds a RecyclerView with the rows of a live room's bottom operation panel. A FunItem that
 * carries a LiveRoomActBean becomes an activity row; any other becomes a local function row.
 * Because the view type is the position, onCreateViewHolder reads the item at that position to
 * pick the holder and, for activity rows, the operate view class by activity code;
 * onBindViewHolder then fills that holder. setData swaps the list and the room context, and local
 * rows may show a bubble tip whose placement runs over two layout passes. Red point states and
 * per-game download views are kept in adapter maps.
 */
package chat.meme.inke.operate_activity.room_view.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.layout.ActPopupWindow;
import app.layout.Direction;
import app.room.operate.RoomBottomOperateManager;
import agent.AgentManager;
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
import chat.meme.inke.view.bubble.BubbleLayout;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import room.party.PartyStoreEntryView;

import fun.FunItem;
import betgame.BetGameOperateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BottomHybridOperateAdapter extends RecyclerView.Adapter {

    /**
     * Passed to red envelope views when they are set up in RemoteFunViewHolder.bind.
     */
    private boolean isLandscape;
    private List<FunItem> items;
    private int itemWidth;
    /**
     * Handed to mora and dice views when they are bound.
     */
    private AgentManager moraListener;
    private long roomId;
    private long anchorId;
    private LuckyWheelView.ShareInfo2 wheelConfig;
    /**
     * Function types whose row currently shows a red point; filled in FunViewHolder.bind, cleared
     * for a type when its row is clicked, and replaced with an empty map by setData.
     */
    private Map<Integer, Boolean> pointStates;
    /**
     * 标签多功能点击接口
     */
    private OnBottomItemClickListener itemClickListener;
    /**
     * 功能项点击设置
     */
    private OnBottomOperateClickListener operateClickListener;

    /**
     * Activity id of the row drawn with the highlighted text style in RemoteFunViewHolder.bind;
     * starts at -1.
     */
    private long highlightId = -1;


    /**
     * 游戏标记view
     */
    private Map<String, View> gameMarkViews = new ConcurrentHashMap<>();

    /**
     * 进度条view
     */
    private Map<String, GameDownloadLoadingView> progressViews = new ConcurrentHashMap<>();

    private Map<String, Integer> gameCounts = new ConcurrentHashMap<>();

    public BottomHybridOperateAdapter(boolean isLandscape, OnBottomOperateClickListener operateClickListener,
                                      OnBottomItemClickListener itemClickListener,
                                      AgentManager moraListener) {
        this.isLandscape = isLandscape;
        // Starts with an empty list, so nothing is drawn until setData.
        items = new ArrayList<>();
        this.operateClickListener = operateClickListener;
        this.itemClickListener = itemClickListener;
        // Row width is a fifth of the screen's short side after 20dp of margin: a 1080px short
        // side at 3x density gives (1080 - 60) / 5 = 204px, so five rows fill the width in either
        // orientation.
        itemWidth = (DisplayUtil.getShortSide() - DisplayUtil.dpToPx(20.0F)) / 5;
        this.moraListener = moraListener;
        pointStates = new HashMap<>();
    }

    /**
     * Game id used as the key into progressViews and gameMarkViews; an empty extension, or one for
     * which fromJsonString returns null, maps to "0", so such rows share that key.
     */
    private String getGameId(String extension){
        if(TextUtils.isEmpty(extension)) return "0";
        InteractionListInfo interactionListInfo = JsonUtils.fromJsonString(extension, InteractionListInfo.class);
        return interactionListInfo!=null ? interactionListInfo.gameId : "0";
    }

    /**
     * Returns null for an empty extension, otherwise whatever JsonUtils.fromJsonString gives for
     * the JSON.
     */
    private InteractionListInfo parseInteractionInfo(String extension) {
        if(TextUtils.isEmpty(extension)) return null;
        return JsonUtils.fromJsonString(extension, InteractionListInfo.class);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Activity rows report their activity id, local function rows -1.
        return items.get(position).actBean != null ? items.get(position).actBean.id : -1;
    }

    public void setData(List<FunItem> list, long roomId, long anchorId, LuckyWheelView.ShareInfo2 wheelConfig) {
        // The list is copied into a fresh ArrayList, so later changes to the caller's list are not
        // seen. No notify call is made here; the caller refreshes the RecyclerView after this.
        items = new ArrayList<>();
        items.addAll(list);
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.wheelConfig = wheelConfig;
        pointStates = new HashMap<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing to bind while the list is empty.
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            final FunItem item = items.get(position);
            LiveRoomActBean activityBean = item.actBean;
            // The holder class was chosen in onCreateViewHolder from the item at this same
            // position: activity items got a RemoteFunViewHolder, the rest a FunViewHolder.
            if (activityBean != null) {
                ((RemoteFunViewHolder) holder).bind(activityBean);
                View funView = ((RemoteFunViewHolder) holder).getFunView();
                // After the code-specific bind, each BaseRoomOperateView gets the click listener
                // again and the current bean.
                if (funView != null && funView instanceof BaseRoomOperateView) {
                    ((BaseRoomOperateView) funView).setOnSubViewClickListener(operateClickListener);
                    ((BaseRoomOperateView) funView).setActBean(activityBean);
                }
            } else {
                ((FunViewHolder) holder).bind(item);
            }


        } catch (Exception e) {
            // Any exception thrown while binding is printed and swallowed; the row keeps what it
            // showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, which lets onCreateViewHolder look the item up by
        // viewType; a holder is then only reused for the same position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout.LayoutParams params;
        // viewType equals the position (see getItemViewType), so this is the item the holder is
        // created for.
        LiveRoomActBean activityBean = items.get(viewType).actBean;
        if (activityBean != null) {
            LiveRoomJumpType activityCode = activityBean.activityCode();
            // Activity row: the layout is one itemWidth wide and the operate view is a square of
            // itemWidth minus 21dp, e.g. 204 - 63 = 141px at 3x density.
            LinearLayout ll = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_live_bottom_hybridoperate, parent, false);
            ll.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            params = new FrameLayout.LayoutParams(itemWidth - DisplayUtil.dpToPx(21.0F), itemWidth - DisplayUtil.dpToPx(21.0F));


            // RemoteFunViewHolder.bind casts funView to a class picked by the same activity code,
            // so a code added here needs a matching branch there. Every view goes in at child
            // index 0, where the holder's constructor looks for it.
            if (activityCode == LiveRoomJumpType.PINKBOX) {
                RoomBoxOperateView baseRoomOperateView = new RoomBoxOperateView(parent.getContext());
                baseRoomOperateView.setLayoutParams(params);
                baseRoomOperateView.setOnSubViewClickListener(operateClickListener);
                baseRoomOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(baseRoomOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.OKLAMP
                    || activityCode == LiveRoomJumpType.LIVE_ROOM_GAME
                    || activityCode == LiveRoomJumpType.MYFAMILY
                    || activityCode == LiveRoomJumpType.ROOM_GAME_PREFIX
                    || activityCode == LiveRoomJumpType.SELVANIA
                    || activityCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
                    || activityCode == LiveRoomJumpType.ALL_ACTIVITY
                    || activityCode == LiveRoomJumpType.GAMESPREAD) {
                RoomNormalOperateView baseRoomOperateView = new RoomNormalOperateView(parent.getContext());
                baseRoomOperateView.setLayoutParams(params);
                baseRoomOperateView.setOnSubViewClickListener(operateClickListener);
                baseRoomOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(baseRoomOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.REDENVELOPE_V2) {
                RoomRedBagOperateView baseRoomOperateView = new RoomRedBagOperateView(parent.getContext());
                baseRoomOperateView.setLayoutParams(params);
                baseRoomOperateView.setOnSubViewClickListener(operateClickListener);
                baseRoomOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(baseRoomOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.JEWEL_RED_PACKET) {
                RoomRedBagOperateView baseRoomOperateView = new RoomRedBagOperateView(parent.getContext());
                baseRoomOperateView.setLayoutParams(params);
                baseRoomOperateView.setOnSubViewClickListener(operateClickListener);
                baseRoomOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(baseRoomOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.MORA || activityCode == LiveRoomJumpType.DICE) {
                RoomMoraOperateView baseRoomOperateView = new RoomMoraOperateView(parent.getContext());
                baseRoomOperateView.setLayoutParams(params);
                baseRoomOperateView.setOnSubViewClickListener(operateClickListener);
                baseRoomOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(baseRoomOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.LUDO) {
                RoomNormalOperateView baseRoomOperateView = new RoomNormalOperateView(parent.getContext());
                baseRoomOperateView.setLayoutParams(params);
                baseRoomOperateView.setOnSubViewClickListener(operateClickListener);
                baseRoomOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(baseRoomOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.LUCKYWHEEL) {
                LuckyWheelView customRotationPlate = new LuckyWheelView(parent.getContext());
                customRotationPlate.setLayoutParams(params);
                customRotationPlate.setOnSubViewClickListener(operateClickListener);
                customRotationPlate.setDestroyDetachedFromWindow(false);
                ll.addView(customRotationPlate, 0);
            } else if(GameOpenHelper.isSupportedGame(activityCode)){
                BetOperateView betOperateView = new BetOperateView(parent.getContext());
                betOperateView.setLayoutParams(params);
                betOperateView.setOnSubViewClickListener(operateClickListener);
                betOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(betOperateView, 0);
            } else if (activityCode == LiveRoomJumpType.MULTICHATSHOP) {
                PartyStoreEntryView partyStoreEntryView = new PartyStoreEntryView(parent.getContext());
                partyStoreEntryView.setLayoutParams(params);
                partyStoreEntryView.setOnSubViewClickListener(operateClickListener);
                partyStoreEntryView.setDestroyDetachedFromWindow(false);
                ll.addView(partyStoreEntryView, 0);
            } else if(activityCode == LiveRoomJumpType.ROOM_MEME_GAME || activityCode == LiveRoomJumpType.ROOM_NEW_BET_GAME){
                BetGameOperateView mimeGameOperateView = new BetGameOperateView(parent.getContext());
                mimeGameOperateView.setLayoutParams(params);
                mimeGameOperateView.setOnSubViewClickListener(operateClickListener);
                mimeGameOperateView.setDestroyDetachedFromWindow(false);
                ll.addView(mimeGameOperateView, 0);
            } else {
                // Unmatched codes get a plain ImageView with no layout params, still at index 0.
                ImageView baseRoomOperateView = new ImageView(parent.getContext());
                ll.addView(baseRoomOperateView, 0);
            }
            return new RemoteFunViewHolder(ll);
        }
        // Local function row: the item layout, set to one itemWidth wide.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_fun_operate, parent, false);

        itemView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new FunViewHolder(itemView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Closes any tip bubble of a local row as the row leaves the screen.
        if (holder instanceof FunViewHolder) {
            ((FunViewHolder) holder).dismissPopup();
        }
    }

    /**
     * Holder for a local function row: icon, name and red point, plus an optional tip bubble. The
     * bubble is shown through showTipAfterLayout, placed again by layoutBubble once its content is
     * laid out, and closed on click, on detach of the row, or through the adapter's detach
     * callback.
     */
    public class FunViewHolder extends RecyclerView.ViewHolder
            implements View.OnAttachStateChangeListener {

        @BindView(R.id.item_operate_fun_icon)
        ImageView iconView;
        @BindView(R.id.item_operate_fun_point)
        ImageView pointView;
        @BindView(R.id.item_operate_fun_name)
        TextView nameView;

        /**
         * Kept after dismissal, so isShowing rather than null decides whether a tip is up.
         */
        private ActPopupWindow popup;
        /**
         * Fade-in of the bubble content, started in layoutBubble.
         */
        private ViewPropertyAnimator pointAnimator;

        public FunViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * 下面tips消失
         */
        private void dismissPopup() {
            // When a showing bubble is closed here, the animator is also cancelled and dropped so
            // the next layoutBubble starts a fresh one.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                if (pointAnimator != null) {
                    pointAnimator.cancel();
                    pointAnimator = null;
                }
            }
        }

        private void showPopup(View anchorView, String text, long duration) {
            // 已经显示的
            if (popup != null && popup.isShowing()) {
                return;
            }
            // Removing first keeps the holder from being registered twice on the same anchor when
            // tips are shown again.
            anchorView.removeOnAttachStateChangeListener(this);
            anchorView.addOnAttachStateChangeListener(this);

            //得到这个view在屏幕上的位置
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            // DIS_X and DIS_Y become the arrow height (8dp) and width (13dp) in buildBubble; DIS_Y
            // is used again to center the arrow.
            Direction direction = Direction.BOTTOM;
            int DIS_X = DisplayUtil.dpToPx(8.0F);
            int DIS_Y = DisplayUtil.dpToPx(13.0F);

            ActPopupWindow.ActPopupBuilder builder = buildBubble(text, anchorView.getContext(),
                    direction, DIS_X, DIS_Y, duration);
            // Tapping the bubble closes it.
            builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
            popup = builder.build();

            // Stops a fade-in still running when the bubble closes, whatever closed it.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (pointAnimator != null) {
                        pointAnimator.cancel();
                    }
                }
            });

            View contentView = popup.getContentView();
            int width = 0;
            int height = 0;
            // The content is made invisible and measured up front so a first position can be
            // worked out; layoutBubble corrects it later and fades it in.
            if (contentView != null) {
                contentView.setAlpha(0);
                contentView.measure(-1, -1);
                height = contentView.getMeasuredHeight();
                width = contentView.getMeasuredWidth();
            }

            // Centers the bubble over the anchor and places it right above: anchor at x=300 and
            // 204px wide with a 200px bubble gives x = 300 - 100 + 102 = 302.
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0] - width / 2 + anchorView.getWidth() / 2,
                    location[1] - height);

            addLayoutListener(anchorView, location, DIS_Y);
        }

        /**
         * Waits for the bubble content's next global layout, when its real size is known, then
         * calls layoutBubble once; the listener removes itself so later layouts do not move the
         * bubble again. location still holds the anchor's screen position here.
         */
        private void addLayoutListener(final View anchorView, final int[] location, final int disY) {
            if (popup == null || anchorView == null) {
                return;
            }
            final View content = popup.getContentView();
            if (content == null) {
                return;
            }
            ViewTreeObserver observer = content.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer1 = content.getViewTreeObserver();
                    observer1.removeOnGlobalLayoutListener(this);
                    layoutBubble(content, location, disY);
                }
            });
        }

        /**
         * Puts the arrow under the item's center, moves the bubble to its final place, then fades
         * it in over 300ms. arr_x is the item center relative to the bubble's left edge, less half
         * the arrow width (disY): anchor at 300, bubble at 250, item 204 wide, 39px arrow give 300
         * - 250 - 19.5 + 102 = 132.5.
         */
        private void layoutBubble(View content, int[] location, int disY) {
            if (popup == null) {
                return;
            }
            int[] content_location = new int[2];
            BubbleLayout contentView = popup.getBubbleLayout();

            int root_width = itemView.getWidth();
            contentView.getLocationOnScreen(content_location);
            int width = content.getWidth();
            int height = content.getHeight();
            float arr_x = location[0] - content_location[0] - disY / 2.0f + root_width / 2.0f;
            contentView.setArrowPosition(arr_x);

            // The location array is overwritten with the item's position in its window, which the
            // update below uses instead of the screen position.
            itemView.getLocationInWindow(location);
            popup.update(location[0] - width / 2 + root_width / 2,
                    location[1] - height, width, height);
            contentView.postInvalidate();

            pointAnimator = content.animate();
            pointAnimator.alpha(1).setDuration(300).start();
        }


        public void bind(final FunItem functionItem) {

            iconView.setImageResource(functionItem.iconRes);
            nameView.setText(functionItem.name);
            // 单独的业务逻辑控制
            if (functionItem.type == 2) { // 任务
                // The red point comes from checkTaskFinish and is kept only when the
                // SP_USER_TASK_FIRST preference is true; without an item click listener the item's
                // own showRedPoint stays as set.
                if (itemClickListener != null) {
                    functionItem.showRedPoint = itemClickListener.checkTaskFinish();
                    if (functionItem.showRedPoint && !PreferenceStore2.getInstance().getBoolean("SP_USER_TASK_FIRST")) {
                        functionItem.showRedPoint = false;
                    }
                }
            } else if (functionItem.type == 22) { // 许愿池
                // The tip shows on each bind while the stored count is below 3 and raises it by
                // one, so counts 0, 1 and 2 each show it and from 3 on it is not shown. The count
                // rises even before the tip's layout callback fires.
                int tipsCount = PreferenceStore2.getInstance().getInt("SP_WISHPOOL_TIPS_COUNT", 0);
                if (tipsCount < 3) {
                    showTipAfterLayout(itemView.getResources().getString(R.string.wishing_tips), 5 * 1000);
                    PreferenceStore2.getInstance().putInt("SP_WISHPOOL_TIPS_COUNT", tipsCount + 1);
                }
            }
            pointView.setVisibility(functionItem.showRedPoint ? View.VISIBLE : View.GONE);
            // Records the red point by type, or drops a stale entry when the point is hidden.
            if (functionItem.showRedPoint) {
                pointStates.put(functionItem.type, true);
            } else if (pointStates.containsKey(functionItem.type)) {
                pointStates.remove(functionItem.type);
            }

            // A click clears the type's red point entry, reports the type to the item click
            // listener and closes any tip; the red point view itself stays as it is until the next
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointStates.containsKey(functionItem.type)) {
                        pointStates.remove(functionItem.type);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(functionItem.type);
                    }
                    dismissPopup();
                }
            });
        }

        /**
         * Defers showPopup to the row's next global layout so the item has a screen position and
         * width; the one-shot listener removes itself before showing.
         */
        private void showTipAfterLayout(final String text, final long duration) {
            itemView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showPopup(itemView, text, duration);
                        }
                    });
        }

        /**
         * White 14sp centered text on the brand color, no stroke or shadow, at least 49dp wide;
         * paddingX becomes the arrow height, paddingY its width, and duration is handed to the
         * builder.
         */
        @NonNull
        private ActPopupWindow.ActPopupBuilder buildBubble(String text, Context context,
                                                           Direction direction, int paddingX, int paddingY, long duration) {
            ActPopupWindow.ActPopupBuilder builder = new ActPopupWindow.ActPopupBuilder(
                    context, R.layout.item_bubble);
            builder.setDirection(direction)
                    .setText(text)
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setGravity(Gravity.CENTER)
                    .setArrowHeight(paddingX)
                    .setArrowWidth(paddingY)
                    .setMinWidth(DisplayUtil.dpToPx(49.0F))
                    .setBubbleColor(context.getResources().getColor(R.color.brand_color))
                    .setStrokeWidth(0)
                    .setShadowRadius(0)
                    .setDuration(duration);
            return builder;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        /**
         * Registered on the anchor in showPopup; closes the tip when the anchor leaves the window.
         */
        @Override
        public void onViewDetachedFromWindow(View v) {
            dismissPopup();
        }
    }

    /**
     * Holder for an activity row: the operate view at child 0 of the layout built in
     * onCreateViewHolder, and a label below it.
     */
    public class RemoteFunViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private View funView;

        public RemoteFunViewHolder(View itemView) {
            super(itemView);
            funView = ((ViewGroup) itemView).getChildAt(0);
            labelView = (TextView) itemView.findViewById(R.id.bottom_label_view);
        }

        /**
         * Sets the label to the activity name and binds funView by activity code, casting it to
         * the class onCreateViewHolder chose for that code. The red point comes from
         * RoomBottomOperateManager, keyed by the bean's redTime and its id as a string; the store
         * entry view gets no red point.
         */
        public void bind(final LiveRoomActBean activityBean) {
            LiveRoomJumpType activityCode = activityBean.activityCode();
            boolean showRedDot = RoomBottomOperateManager.getInstance().shouldShowRedPoint(activityBean.redTime, String.valueOf(activityBean.id));
            labelView.setText(activityBean.name);

            if (activityCode == LiveRoomJumpType.PINKBOX) {
                ((RoomBoxOperateView) funView).bindData(activityBean);
                ((RoomBoxOperateView) funView).setRedPointVisible(showRedDot);
            } else if (activityCode == LiveRoomJumpType.OKLAMP
                    || activityCode == LiveRoomJumpType.LIVE_ROOM_GAME
                    || activityCode == LiveRoomJumpType.MYFAMILY
                    || activityCode == LiveRoomJumpType.ROOM_GAME_PREFIX
                    || activityCode == LiveRoomJumpType.SELVANIA
                    || activityCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
                    || activityCode == LiveRoomJumpType.ALL_ACTIVITY
                    || activityCode == LiveRoomJumpType.GAMESPREAD){
                ((RoomNormalOperateView) funView).bind(activityBean);
                ((RoomNormalOperateView) funView).setRedPointVisible(showRedDot);
                // For these game codes with an extension, the parsed game name fills the label
                // only when the activity has no name of its own.
                if((activityCode == LiveRoomJumpType.ROOM_GAME_PREFIX
                        || activityCode == LiveRoomJumpType.ROOM_DRAW_GAME_PREFIX
                        || activityCode == LiveRoomJumpType.LIVE_ROOM_GAME) && !TextUtils.isEmpty(activityBean.extension)){
                    InteractionListInfo interactionListInfo = parseInteractionInfo(activityBean.extension);
                    if(TextUtils.isEmpty(activityBean.name) && interactionListInfo!=null)  labelView.setText(interactionListInfo.gameName);
                }
                if(activityBean.id == highlightId){
                    ((RoomNormalOperateView) funView).setupTextStyle();
                }
                // GAMESPREAD shows a fixed string resource, replacing any name set above.
                if(activityCode == LiveRoomJumpType.GAMESPREAD){
                    labelView.setText(R.string.live_game_data);
                }
            } else if (activityCode == LiveRoomJumpType.REDENVELOPE_V2 || activityCode == LiveRoomJumpType.JEWEL_RED_PACKET) {
                ((RoomRedBagOperateView) funView).setup(isLandscape, roomId, anchorId, activityBean);
                ((RoomRedBagOperateView) funView).setRedPointVisible(showRedDot);
            } else if (activityCode == LiveRoomJumpType.MORA || activityCode == LiveRoomJumpType.DICE) {
                ((RoomMoraOperateView) funView).bind(false, roomId, anchorId, activityBean, moraListener);
                ((RoomMoraOperateView) funView).setRedPointVisible(showRedDot);
            } else if (activityCode == LiveRoomJumpType.LUDO) {
                ((RoomNormalOperateView) funView).bind(activityBean);
                ((RoomNormalOperateView) funView).setRedPointVisible(showRedDot);
            } else if (activityCode == LiveRoomJumpType.LUCKYWHEEL) {
                ((LuckyWheelView) funView).bind(activityBean, false, roomId, wheelConfig);
                ((LuckyWheelView) funView).setRedPointVisible(showRedDot);
            } else if(GameOpenHelper.isSupportedGame(activityCode)){
                ((RoomNormalOperateView) funView).bind(activityBean);
                ((RoomNormalOperateView) funView).setRedPointVisible(showRedDot);
            } else if (activityCode == LiveRoomJumpType.MULTICHATSHOP) {
                ((PartyStoreEntryView) funView).bindRoomBean(activityBean);
            } else if(activityCode == LiveRoomJumpType.ROOM_MEME_GAME || activityCode == LiveRoomJumpType.ROOM_NEW_BET_GAME){
                // The parsed info is null for an empty extension and is passed on as is; the label
                // falls back to its game name only when the activity name is empty.
                InteractionListInfo interactionListInfo = parseInteractionInfo(activityBean.extension);
                ((BetGameOperateView) funView).bindGame(activityBean, interactionListInfo);
                ((BetGameOperateView) funView).setRedPointVisible(showRedDot);
                if(TextUtils.isEmpty(activityBean.name) && interactionListInfo!=null)  labelView.setText(interactionListInfo.gameName);
                // Only ROOM_MEME_GAME rows register their progress and game mark views by game id;
                // a row with the same id, the "0" fallback included, replaces an earlier entry.
                if(activityCode == LiveRoomJumpType.ROOM_MEME_GAME){
                    String gameId = getGameId(activityBean.extension);
                    progressViews.put(gameId, ((BetGameOperateView) funView).getProgressView());
                    gameMarkViews.put(gameId, ((BetGameOperateView) funView).getGameMarkView());
                }
            }

        }

        /**
         * Reads child 0 of the row again if the field is null.
         */
        public View getFunView() {
            if (funView == null) {
                funView = ((ViewGroup) itemView).getChildAt(0);
            }

            return funView;
        }

    }

}
