/*
 * Hosts a room game in a web view on top of MePokerFragment and links it to a parent fragment that
 * implements InRoomGameListener. Room and layout options come from the fragment arguments and are
 * used to set the corner radii, size the web view and add room fields to the parameters sent to
 * the game. Messages from the game arrive in handleJsMessage, and calls into the game go out
 * through callJs as JSON of the form {"function", "param"}. A screenshot takes two steps:
 * captureScreenShot stores the callback and sends "screen", then handleScreenShot decodes the
 * image the game sends back and clears the callback. The gameReady flag must be true for a capture
 * to start.
 */
package chat.meme.inke.game.in_room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSRsp;
import chat.meme.inke.game.cocos_game.meCatRun.MePokerFragment;
import chat.meme.inke.game.cocos_game.webview.GameWebView;
import chat.meme.inke.game.cocos_game.webview.ScreenShotCallback;
import chat.meme.inke.game.in_room.model.ExtensionInfo;
import chat.meme.inke.live.game_operate.GameGuideResult;
import chat.meme.inke.live.game_operate.GameOperateModel;
import chat.meme.inke.live.game_operate.RoomGameGuideView;
import chat.meme.inke.utils.ImageUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

import app.util2.DisplayUtil;

public class InRoomGameFragment extends MePokerFragment {

    /**
     * Sent to the game as the string "1" or "0" under "homeowner".
     */
    private boolean homeOwner;
    /**
     * Set only when the game sends "gameInitFinish", and set back to false when the page reloads
     * or the view is destroyed. captureScreenShot refuses to run until it is true.
     */
    private volatile boolean gameReady;
    /**
     * Read from "stream_id" with a default of 0, sent as "streamId" and used in the server close
     * request.
     */
    private long streamId2;
    /**
     * Sent to the game as "inChat" and returned by canInteract.
     */
    private boolean inChat;
    private LiveRoomGamePresenter presenter;
    private GameOperateModel gameOperateModel;
    /**
     * The ratio is applied in onViewReady only when this is true and both limits are above 0. A
     * missing limit reads as -1.
     */
    private boolean limitRatio;
    private float limitWidth;
    private float limitHeight;

    /**
     * Corner sizes in pixels, where -1 means the argument was not given.
     */
    private int cornerTopLeftPx;
    private int cornerTopRightPx;
    private int cornerBottomLeftPx;
    private int cornerBottomRightPx;
    /**
     * Holds the guide overlay. It is hidden again when the player taps "play again".
     */
    private FrameLayout guideContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeOwner = bundle.getBoolean("isHomeOwner");
            streamId2 = bundle.getLong("stream_id", 0);
            inChat = bundle.getBoolean("isInChat");
            limitRatio = bundle.getBoolean("limit_ratio", false);
            limitWidth = bundle.getFloat("limit_width", -1F);
            limitHeight = bundle.getFloat("limit_height", -1F);
            cornerTopLeftPx = bundle.getInt("corner_tl_px", -1);
            cornerTopRightPx = bundle.getInt("corner_tr_px", -1);
            cornerBottomRightPx = bundle.getInt("corner_br_px", -1);
            cornerBottomLeftPx = bundle.getInt("corner_bl_px", -1);
        }
        // Tied to this fragment's lifecycle so that replies arriving after destruction are
        // dropped. Only the game type 7 close path uses it.
        presenter = new LiveRoomGamePresenter(getLifecycle());
        // Scoped to this fragment, so the model outlives the fragment's view.
        gameOperateModel = new ViewModelProvider(this).get(GameOperateModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The model outlives the view, so the room act and guide result are cleared here.
        // Otherwise a view created again would rebuild the guide from the old values.
        gameReady = false;
        if (gameOperateModel!=null) {
            gameOperateModel.setRoomAct(null);
            gameOperateModel.setGuideResult(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Corners are applied only when both top corners are given, and a missing bottom corner
        // becomes 0. For example tl=12, tr=12 with both bottom corners at -1 gives the radii (12,
        // 12, 0, 0).
        if (cornerTopLeftPx!=-1 && cornerTopRightPx!=-1) {
            float circular1 = cornerTopLeftPx;
            float circular2 = cornerTopRightPx;
            float circular3 = cornerBottomRightPx==-1? 0: cornerBottomRightPx;
            float circular4 = cornerBottomLeftPx==-1? 0: cornerBottomLeftPx;
            setCornerRadii(circular1, circular2, circular3, circular4);
        }
        super.onViewCreated(view, savedInstanceState);
        guideContainer = view.findViewById(R.id.game_web_include_view);
        if (gameOperateModel!=null) {
            LiveRoomActBean roomActBean = gameOperateModel.getRoomActLiveData().getValue();
            GameGuideResult guideResult = gameOperateModel.getGuideResultLiveData().getValue();
            // The guide is shown only for a room act whose code is "GAMEGUIDE". The overlay copies
            // the web view's current width and height, and its data is parsed from the act's
            // extension JSON. guideResult may be null.
            if (roomActBean!=null && "GAMEGUIDE".equals(roomActBean.code)) {
                FrameLayout.LayoutParams params;
                guideContainer.setVisibility(View.VISIBLE);
                RoomGameGuideView guideView = new RoomGameGuideView(view.getContext());
                guideView.setActionListener(guideActionListener);
                ViewGroup.LayoutParams webParams = webView.getLayoutParams();
                params = new FrameLayout.LayoutParams(webParams.width, webParams.height);
                guideView.setLayoutParams(params);
                guideContainer.addView(guideView);
                guideView.bind(JsonUtils.fromJsonString(roomActBean.extension, ExtensionInfo.class), guideResult);
            }
        }
    }

    public boolean canInteract() {
        return inChat;
    }

    @Override
    protected void addRoomParams(HashMap params) {
        super.addRoomParams(params);
        if (null != params) {
            params.put("homeowner", homeOwner ? "1" : "0");
            params.put("streamId", streamId2);
            params.put("inChat", inChat);
        }
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // In full screen the web view takes the long side by the short side. Otherwise its width
        // is the short side and its height follows the limit ratio: a short side of 1080 with
        // limits 375x300 gives 1080 * 0.8 = 864. webHeight is updated as well.
        if (limitRatio && limitWidth>0 && limitHeight>0) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = isFullScreen()? DisplayUtil.getLongSide(): DisplayUtil.getShortSide();
            webHeight = isFullScreen() ? DisplayUtil.getShortSide() : (int) (params.width * (limitHeight / limitWidth));
            params.height = webHeight;
        }
    }

    @Override
    protected void handleJsMessage(MeCatRunJSRsp message) {
        super.handleJsMessage(message);
        // Methods not listed below are handled only by the superclass.
        if (message != null && !TextUtils.isEmpty(message.method)) {
            switch (message.method) {
                case "lockWeb": {
                    if (getParentFragment() instanceof InRoomGameListener) {
                        try {
                            // "lock" is cast to Double. If the key is missing, lock is null and
                            // unboxing it throws, which lands in the catch. A value of 1 locks
                            // touch, and only a lock turns on disallow-intercept; a value of 0
                            // does not turn it off here.
                            Double lock = (Double) message.params.get("lock");
                            ((InRoomGameListener)getParentFragment()).onLockTouchEvent(lock == 1);
                            if (webView instanceof GameWebView && lock == 1d){
                                ((GameWebView)webView).enableDisallowIntercept();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                }
                case "moveOnGame": {
                    // Here "lock" is a string. "1" starts scrolling, and any other value, null
                    // included, stops it.
                    if (message.params != null && message.params.containsKey("lock")) {
                        try {
                            String lock = (String) message.params.get("lock");
                            if (TextUtils.equals(lock, "1")) {
                                startWebScrolling();
                            } else {
                                stopWebScrolling();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                }
                case "focus": {
                    if (webView != null) {
                        // Posted so that the focus request and the soft keyboard request run later
                        // on the view's message queue.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.requestFocus();
                                try {
                                    InputMethodManager im = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    im.showSoftInput(webView, 0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                }
                // gameReady is set even when there is no listener parent.
                case "gameInitFinish": {
                    gameReady = true;
                    if (getParentFragment() instanceof InRoomGameListener) {
                        double x = 0;
                        double y = 0;
                        double width = 0;
                        double height = 0;
                        double hasMoney = 0;
                        // Every value defaults to 0 and hasMoney is optional. If one read fails,
                        // the values read before it are kept, the rest stay at 0, and the listener
                        // is still called.
                        try {
                            if (message.params.containsKey("hasMoney")) {
                                hasMoney = (double) message.params.get("hasMoney");
                            }
                            x = (double) message.params.get("x");
                            y = (double) message.params.get("y");
                            width = (double) message.params.get("width");
                            height = (double) message.params.get("height");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ((InRoomGameListener)getParentFragment()).onGameReady(hasMoney, x, y, width, height);
                    }
                    break;
                }
                case "screen": {
                    handleScreenShot(message);
                    break;
                }
            }
        }
    }

    @Override
    public void onCloseGame() {
        super.onCloseGame();
        closeGameActivity();
    }

    public void closeGame() {
        // For game type 7 the close goes through the server, and the parent is closed only when
        // the reply allows it. Any other game is asked to close itself.
        if (gameType == 7) {
            // gameId and gameType are inherited. The parent is told to close from the presenter
            // callback, which runs only when the server reply allows it.
            presenter.requestCloseGame(streamId2, gameId, UserManager.getUid(), new SoftReference<>(() -> notifyParentClose()));
        } else {
            sendGameCommand("closeGame");
        }
    }

    private void notifyParentClose() {
        if (getParentFragment() instanceof InRoomGameFragment.InRoomGameListener) {
            ((InRoomGameFragment.InRoomGameListener)getParentFragment()).onCloseGameActivity();
        }
    }

    @Override
    protected void closeGameActivity() {
        if (getParentFragment() instanceof InRoomGameFragment.InRoomGameListener) {
            ((InRoomGameFragment.InRoomGameListener)getParentFragment()).onCloseGameActivity();
        }
    }

    /**
     * Tells the parent that scrolling has started and turns on GameWebView's disallow-intercept
     * mode. stopWebScrolling below undoes both.
     */
    protected void startWebScrolling() {
        if (getParentFragment() instanceof InRoomGameFragment.InRoomGameListener) {
            ((InRoomGameFragment.InRoomGameListener)getParentFragment()).onWebStartScrolling();
        }
        if (webView instanceof GameWebView) {
            ((GameWebView)webView).enableDisallowIntercept();
        }
    }

    protected void stopWebScrolling() {
        if (getParentFragment() instanceof InRoomGameFragment.InRoomGameListener) {
            ((InRoomGameFragment.InRoomGameListener)getParentFragment()).onWebStopScrolling();
        }
        if (webView instanceof GameWebView) {
            ((GameWebView)webView).disableDisallowIntercept();
        }
    }

    public void sendScaleZoom() {
        sendGameCommand("scaleZoom");
    }

    /**
     * The flag is inverted: an open menu sends "open": 0 and a closed one sends 1. For example
     * setMenuOpen(true) sends {"function": soundMethod, "param": {"open": 0, "homeowner": ...,
     * "streamId": ..., "inChat": ...}} along with the superclass's room fields.
     */
    public void setMenuOpen(boolean menuOpen) {
        HashMap param = new HashMap<>();
        param.put("open", menuOpen ? 0 : 1);
        addRoomParams(param);
        HashMap map = new HashMap<>();
        map.put("function", soundMethod);
        map.put("param", param);
        callJs(JsonUtils.toJson(map));
    }

    /**
     * Sends a command with an empty param map, for example {"function": "screen", "param": {}}.
     */
    private void sendGameCommand(String function) {
        HashMap map = new HashMap<>();
        map.put("function", function);
        map.put("param", new HashMap<>());
        callJs(JsonUtils.toJson(map));
    }

    /**
     * When there is no view, the message is ignored and the stored callback is left in place.
     */
    private void handleScreenShot(MeCatRunJSRsp message) {
        if (getView() == null) {
            return;
        }
        try {
            if (message.params != null && message.params.containsKey("img")) {
                String imagePathData = (String)message.params.get("img");
                try {
                    // The data-URL prefix is stripped before base64 decoding. If the bytes do not
                    // decode, the bitmap is null and getWidth throws, so the callback receives
                    // null.
                    String path = imagePathData.replace("data:image/png;base64,", "");
                    byte[] imageBytes = Base64.decode(path, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (screenShotCallback != null) {
                        // The rounding radius is half of the top-left corner radius.
                        Bitmap shotBitmap = ImageUtils.toRoundedCorners(bitmap, getCornerRadiusTopLeft() / 2f, bitmap.getWidth(), bitmap.getHeight());
                        screenShotCallback.onScreenShot(shotBitmap);
                    }
                } catch (Exception ex) {
                    Log.e(tag, "onScreenShotCallback: ", ex);
                    if (screenShotCallback != null) {
                        screenShotCallback.onScreenShot(null);
                    }
                } finally {
                    // The callback is cleared whatever the outcome, so each capture is answered
                    // once. A "screen" message with no "img" leaves the callback stored.
                    screenShotCallback = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            screenShotCallback = null;
        }
    }

    /**
     * Returns false and calls back with null at once when there is no view or the game is not
     * ready. Otherwise it returns true and the bitmap arrives later with the "screen" message. A
     * second call before that reply replaces the first callback, which is then never called.
     */
    @Override
    public boolean captureScreenShot(ScreenShotCallback callback) {
        if (getView() == null) {
            if (callback != null) {
                callback.onScreenShot(null);
            }
            return false;
        }
        if (!gameReady) {
            Log.w(tag, "takeScreenShot: game not ready!");
            if (callback != null) {
                callback.onScreenShot(null);
            }
            return false;
        }
        screenShotCallback = callback;
        sendGameCommand("screen");
        return true;
    }

    /**
     * Implemented by the parent fragment. Every call here first checks the parent with instanceof
     * and does nothing if it is not a listener.
     */
    public interface InRoomGameListener {
        void onCloseGameActivity();
        void onWebStartScrolling();
        void onWebStopScrolling();
        void onLockTouchEvent(boolean lock);
        void onGameReady(double hasMoney, Double x, Double y, Double width, Double height);
    }

    /**
     * "Play again" hides the guide, marks the game as not ready and reloads the page. Captures
     * stay refused until the reloaded game sends "gameInitFinish" again.
     */
    private RoomGameGuideView.GameGuideActionLis guideActionListener = new RoomGameGuideView.GameGuideActionLis() {
        @Override
        public void clickPlayAgain() {
            if (guideContainer!=null) {
                guideContainer.setVisibility(View.GONE);
            }
            gameReady = false;
            webView.reload();
        }
    };
}
