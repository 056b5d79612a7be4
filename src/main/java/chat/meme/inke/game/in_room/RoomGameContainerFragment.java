/*
 * Hosts a Cocos room game inside a floating panel that can be long-pressed to move, resized from
 * its corners, minimized or closed, and that shows a download screen first when the game is not
 * installed. The setters and applyExtensionInfo store configuration that onViewCreated reads, so
 * they must run before the view is created. onViewCreated wires the toolbar, then either loads the
 * game fragment or downloads it and loads it from downloadSuccess, then sets up the drag proxy and
 * safe area. Game callbacks report the drawing-board rectangle and the scroll lock, drag callbacks
 * move and scale the panel, and pager or web-scroll callbacks end any drag. Shared flags such as
 * isDragging, lockScroll and isWebScrolling decide when the outer pagers may steal touches.
 */
package chat.meme.inke.game.in_room;

import app.theme.ViewStyleConfig;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.target.CustomTarget;

import app.util2.DisplayUtil;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge;
import chat.meme.inke.game.cocos_game.webview.BaseCocosGameWeb;
import chat.meme.inke.game.cocos_game.webview.ScreenShotCallback;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.home.game.bean.InteractionListInfo;
import chat.meme.inke.home.game.download.HomeGameDownloadListener;
import chat.meme.inke.party.live.model.PartyLiveRoomData;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.CornerFrameLayout;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.dialog.ConfirmDialog;
import chat.meme.inke.view.drag.DragScaleProxy;
import chat.meme.inke.view.drag.DragScaleView;
import chat.meme.inke.view.switchliveroom.LoopViewPager;
import chat.meme.inke.view.switchliveroom.VerticalViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.download3.HomeGameDownloadManager;

import view.drag.dispatch.DragBounds;

/**
 * 包含游戏，滑动、缩放等浮窗，loading，error 等状态
 */
public class RoomGameContainerFragment extends Fragment implements HomeGameDownloadListener, View.OnClickListener,
        DragScaleProxy.OnDragListener, InRoomGameFragment.InRoomGameListener, PagedView.OnPageScrollListener,
        VerticalViewPager.OnPageScrollListener, DragScaleView.OnDispatchEventListener {

    /**
     * Looked up from the host activity in initDragViews and may be null; it receives scroll
     * callbacks and intercept requests.
     */
    private PagedView pagedView;

    /**
     * Looked up by the same id that setParentDisallowIntercept searches, and only used to register
     * and unregister the scroll listener.
     */
    private LoopViewPager loopViewPager;

    /**
     * When set, its move and zoom flags gate long-press moving and corner scaling, and onStart
     * uses its layout fields to place the panel.
     */
    @Nullable
    private ExtensionInfo extensionInfo;

    /**
     * Both callbacks are fired just before this fragment removes itself from the activity.
     */
    public interface OnCloseListener {
        void onGameClose();

        void onMinimize();
    }

    /**
     * Drawing-board area in pixels, relative to the game fragment's view, used for touch hit
     * tests.
     */
    static class BoardRect {
        double x;
        double y;
        double width;
        double height;
    }

    /**
     * Flipped by the volume button; the value before the flip is what is passed to the game.
     */
    private boolean muted = false;
    private CornerFrameLayout gameRootView;

    /**
     * cocos 游戏是否已加载完毕
     */
    private boolean gameReady;
    /**
     * 画板的区域
     */
    private BoardRect boardRect;
    /**
     * Keeps the unscaled values from onGameReady, so a rescale after a resize starts from the
     * game's design units and not from already-scaled pixels.
     */
    private BoardRect readyBoardRect;
    /**
     * Set by onScale and cleared in onPreMove when no scaling is under way; onMoveFinish
     * recomputes the board only while it is set.
     */
    private boolean boardDirty;
    /**
     * 游戏 fragment 完整类名
     */
    private String gameFragmentClass;
    /**
     * 游戏信息
     */
    private InteractionListInfo gameInfo;

    /**
     * 游戏配置
     */
    private ViewStyleConfig gameConfig;

    /**
     * 是否房主
     */
    private boolean isHomeOwner;

    /**
     * Its icon depends on muted and is chosen in updateVolumeIcon.
     */
    private MeMeDraweeView volumeView;
    private MeMeDraweeView closeView;

    /**
     * 比例是否固定
     */
    private boolean useFixedRatio;

    // #region 记录宽高
    private int contentWidth;
    /**
     * Content size in pixels; while either value is 0, updateLayoutRatio leaves the layout
     * unchanged.
     */
    private int contentHeight;
    // #endregion

    private DragScaleView dragView;
    /**
     * Created in initDragViews; the drag methods and stopDragEvent2 dereference it, so they depend
     * on initDragViews having run.
     */
    private DragScaleProxy dragProxy;

    /**
     * Set when onGameReady reports showTxtType 1 and picks the alternative quit prompt in the
     * close dialog.
     */
    private boolean useAltQuitText;
    private OnCloseListener closeListener;

    /**
     * Added to the game bundle only when greater than 0.
     */
    private long oppUid;

    // #region 监听 dragview 移动自动隐藏，背景
    private boolean isDragging;
    /**
     * Posted on dragBgView 3000 ms after setup to hide the drag hints; hideDragHints also removes
     * it so a manual hide cancels the pending one.
     */
    private Runnable hideDragHintTask;
    /**
     * Translucent backdrop shown while scaling; onPreMove treats a touch inside it as a reason to
     * hide the hints.
     */
    private View dragBgView;
    private View noticeView;
    private View noticeHandView;
    /**
     * Holds the four corner handles; it is made INVISIBLE rather than GONE so it keeps its layout
     * space.
     */
    private View cornerGroupView;
    // #endregion

    // #region 当前正在拖动的状态，需要记住在开始拖动时的 view 宽高才能计算
    private DragBounds dragState;
    // #endregion

    // #region 长按放大事件
    private Runnable longPressTask;
    /**
     * Down position in the drag view's coordinates; onDispatchTouchEvent compares later moves
     * against it to cancel the long press.
     */
    private float downX;
    private float downY;
    // #endregion

    // #region 安全区域
    private DragScaleProxy.SafeAreaProvider safeAreaProvider;

    /**
     * Minimum size in pixels; when setMinSize has not given a positive value, the first layout
     * pass fills in 258 x 188 dp.
     */
    private int minWidth;
    private int minHeight;

    /**
     * Ratio of the minimum size to the first measured content size, copied into the drag bounds at
     * every drag start.
     */
    private float minScaleX;
    private float minScaleY;

    // #endregion

    private volatile boolean lockScroll;

    /**
     * While true, stopDragEvent2 leaves the outer pagers blocked so a scroll inside the web game
     * is not taken over by them.
     */
    private boolean isWebScrolling;

    /**
     * Passed to the game bundle; value 5 with portrait fixed-ratio content switches
     * updateLayoutRatio to safe-area-height sizing.
     */
    private int gameType = 1;
    private long streamId;

    /**
     * Null until loadGame runs, so while the download screen is shown, board tests, screenshots
     * and game-specific button actions fall back or do nothing.
     */
    private BaseCocosGameWeb<?> gameFragment;

    /**
     * 是否在触摸的点在画板范围内（需要生成画板）
     *
     * @param x 触摸 x 坐标
     * @param y 触摸 y 坐标
     * @return 触摸的点是否在画板范围内
     */
    private boolean isTouchOnDrawingBoard(float x, float y) {
        // 点所在的区域，是否在画板范围内
        if (gameFragment != null && gameFragment.getView() != null && boardRect != null) {
            // Converts the board's view-relative offset to window coordinates by adding the game
            // view's window position; for example, a view at (100, 300) with board x 20, y 40,
            // width 200, height 100 accepts x in (120, 320) and y in (340, 440), with the edges
            // excluded.
            int[] location = new int[2];
            gameFragment.getView().getLocationInWindow(location);
            double viewX = location[0] + boardRect.x;
            double viewY = location[1] + boardRect.y;

            if (x > viewX && y > viewY && x < viewX + boardRect.width && y < viewY + boardRect.height) {
                Log.i("RoomGame", "isTouchOnDrawingBoard:" + true);
                return true;
            }
        }
        // Also false when no game view or board rectangle exists yet.
        return false;
    }

    /**
     * 是否在触摸的点在 web view 范围内
     *
     * @param x 触摸 x 坐标
     * @param y 触摸 y 坐标
     * @return 触摸的点是否在 web view 范围内
     */
    private boolean isTouchOnWebView(float x, float y) {
        // Without a bound game root, no touch counts as inside the web view.
        if (gameRootView == null) return false;

        int[] location = new int[2];
        gameRootView.getLocationInWindow(location);
        double viewX = location[0];
        double viewY = location[1];

        // Strict comparisons, so a touch exactly on the border is outside.
        if (x > viewX && y > viewY && x < viewX + gameRootView.getWidth() && y < viewY + gameRootView.getHeight()) {
            Log.d("RoomGame", "isTouchOnWebView:" + true);
            return true;
        }
        return false;
    }

    /**
     * Scales design-unit values by the game view's width over 704; for example, a 352 px wide view
     * gives 0.5, so a board width of 400 becomes 200 and x 40 becomes 20. When width is 0 or less,
     * or no game view exists, the values are stored unscaled. The Double arguments are unboxed, so
     * they must not be null.
     */
    private void setBoardRect(Double x, Double y, Double width, Double height) {
        // A fresh object on each call, so the previous rectangle is replaced rather than edited in
        // place.
        boardRect = new BoardRect();

        if (null != gameFragment && null != gameFragment.getView()) {
            // 704 是游戏设计时的标准宽度
            if (width > 0) {
                float actualRatio = gameFragment.getView().getWidth() / 704f;
                width *= actualRatio;
                height *= actualRatio;
                x *= actualRatio;
                y *= actualRatio;
                Log.i("RoomGame", "board mWebInitialWidth: " + gameFragment.getView().getWidth());
                Log.i("RoomGame", "board mWebInitialHeight: " + gameFragment.getView().getHeight());
                Log.i("RoomGame", "board actualRatio: " + actualRatio);
                Log.i("RoomGame", "board width: " + width);
                Log.i("RoomGame", "board height: " + height);
                Log.i("RoomGame", "board x: " + x);
                Log.i("RoomGame", "board y: " + y);
            }
        }

        boardRect.x = x;
        boardRect.y = y;
        boardRect.width = width;
        boardRect.height = height;
    }

    /**
     * Notifies the listener first and then removes this fragment from the activity.
     */
    private void minimizeGame() {
        if (null != closeListener) {
            closeListener.onMinimize();
        }
        removeFragment();
    }

    /**
     * Does nothing unless game info, fragment class, context and activity are all present. It
     * builds the argument bundle, resolves the game's URL through the download manager,
     * instantiates the named fragment class and swaps it into the game root.
     */
    private void loadGame() {
        if (gameInfo != null && gameFragmentClass != null && getContext() != null && getActivity() != null) {
            // The URL is looked up by game id and version, so it refers to the installed copy of
            // that version.
            String url = HomeGameDownloadManager.getInstance().getGameUrl(gameInfo.gameId, gameInfo.version);

            Bundle bundle = new Bundle();
            bundle.putString("gameInfo", gameInfo.toString());
            bundle.putInt("pos", 0);
            bundle.putBoolean("isFromChat", false);
            bundle.putBoolean("isFullScreen", false);
            bundle.putBoolean("isHomeOwner", isHomeOwner);
            bundle.putLong("stream_id", streamId);
            bundle.putInt("game_type", gameType);
            if (oppUid > 0) { // 这个参数并不总是有，所以需要判断一下
                bundle.putLong("oppUid", oppUid);
            }

            // #region 是否连麦中
            PartyLiveRoomData roomData = null;
            // The room view model is shared at activity scope, so this reads the same live room
            // data as the rest of the screen.
            if (null != getActivity()) {
                ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
                ChatRoomVM chatRoomVM = viewModelProvider.get(ChatRoomVM.class);
                roomData = chatRoomVM.getPartyLiveRoomData().getValue();
            }
            // The owner always counts as in chat; anyone else counts only when room data exists
            // and marks them as a guest.
            bundle.putBoolean("isInChat", isHomeOwner || (null != roomData && roomData.isGuest));
            // #endregion

            bundle = BaseMeCocosFragment.buildGameBundle(url, MeCatRunJSBridge.class.getName(), "AppService",
                    bundle);

            // The named class must extend BaseCocosGameWeb, otherwise this cast throws.
            gameFragment = (BaseCocosGameWeb<?>) Fragment.instantiate(getContext(), gameFragmentClass, bundle);

            // The radius is in dp: 12 without config, otherwise the config's subtitleSize, then
            // converted to pixels.
            int radius = gameConfig == null ? 12 : gameConfig.subtitleSize;
            radius = DisplayUtil.dpToPx(radius);
            gameFragment.setCornerRadii(radius, radius, radius, radius);

            // Replacing the container also removes the download fragment if it is showing;
            // commitAllowingStateLoss lets this run after the host state has been saved, for
            // example when a download finishes in the background.
            getChildFragmentManager().beginTransaction().replace(R.id.cocos_game_root, gameFragment, "in_room_game").commitAllowingStateLoss();
        }
    }

    /**
     * An installed game loads at once. Otherwise this registers for download events, shows a
     * download fragment in the same container, and leaves downloadSuccess to call loadGame later;
     * onDestroyView unregisters.
     */
    private void loadOrDownloadGame() {
        if (gameInfo != null && gameFragmentClass != null) {
            HomeGameDownloadManager manager = HomeGameDownloadManager.getInstance();
            if (manager.isGameInstalled(gameInfo.version, gameInfo.gameId)) {
                loadGame();
            } else {
                HomeGameDownloadManager.getInstance().addDownloadListener(this);
                InRoomGameDownloadFragment fragment = new InRoomGameDownloadFragment();
                fragment.setInteractionInfo(gameInfo);
                fragment.setUniformCorners(gameConfig == null ? 12 : gameConfig.subtitleSize);
                getChildFragmentManager().beginTransaction().replace(R.id.cocos_game_root, fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Cancels a pending long press; after onDestroyView getView() is null and nothing is removed.
     */
    private void removeLongPressTask2() {
        Log.d("RoomGame", "removeLongPressTask()");
        if (getView() != null) {
            getView().removeCallbacks(longPressTask);
        }
    }

    /**
     * A non-empty URL loads remotely with the resource as placeholder and FIT_XY scaling; an empty
     * or null URL shows only the resource.
     */
    private void loadImage(MeMeDraweeView view, String url, int defaultRes) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with(view).scaleType(ScalingUtils.ScaleType.FIT_XY).placeholder(defaultRes).load(url);
        } else {
            ImageLoader.with(view).loadResource(defaultRes);
        }
    }

    /**
     * Muted uses titleText and colorRes, unmuted uses subtitleText and dividerRes; with no config
     * the icon is left as laid out.
     */
    private void updateVolumeIcon() {
        if (gameConfig == null) return;
        if (muted) {
            loadImage(volumeView, gameConfig.titleText, gameConfig.colorRes);
        } else {
            loadImage(volumeView, gameConfig.subtitleText, gameConfig.dividerRes);
        }
    }

    /**
     * Rebuilds the backdrop only when the backdrop or the corners are hidden, so the many onScale
     * calls during one resize do not recreate the drawable each time.
     */
    private void showDragBackground() {
        if (dragBgView.getVisibility() != View.VISIBLE || cornerGroupView.getVisibility() != View.VISIBLE) {
            int radius = gameConfig == null ? 12 : gameConfig.titleSize; // default get radius
            radius = DisplayUtil.dpToPx(radius);
            dragBgView.setBackground(DrawableUtils.createRoundRectDrawable(Color.argb(0x66, 0, 0, 0), radius, radius, radius, radius));
            dragBgView.setVisibility(View.VISIBLE);
            cornerGroupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same order as minimizeGame: listener first, then self-removal.
     */
    private void closeGame() {
        if (null != closeListener) {
            closeListener.onGameClose();
        }
        removeFragment();
    }

    /**
     * Margins are set only when the params support them, and an imgRes of 0 keeps the image from
     * the layout.
     */
    private void applyCornerStyle(ImageView cornerView, int padding, int imgRes) {
        if (cornerView == null) return;
        ViewGroup.LayoutParams params = cornerView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
            margin.setMargins(padding, padding, padding, padding);
        }
        if (imgRes != 0) {
            cornerView.setImageResource(imgRes);
        }
    }

    /**
     * 是否触摸到 CornerFrameLayout 范围内
     *
     * @param x 触摸 x 坐标
     * @param y 触摸 y 坐标
     * @return 触摸的点是否在 CornerFrameLayout 范围内
     */
    private boolean isTouchOnCornerFrame(float x, float y) {
        // Same bounds test as isTouchOnWebView but without logging; onPreMove uses it to decide
        // whether a press may start a long press.
        if (gameRootView == null) return false;

        int[] location = new int[2];
        gameRootView.getLocationInWindow(location);
        int viewX = location[0];
        int viewY = location[1];

        boolean res;
        res = x > viewX && y > viewY && x < viewX + gameRootView.getWidth() && y < viewY + gameRootView.getHeight();
        return res;
    }

    /**
     * Blocks interception at three levels: the drag container, this fragment's root and the outer
     * pagers, so the game alone receives the gesture.
     */
    private void disallowParentIntercept() {
        dragView.requestDisallowInterceptTouchEvent(true);
        if (getView() != null) {
            ((ViewGroup) getView()).requestDisallowInterceptTouchEvent(true);
        }
        setParentDisallowIntercept(true);
    }

    /**
     * The live-room pager is skipped inside CastActivity; the paged view is still updated there.
     */
    private void setParentDisallowIntercept(boolean disallowIntercept) {
        if (getActivity() == null) return;
        if (pagedView != null) {
            pagedView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        if (!(getActivity() instanceof CastActivity)) {
            ViewGroup group = getActivity().findViewById(R.id.live_rooms_viewpager);
            if (group != null) {
                group.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * Unlike hideDragBackground, this also hides both notice views and cancels the pending
     * auto-hide task.
     */
    private void hideDragHints() {
        if (dragBgView != null) {
            dragBgView.removeCallbacks(hideDragHintTask);
            dragBgView.setVisibility(View.GONE);
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
        if (noticeHandView != null) {
            noticeHandView.setVisibility(View.GONE);
        }
        if (cornerGroupView != null) {
            cornerGroupView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Leaves the notice views as they are; it is used each time a drag ends.
     */
    private void hideDragBackground() {
        if (dragBgView != null) {
            dragBgView.setVisibility(View.GONE);
        }
        if (cornerGroupView != null) {
            cornerGroupView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs an attached activity, because the drag container, pagers and safe-area reference views
     * are found in the activity's layout. It wires the hints, pager listeners, drag proxy, corner
     * handles and safe area, and schedules the minimum-scale computation for the first layout.
     */
    private void initDragViews(View contentView) {
        dragBgView = contentView.findViewById(R.id.drag_scale_bg);
        int dragRadius = gameConfig == null ? 12 : gameConfig.titleSize; // default radius
        dragRadius = DisplayUtil.dpToPx(dragRadius);
        // This backdrop is darker (alpha 0xB2) than the one showDragBackground sets later (0x66).
        dragBgView.setBackground(DrawableUtils.createRoundRectDrawable(Color.argb(0xB2, 0, 0, 0), dragRadius, dragRadius, dragRadius, dragRadius));
        hideDragHintTask = this::hideDragHints;
        dragBgView.postDelayed(hideDragHintTask, 3000);
        noticeView = contentView.findViewById(R.id.drag_scale_notice);
        noticeHandView = contentView.findViewById(R.id.drag_scale_notice_hand);
        cornerGroupView = contentView.findViewById(R.id.scale_corner_group);

        dragView = getActivity().findViewById(R.id.drag_place_holder);
        pagedView = getActivity().findViewById(R.id.paged_view);
        if (pagedView != null) {
            pagedView.addOnPageScrollListener(this);
        }
        loopViewPager = getActivity().findViewById(R.id.live_rooms_viewpager);
        if (loopViewPager != null) {
            loopViewPager.addOnPageScrollListener(this);
        }
        // The proxy turns gestures on the drag container into move and scale callbacks on this
        // fragment for the content view.
        dragProxy = new DragScaleProxy(dragView, contentView);
        dragProxy.setMinMoveStep(40);
        // Corners are registered as top-left, top-right, bottom-right and bottom-left with last
        // argument 0 to 3; onScale checks tag.index 0 and 3 for the two left corners.
        dragProxy.addItem(new DragScaleProxy.DragItem(contentView.findViewById(R.id.scale_corner_tl_touch)
                , 0, 0
                , -1
                , -1
                , 0));
        dragProxy.addItem(new DragScaleProxy.DragItem(contentView.findViewById(R.id.scale_corner_tr_touch)
                , 0, 0
                , 1
                , -1
                , 1));
        dragProxy.addItem(new DragScaleProxy.DragItem(contentView.findViewById(R.id.scale_corner_br_touch)
                , 0, 0
                , 1
                , 1
                , 2));
        dragProxy.addItem(new DragScaleProxy.DragItem(contentView.findViewById(R.id.scale_corner_bl_touch)
                , 0, 0
                , -1
                , 1
                , 3));
        dragProxy.setDragListener(this);

        View switcherMsgView = getActivity().findViewById(R.id.live_room_switcher_msg);
        View bottomBtnsView = getActivity().findViewById(R.id.bottom_btns);
        // The bounds are computed on each call, so they follow later layout changes. Left and
        // right span the whole drag container. Top is 8 dp above the lower edge of the switcher
        // message view, and bottom is 7 dp above the bottom buttons. Both views must exist in the
        // activity or these getters throw.
        safeAreaProvider = new DragScaleProxy.SafeAreaProvider() {
            @Override
            public float getLeft() {
                return 0;
            }

            @Override
            public float getRight() {
                return dragView.getWidth();
            }

            @Override
            public float getTop() {
                return switcherMsgView.getTop() + switcherMsgView.getHeight() - DisplayUtil.dpToPx(8);
            }

            @Override
            public float getBottom() {
                return bottomBtnsView.getTop() - DisplayUtil.dpToPx(7);
            }
        };
        dragProxy.setSafeArea(safeAreaProvider);

        // Must come after setSafeArea because the gameType 5 branch reads the safe area.
        updateLayoutRatio();
        // Runs once on the first layout. For example, a 258 dp minimum at 3x density is 774 px, so
        // a 1080 px wide content gives minScaleX of about 0.717.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float width = contentView.getWidth();
                float height = contentView.getHeight();

                if (minWidth <= 0 || minHeight <= 0) {
                    minWidth = DisplayUtil.dpToPx(258);
                    minHeight = DisplayUtil.dpToPx(188);
                }
                //由于dragview可被改变的最小值固定
                minScaleX = minWidth / width;
                minScaleY = minHeight / height;
            }
        });
        // Lets onDispatchTouchEvent see raw touches so movement can cancel a long press.
        dragView.setOnDispatchEventListener(this);

    }

    /**
     * With a fixed ratio, the constraint dimension ratio is set. Portrait content with gameType 5
     * is sized from the safe-area height minus 50 dp: a 720 x 1280 content, a 1500 px safe height
     * and 150 px for 50 dp give 1350 px of height, 759 px of width and a 1500 px tall root.
     * Without a fixed ratio, explicit sizes are set: landscape or square content fills the
     * screen's short side, so 1440 x 810 on a 1080 px short side becomes 1080 x 607, and portrait
     * content is capped at the long side.
     */
    private void updateLayoutRatio() {
        if (contentWidth == 0 || contentHeight == 0) return;
        ConstraintLayout.LayoutParams gameLayoutParams = (ConstraintLayout.LayoutParams) gameRootView.getLayoutParams();
        if (useFixedRatio) {
            // 竖向内容且 gameType 为 5 时，按安全区域高度计算宽度
            if (contentWidth < contentHeight && gameType == 5) {
                float maxHeight = safeAreaProvider.getBottom() - safeAreaProvider.getTop();
                // 固定 50dp 为工具条预留的空域
                int gameHeight = (int) (maxHeight - DisplayUtil.dpToPx(50));
                int width = (int) ((float) contentWidth * gameHeight / contentHeight);
                gameLayoutParams.dimensionRatio = width + ":" + gameHeight;
                // Relies on the fragment's view existing, which holds on the onViewCreated path.
                ViewGroup.LayoutParams viewLayoutParams = getView().getLayoutParams();
                viewLayoutParams.width = width;
                viewLayoutParams.height = (int) (maxHeight);
            } else {
                gameLayoutParams.dimensionRatio = contentWidth + ":" + contentHeight;
            }
        } else {
            gameLayoutParams.dimensionRatio = null;
            int minSide = DisplayUtil.getShortSide();
            int maxSide = DisplayUtil.getLongSide();
            if (contentWidth >= contentHeight) {
                gameLayoutParams.width = minSide;
                gameLayoutParams.height = (int) ((float) contentHeight * minSide / contentWidth);
            } else {
                if (contentHeight > maxSide) {
                    gameLayoutParams.height = maxSide;
                    gameLayoutParams.width = (int) ((float) contentWidth * maxSide / contentHeight);
                } else {
                    gameLayoutParams.height = contentHeight;
                    gameLayoutParams.width = contentWidth;
                }
            }
        }
    }

    /**
     * 长按后的弹跳动画，并进入拖动状态
     */
    private void playBounceAnimation() {
        // Returns before any animation when the extension disables moving.
        if (extensionInfo != null && !extensionInfo.getMoveEnable()) return;
        View v = getView();
        if (v == null || getActivity() == null || dragView == null) return;
        // A 200 ms pulse that grows to 105%, shrinks to 90% and settles back at 100%.
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.05f, 1f, 0.9f, 1f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.05f, 1f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(200);
        animatorSet.start();
        if (v.getParent() instanceof ViewGroup) {
            // The inner containers are allowed to intercept again so the drag proxy receives the
            // moves, while the outer pagers stay blocked.
            isDragging = true;
            dragView.requestDisallowInterceptTouchEvent(false);
            ((ViewGroup) getView()).requestDisallowInterceptTouchEvent(false);
            setParentDisallowIntercept(true);
            if (dragProxy != null) {
                dragProxy.startDrag();
            }
        }
    }

    /**
     * Copies the extension's fields into a fresh game info and applies its minimum size, ratio and
     * content size. Because onViewCreated reads these values, this must run before the view is
     * created. The minimum scale limit is used for both the width and the height.
     */
    public void applyExtensionInfo(ExtensionInfo extensionInfo) {
        this.extensionInfo = extensionInfo;
        InteractionListInfo interactionInfo = new InteractionListInfo();
        interactionInfo.gameId = extensionInfo.getGameId();
        interactionInfo.zipUrl = extensionInfo.getZipUrl();
        interactionInfo.version = extensionInfo.getVersion();
        interactionInfo.gameName = extensionInfo.getGameName();
        interactionInfo.privateIcon = extensionInfo.getGameUrl();
        interactionInfo.privateIcon = extensionInfo.getIconUrl();
        if (extensionInfo.getOppId() > 0) {
            setOppUid(extensionInfo.getOppId());
        }
        setMinSize(extensionInfo.getMinScaleLimit(), extensionInfo.getMinScaleLimit());
        setFixedRatio(extensionInfo.getFixedScaleRatio());
        setContentSize(extensionInfo.getWidth(), extensionInfo.getHeight());
        setGameInfo(interactionInfo);
    }

    /**
     * Both values are dp and stored in pixels; 0 or less leaves the first layout pass to apply the
     * defaults.
     */
    public void setMinSize(int width, int height) {
        minWidth = DisplayUtil.dpToPx(width);
        minHeight = DisplayUtil.dpToPx(height);
    }

    /**
     * A width of 0 gives a square of the screen's short side regardless of height; otherwise both
     * dp values are converted to pixels.
     */
    public void setContentSize(int width, int height) {
        if (width == 0) {
            contentWidth = DisplayUtil.getShortSide();
            contentHeight = DisplayUtil.getShortSide();
        } else {
            contentWidth = DisplayUtil.dpToPx(width);
            contentHeight = DisplayUtil.dpToPx(height);
        }

    }

    /**
     * Ends any drag or scale: it clears the flag and bounds, hides the backdrop and cancels the
     * long press. It hands touches back to the outer pagers only when no web scroll is under way,
     * and it dereferences the drag views, so initDragViews must have run.
     */
    protected void stopDragEvent2() {
        Log.d("RoomGame", "stopDragEvent()");
        isDragging = false;
        dragView.setStartMove(isDragging);
        dragProxy.clearBounds();
        hideDragBackground();
        removeLongPressTask2();
        if (!isWebScrolling) {
            setParentDisallowIntercept(false);
        }
    }

    /**
     * With no game loaded, the callback receives null at once.
     */
    public void captureScreenShot(final ScreenShotCallback callback) {
        if (gameFragment != null) {
            gameFragment.captureScreenShot(callback);
        } else if (callback != null) {
            callback.onScreenShot(null);
        }
    }

    // #region HomeGameDownloadListener
    @Override
    public void downloadSuccess(String gameId, int version, boolean isLatest) {
        if (gameInfo != null && TextUtils.equals(gameId, gameInfo.gameId)) {
            loadGame();
        }
    }
    // #endregion

    // #region View.OnClickListener
    @Override
    public void onClick(View v) {
        // For an InRoomGameFragment game, a watch-only viewer closes at once, and a config with
        // showHint off asks the game to close itself, which is expected to come back through
        // onCloseGameActivity. All other cases show a confirmation dialog. The showHint check
        // requires gameConfig to be set when the game is an InRoomGameFragment.
        int viewId = v.getId();
        if (viewId == R.id.in_room_game_close) {
            if (gameFragment instanceof InRoomGameFragment) {
                if (!((InRoomGameFragment) gameFragment).canInteract()) {
                    // 纯观看模式
                    closeGame();
                    return;
                }
                if (!gameConfig.showHint) {
                    ((InRoomGameFragment) gameFragment).closeGame();
                    return;
                }
            }
            ConfirmDialog dlg = new ConfirmDialog(getActivity(), false, null, getString(useAltQuitText ? R.string.partyroom_game_quit2 : R.string.partyroom_game_quit),
                    getString(R.string.partyroom_game_quit_Confirm), getString(R.string.partyroom_game_quit_Cancel));
            dlg.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOkClick() {
                    KibanaLogBuilder logBuilder = KibanaLogBuilder.create("room-game").addRootInfo("sub-flow", "closeGame");
                    // Before the game reports ready it cannot answer a close request, so the panel
                    // closes locally instead.
                    if (gameReady && gameFragment instanceof InRoomGameFragment) {
                        ((InRoomGameFragment) gameFragment).closeGame();
                        logBuilder.addDetailInfo("flow-msg", "request Cocos to close");
                    } else {
                        closeGame();
                        logBuilder.addDetailInfo("flow-msg", "game not ready,close local");
                    }
                    logBuilder.send();
                }
            });
            dlg.show();
        } else if (viewId == R.id.in_room_game_minimize) {
            minimizeGame();
        } else if (viewId == R.id.in_room_game_volume) {
            // The mute state before the flip is sent, then flipped; from unmuted,
            // setMenuOpen(false) is called and muted becomes true. Other game types ignore the
            // button.
            if (gameFragment instanceof InRoomGameFragment) {
                if (!((InRoomGameFragment) gameFragment).canInteract()) {
                    // 纯观看模式
                    return;
                }
                ((InRoomGameFragment) gameFragment).setMenuOpen(muted);
                muted = !muted;
                updateVolumeIcon();
            }
        }
    }
    // #endregion

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_in_room_social_game, container, false);
    }

    /**
     * Undoes what onViewCreated and initDragViews registered, so a destroyed view receives no
     * download, scroll or touch callbacks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dragProxy != null) {
            dragProxy.detach();
        }
        removeLongPressTask2();
        HomeGameDownloadManager.getInstance().removeDownloadListener(this);
        if (pagedView != null) {
            pagedView.removeOnPageScrollListener(this);
        }
        if (loopViewPager != null) {
            loopViewPager.removeOnPageScrollListener(this);
        }
        if (dragView != null) {
            dragView.setOnDispatchEventListener(null);
        }
    }

    /**
     * The game root must be found before initDragViews, because updateLayoutRatio reads its layout
     * params. The volume icon is set before the click handler so it matches the initial state.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gameRootView = view.findViewById(R.id.cocos_game_root);
        MeMeDraweeView minimize = view.findViewById(R.id.in_room_game_minimize);
        minimize.setOnClickListener(this);
        volumeView = view.findViewById(R.id.in_room_game_volume);
        updateVolumeIcon();
        volumeView.setOnClickListener(this);
        closeView = view.findViewById(R.id.in_room_game_close);
        closeView.setOnClickListener(this);

        loadOrDownloadGame();
        initDragViews(view);

        view.setOnClickListener(this);
        if (gameConfig != null) {
            minimize.setVisibility(gameConfig.showSubtitle ? View.VISIBLE : View.GONE);
            volumeView.setVisibility(gameConfig.showButton ? View.VISIBLE : View.GONE);
            closeView.setVisibility(gameConfig.showTitle ? View.VISIBLE : View.GONE);

            // 刷新显示
            loadImage(minimize, gameConfig.buttonText, gameConfig.arrowRes);
            loadImage(closeView, gameConfig.hintText, gameConfig.textRes);

            // A non-empty emptyText is loaded as a background image; otherwise arrowRes is used,
            // and failing that a translucent rounded fill with a subtitleSize-dp radius and a
            // transparent 1 dp stroke.
            if (!TextUtils.isEmpty(gameConfig.emptyText)) {
                Glide.with(getContext()).load(gameConfig.emptyText).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        gameRootView.setBackground(resource);
                    }
                });
            } else {
                if (gameConfig.arrowRes != 0) {
                    gameRootView.setBackgroundResource(gameConfig.arrowRes);
                } else {
                    // default background use
                    float r = DisplayUtil.dpToPx(gameConfig.subtitleSize);
                    gameRootView.setBackground(DrawableUtils.createSolidStrokedWithRadii(Color.argb(0x66, 0, 0, 0),
                            new float[]{r, r, r, r, r, r, r, r}, DisplayUtil.dpToPx(1), Color.TRANSPARENT));
                }
            }
            gameRootView.setCornerRadii(gameConfig.subtitleSize, gameConfig.subtitleSize, gameConfig.subtitleSize, gameConfig.subtitleSize);

            // The same pixel padding insets the game root and sets the corner-handle margins, so
            // the handles line up with the inset content.
            int padding = DisplayUtil.dpToPx(gameConfig.paddingDp);
            gameRootView.setPadding(padding, padding, padding, padding);

            applyCornerStyle(view.findViewById(R.id.scale_corner_tl), padding, gameConfig.iconRes);
            applyCornerStyle(view.findViewById(R.id.scale_corner_tr), padding, gameConfig.emptyRes);
            applyCornerStyle(view.findViewById(R.id.scale_corner_br), padding, gameConfig.errorRes);
            applyCornerStyle(view.findViewById(R.id.scale_corner_bl), padding, gameConfig.loadingRes);
        }
    }

    // #region InRoomGameFragment.InRoomGameListener
    @Override
    public void onGameReady(double showTxtType, Double x, Double y, Double width, Double height) {
        // The raw rectangle is kept for later rescaling, and the scaled rectangle is built from
        // the current game width.
        gameReady = true;
        useAltQuitText = (showTxtType == 1);

        readyBoardRect = new BoardRect();
        readyBoardRect.x = x;
        readyBoardRect.y = y;
        readyBoardRect.width = width;
        readyBoardRect.height = height;

        setBoardRect(x, y, width, height);
    }

    @Override
    public void onLockTouchEvent(boolean lock) {
        // Volatile because it may be set from the game bridge and is read on touch-down.
        lockScroll = lock;
    }
    // #endregion

    // #region

    /**
     * 关闭游戏
     */
    @Override
    public void onCloseGameActivity() {
        // Posting defers the close until the current event is handled; without a view nothing
        // happens.
        if (getView() != null) {
            getView().post(this::closeGame);
        }
    }
    // #endregion

    // #region DragScaleProxy.OnDragListener

    /**
     * 拖动中的回调
     */
    @Override
    public void onMove(View currentView, float deltaX, float deltaY, float originX, float originY) {
        // Any real movement of this panel cancels a pending long press, so dragging never triggers
        // the bounce.
        if (currentView != null && getView() != null && getView() == currentView) {
            removeLongPressTask2();
        }
    }

    @Override
    public void onMoveFinish(View currentView, float originX, float originY) {
        Log.d("RoomGame", "onMoveFinish()");
        stopDragEvent2();

        // 缩放后重新计算画板区域
        if (null != readyBoardRect && boardDirty) {
            setBoardRect(readyBoardRect.x, readyBoardRect.y, readyBoardRect.width, readyBoardRect.height);
        }
    }

    /**
     * 原始触摸事件的回调
     *
     * @param event       触摸事件
     * @param currentView 当前拖动的 view
     * @param originX     原始 x 坐标
     * @param originY     原始 y 坐标
     */
    @Override
    public void onOriginTouchEvent(MotionEvent event, View currentView, float originX, float originY) {
        // ACTION_UP ends the drag. On ACTION_DOWN outside scaling, parents are blocked when the
        // game has locked scrolling and the press is on the board, or when the press is on the
        // game view and no drag is active; both checks can block parents for the same press.
        Log.d("RoomGame", "onOriginTouchEvent: " + (MotionEvent.actionToString(event.getAction())));
        if (currentView != null && getView() != null && getView() == currentView) {
            // The press point is in the drag container's coordinates; the hit tests use window ones.
            int[] origin = new int[2];
            dragView.getLocationInWindow(origin);
            originX += origin[0];
            originY += origin[1];
            if (event.getAction() == MotionEvent.ACTION_UP) {
                stopDragEvent2();
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN && !dragProxy.isScaling()) {
                Log.d("RoomGame", "onOriginTouchEvent: mLockScroll = " + lockScroll);
                if (getView() != null && lockScroll && isTouchOnDrawingBoard(originX, originY)) {
                    disallowParentIntercept();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN && !dragProxy.isScaling()) {
                Log.d("RoomGame", "onOriginTouchEvent: mStartDrag = " + isDragging);
                if (isTouchOnWebView(originX, originY) && !isDragging) {
                    disallowParentIntercept();
                }
            }
        }
    }

    /**
     * 拖动手势的回调
     *
     * @param currentView 当前拖动的 view
     * @param originX     原始 x 坐标
     * @param originY     原始 y 坐标
     */
    @Override
    public void onPreMove(View currentView, float originX, float originY) {
        // A press inside the visible backdrop hides the hints. During scaling, parents are blocked
        // and the drag starts unless zoom is disabled. Otherwise all drag state is reset, and a
        // press inside the game frame arms the long-press bounce after the system long-press
        // timeout.
        if (currentView != null && getView() != null && currentView == getView()) {
            // The press point is in the drag container's coordinates; the hit tests use window ones.
            int[] origin = new int[2];
            dragView.getLocationInWindow(origin);
            originX += origin[0];
            originY += origin[1];
            if (dragBgView.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                dragBgView.getLocationInWindow(location);
                int viewX = location[0];
                int viewY = location[1];
                if (originX > viewX && originY > viewY && originX < viewX + dragBgView.getWidth()
                        && originY < viewY + dragBgView.getHeight()) {
                    hideDragHints();
                }
            }
            if (dragProxy.isScaling()) {
                setParentDisallowIntercept(true);
                if (extensionInfo != null && !extensionInfo.getZoomEnable()) {
                    return;
                }
                dragProxy.startDrag();
            } else {
                boardDirty = false;
                isDragging = false;
                dragProxy.clearBounds();
                dragView.setStartMove(isDragging);
                removeLongPressTask2();

                if (!isTouchOnCornerFrame(originX, originY)) return;

                // #region 长按事件
                longPressTask = this::playBounceAnimation;
                // 按系统长按时长延迟执行
                if (getView() != null) {
                    getView().postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                }
            }
        }
    }

    /**
     * @param tag          拖动的角
     * @param scaleFactor  缩放比例
     * @param scaleFactorY 另一方向的缩放比例（未使用）
     * @param dx           水平方向，-1 表示向左
     * @param dy           垂直方向，-1 表示向上
     */
    @Override
    public void onScale(DragScaleProxy.DragItem tag, float scaleFactor, float scaleFactorY, int dx, int dy) {
        // Starts from the size recorded at drag start times the factor, then clips to the safe
        // area while keeping the aspect ratio. A left corner keeps the right edge fixed: with x
        // 100, width 600 and factor 1.2, the new left would be -20, so width becomes 700 and
        // height scales by 700/600. A top corner keeps the bottom edge fixed. onDragStart must
        // have set dragState first.
        View v = getView();
        if (v == null) return;
        showDragBackground();
        ViewGroup.LayoutParams lyParams = v.getLayoutParams();
        int width = (int) (dragState.width * scaleFactor);
        int height = (int) (dragState.height * scaleFactor);
        if (dx == -1) {
            if (v.getX() + v.getWidth() - width < safeAreaProvider.getLeft()) {
                width = (int) (v.getX() + v.getWidth() - safeAreaProvider.getLeft());
                height = dragState.height * width / dragState.width;
            }
            // 放大时左上角已到顶部或左下角已到底部，则不移动 x
            boolean invalidShrinkX = (tag.index == 0
                    && scaleFactor >= 1 && v.getY() <= safeAreaProvider.getTop())
                    || (tag.index == 3
                    && scaleFactor >= 1 && v.getY() + v.getHeight() >= safeAreaProvider.getBottom());
            // Growing from the top-left while already at the safe top, or from the bottom-left
            // while at the safe bottom, leaves x unchanged.
            if (!invalidShrinkX) {
                v.setX(v.getX() + v.getWidth() - width);
            }
        } else {
            if (v.getX() + width > safeAreaProvider.getRight()) {
                width = (int) (safeAreaProvider.getRight() - v.getX());
                height = dragState.height * width / dragState.width;
            }
        }
        if (dy == -1) {
            if (v.getY() + v.getHeight() - height < safeAreaProvider.getTop()) {
                height = (int) (v.getY() + v.getHeight() - safeAreaProvider.getTop());
                width = dragState.width * height / dragState.height;
            }
            // y moves by the height change so the bottom edge stays in place.
            v.setY(v.getY() + v.getHeight() - height);
        } else {
            if (v.getY() + height > safeAreaProvider.getBottom()) {
                height = (int) (safeAreaProvider.getBottom() - v.getY());
                width = dragState.width * height / dragState.height;
            }
        }
        lyParams.width = width;
        lyParams.height = height;
        v.setLayoutParams(lyParams);

        // Marks the board for rescaling when the gesture finishes.
        boardDirty = true;

        // 通知游戏缩放
        if (gameFragment instanceof InRoomGameFragment) {
            ((InRoomGameFragment) gameFragment).sendScaleZoom();
        }
    }

    /**
     * 拖动的回调，开始拖动的时候
     *
     * @param bounds 拖动的范围
     */
    @Override
    public void onDragStart(DragBounds bounds) {
        // The proxy's own bounds object is kept and the current minimum limits are written into
        // it, and the view is placed at the recorded position before scaling begins.
        View v = getView();
        if (v == null || getActivity() == null || null == dragView) return;
        // 记录缩放前的宽高
        dragState = bounds;
        dragState.minWidth = minWidth;
        dragState.minHeight = minHeight;
        dragState.minScaleX = minScaleX;
        dragState.minScaleY = minScaleY;
        v.setX(dragState.x);
        v.setY(dragState.y);
    }

    // #endregion DragScaleProxy.OnDragListener

    // #region PagedView.OnPageScrollListener
    @Override
    public void onScrollBegin() {
        // A page scroll in the outer pager cancels any drag in progress.
        Log.d("RoomGame", "onScrollBegin()");
        stopDragEvent2();
    }

    @Override
    public void onWebStartScrolling() {
        // The flag is set before stopDragEvent2 so that call keeps the parents blocked.
        isWebScrolling = true;
        if (getView() != null) {
            stopDragEvent2();
            disallowParentIntercept();
        }
    }

    @Override
    public void onWebStopScrolling() {
        // The flag is cleared first so stopDragEvent2 releases the parents, and the two inner
        // containers are released explicitly as well.
        isWebScrolling = false;
        if (getView() != null) {
            stopDragEvent2();
            dragView.requestDisallowInterceptTouchEvent(false);
            ((ViewGroup) getView()).requestDisallowInterceptTouchEvent(false);
            setParentDisallowIntercept(false);
        }
    }

    @Override
    public void onScrollEnd() {

    }
    // #endregion

    protected void removeFragment() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Must name a class that extends BaseCocosGameWeb; without it loadGame does nothing.
     */
    public void setGameFragmentClass(String gameFragmentClass) {
        this.gameFragmentClass = gameFragmentClass;
    }

    public void setGameInfo(InteractionListInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setGameConfig(ViewStyleConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    /**
     * Owners are always reported as in chat in the game bundle.
     */
    public void setHomeOwner(boolean homeOwner) {
        isHomeOwner = homeOwner;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOppUid(long oppUid) {
        this.oppUid = oppUid;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setFixedRatio(boolean fixedRatio) {
        this.useFixedRatio = fixedRatio;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null && extensionInfo != null) {
            // Each onStart with extension info adds a listener that removes itself after one layout.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener positions the view once and removes itself.
                    if (getView() == null || extensionInfo == null) return;
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Centers horizontally with integer division; a 1080 px short side and a 600
                    // px view give x 240.
                    getView().setX((DisplayUtil.getShortSide() / 2 - getView().getWidth() / 2));
                    int top = 0;
                    // Direction 0 centers vertically and adds the offset, 1 places the panel below
                    // the safe top, and 2 places it above the safe bottom. Any other value, or 1
                    // or 2 without a safe area, leaves y at 0.
                    switch (extensionInfo.getLayoutDirection()) {
                        case 0:
                            top = (DisplayUtil.getLongSide() / 2 - getView().getHeight() / 2) + extensionInfo.getLayoutLength();
                            break;
                        case 1:
                            if (safeAreaProvider != null) {
                                top = (int) (safeAreaProvider.getTop() + extensionInfo.getLayoutLength());
                            }
                            break;
                        case 2:
                            if (safeAreaProvider != null) {
                                top = (int) (safeAreaProvider.getBottom() - getView().getHeight() + extensionInfo.getLayoutLength());
                            }
                            break;
                    }
                    getView().setY(top);
                }
            });

        }
    }

    // #region chat.meme.inke.view.drag.DragScaleView.OnDispatchEventListener

    /**
     * @param event 触摸事件
     */
    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        // Tracks raw touches on the drag container: a release, or a move more than 50 px from the
        // down point on either axis, cancels the long press. A move from (100, 100) to (160, 100)
        // is 60 px and cancels.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                removeLongPressTask2();
                break;
            case MotionEvent.ACTION_MOVE:
                final float extraDistance = 50f;
                if (Math.abs(event.getX() - downX) > extraDistance || Math.abs(event.getY() - downY) > extraDistance) {
                    removeLongPressTask2();
                }
                break;
        }
    }
    // #endregion

}
