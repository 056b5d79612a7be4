/*
 * Hosts an H5 game page in a WebView inside a fragment and keeps the native coin controls in step
 * with it. newInstance stores the URL. onViewCreated binds the views, builds a GameStartPresenter,
 * loads the page with uid, nickname, avatar, locale and time appended, then registers with
 * EventBus. The page calls back through H5JsBridge off the UI thread, so runSafelyOnUi moves every
 * bridge handler to the UI thread before it touches views. Coin exchanges go the other way:
 * presenter and balance callbacks run transformCoins in the page, swap the icons and flip mIsBB,
 * which decides whether a tap on the coin layout exits or starts the game. Every recharge launch
 * passes 5 to IntentUtil, and onActivityResult for request 5 asks the page to refresh its coins.
 */
package chat.meme.inke.game.h5_game;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.ElasticInterpolator;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.view.CornerFrameLayout;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.chika.live.R;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


import app.util2.DisplayUtil;

import app.click.ThrottledToastClickListener;

import shop.purchase.PurchaseInfo;

import mall.GameBusRegistry;

import toast.ToastUtils;

/**
 * Fragment that also serves as the bridge target, the presenter's business callback, the
 * mall-balance callback and the coin-layout click handler.
 */
public class H5GameImpl extends Fragment implements
        H5JsBridge.JSInterface, GameBusinessContract.GameBusiness, IShopPresenter.OnGameMallBalanceCallBack, View.OnClickListener

{
    private static final String TAG = H5GameImpl.class.getSimpleName();

    /**
     * Bundle key written by newInstance and read back in onCreate for the game URL.
     */
    private static final String ARG_H5_URL = "url";
    /**
     * Set in onAttach from the host activity or parent fragment and cleared in onDetach. It may
     * stay null, and every use checks it first.
     */
    private H5GameCommunication mListener;
    private WebView mWebView;
    private String mH5Url;
    private View mCoinLayout;
    private ImageView mCoinIcon;
    private TextView mCoinTipText;
    private GameStartPresenter mPresenter;
    /**
     * True after a start-game success or a nonzero gameStatus, false after an exit success or
     * gameStatus 0. onClick uses it to choose between exiting and starting the game.
     */
    private boolean mIsBB = false;
    private ImageView mCoinIconPortBB;
    private ImageView mCoinIconPortSilver;
    private TextView mBubbleTip;
    private View convertLayout;
    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomRight;
    private float radiusBottomLeft;
    private AnimatorSet mCoinAnimator;
    private final int BUBBLE_HIDE_DELAY = 111111;
    /**
     * Posted on the root view by scheduleBubbleHide. Keeping a single instance lets
     * removeCallbacks cancel an earlier post. INVISIBLE keeps the bubble's space in the layout.
     */
    Runnable hideBubbleTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (mBubbleTip != null) {
                    mBubbleTip.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public H5GameImpl() {
        // Required empty public constructor
    }

    /**
     * Appends user and locale parameters to the given URL and returns the result; loadGameWeb
     * loads that string.
     */
    private String buildGameUrl(String url) {
        StringBuilder h5GameUrl = new StringBuilder(url);
        UserLiteInfo user = PersonalInfoHandler.getUserInfo();
        // Each parameter starts with '&', so the incoming url must already carry a query string;
        // for example, "game?id=7" becomes "game?id=7&uid=...&lang=...&time=...".
        h5GameUrl.append("&uid=").append(UserManager.getUid());
        // Nickname and avatar are added only when user info exists and the value is non-empty, and
        // both are URL-encoded. The uid and lang values are appended as they are.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickName())) {
                h5GameUrl.append("&nickname=");
                h5GameUrl.append(URLEncoder.encode(user.getNickName()));
            }
            if (!TextUtils.isEmpty(user.getPortraitUrl())) {
                h5GameUrl.append("&avatar=");
                h5GameUrl.append(URLEncoder.encode(user.getPortraitUrl()));
            }
        }
        //拼接上语言
        h5GameUrl.append("&lang=").append(LocaleHelper.getLocaleString());
        // The current milliseconds give each load a distinct URL.
        h5GameUrl.append("&time=").append(System.currentTimeMillis());
        return h5GameUrl.toString();
    }

    /**
     * 加载游戏
     *
     * @param url
     */
    private void loadGameWeb(String url) {
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            // JavaScript must be enabled for page scripts to reach the MeMeApp bridge added below.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true); //数据库存储
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);    /*DOM存储*/
            webSettings.setSupportZoom(false);
            webSettings.setSupportZoom(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        // Exposes H5JsBridge to page scripts as MeMeApp. WebView calls its methods on its own
        // thread, not the UI thread.
        mWebView.addJavascriptInterface(new H5JsBridge(this), "MeMeApp");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Re-applies immersive mode each time a page finishes loading, including later
                // navigations inside the WebView.
                DisplayUtil.setActivityImmersive(getActivity());
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

        });
        // The URL that is loaded is the decorated one from buildGameUrl, not the raw argument.
        mWebView.loadUrl(buildGameUrl(url));
    }

    /**
     * 根据bb还是金豆，分别设置不同的图标
     *
     * @param gameCoin 是否是游戏币
     */
    private void updateCoinIcons(boolean gameCoin) {
        // When true, the main icon and tip point to the game coin, and the two portrait icons show
        // BB then silver. When false, each image and the tip text swap. Every view is
        // null-checked, so only bound views change.
        if (gameCoin) {
            if (mCoinIcon != null) {
                mCoinIcon.setImageResource(R.drawable.game_silverbean_middle);
            }
            if (mCoinTipText != null) {
                mCoinTipText.setText(getString(R.string.game_exchange_to_game));
            }

            if (mCoinIconPortBB != null) {
                mCoinIconPortBB.setImageResource(R.drawable.game_bbmoney_middle);
            }

            if (mCoinIconPortSilver != null) {
                mCoinIconPortSilver.setImageResource(R.drawable.game_silverbean_middle);
            }

        } else {
            if (mCoinIcon != null) {
                mCoinIcon.setImageResource(R.drawable.game_bbmoney_middle);
            }

            if (mCoinTipText != null) {
                mCoinTipText.setText(getString(R.string.game_exchange_to_bb));
            }

            if (mCoinIconPortBB != null) {
                mCoinIconPortBB.setImageResource(R.drawable.game_silverbean_middle);
            }

            if (mCoinIconPortSilver != null) {
                mCoinIconPortSilver.setImageResource(R.drawable.game_bbmoney_middle);
            }
        }
    }

    /**
     * 执行弹簧动画
     *
     * @param view
     */
    private void showBubbleAnimation(View view) {
        // convertLayout and mBubbleTip are used without null checks, so the views must already be
        // bound; onLackPlayId checks convertLayout before calling.
        convertLayout.setVisibility(View.VISIBLE);
        mBubbleTip.setVisibility(View.VISIBLE);
        scheduleBubbleHide();
        ValueAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_X, .7f, 1);
        ValueAnimator animatorY = ObjectAnimator
                .ofFloat(view, View.SCALE_Y, .7f, 1);
        // Repeat count 1 plays each 0.7→1 scale twice. The set's 3000 ms duration is applied to
        // each child, so the pulse runs about 6 s, while the bubble hides after 5 s.
        animator.setRepeatCount(1);
        animatorY.setRepeatCount(1);
        // The set is created once and reused across calls; onDestroy cancels it and drops the
        // reference.
        if (mCoinAnimator == null) {
            mCoinAnimator = new AnimatorSet();
        }
        mCoinAnimator.playTogether(animator, animatorY);
        mCoinAnimator.setInterpolator(new ElasticInterpolator(.3f));
        mCoinAnimator.setDuration(3000);
        mCoinAnimator.start();
    }

    /**
     * 尝试退出游戏
     */
    private void tryExitGame() {
        // Does nothing while detached or without a view, or when the listener refuses to jump out.
        // With no listener, the exit goes ahead.
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (mListener != null) {
            if (!mListener.enableJumpOut()) {
                return;
            }
        }
        //充值
        IntentUtil.startAccountFromFragment(this, 5, 0, true);
        // After opening the account screen, it exchanges coins back through the presenter and
        // finishes the host activity.
        mPresenter.exitGame();
        getActivity().finish();
    }

    /**
     * 通知游戏主动关闭
     */
    private void notifyGameClosed() {
        if (mListener != null) {
            mListener.onGameClose();
        }
    }

    /**
     * The URL goes into the arguments Bundle, which the framework restores along with the
     * fragment.
     */
    public static H5GameImpl newInstance(String h5Url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_H5_URL, h5Url);
        H5GameImpl fragment = new H5GameImpl();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cancelling the pending post first means repeated calls restart the 5 s timer instead of
     * stacking hides. Without a view, nothing is scheduled.
     */
    private void scheduleBubbleHide() {
        if (getView() == null || hideBubbleTask == null) {
            return;
        }
        getView().removeCallbacks(hideBubbleTask);
        getView().postDelayed(hideBubbleTask, 5000L);
    }

    /**
     * Bridge callbacks arrive off the UI thread. This hands them to the activity's UI thread and
     * silently drops them once the fragment is detached. runOnUiThread runs the task at once if
     * the caller is already on the UI thread.
     */
    private void runSafelyOnUi(Runnable runnable) {
        if (getActivity() == null || runnable == null) {
            return;
        }
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Closes picture-in-picture windows from both PipManager classes before the game runs.
        app.pip.util.PipManager.getInstance().closeIfActive();
        if (PipManager.getInstance().isShowing()) {
            PipManager.getInstance().dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 is used by every recharge launch. On return, whatever the result code, the
        // page is asked to reload its coin balance.
        if (requestCode == 5) {
            updateCoinBalance();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity takes precedence over a parent fragment. If neither implements
        // H5GameCommunication, mListener stays null.
        if (context instanceof H5GameCommunication) {
            mListener = (H5GameCommunication) context;
        } else {
            if (getParentFragment() instanceof H5GameCommunication) {
                mListener = (H5GameCommunication) getParentFragment();
            }
        }
    }

    @Override
    public void onBusinessFailed(String msg) {

    }

    @Override
    public void onBusinessSuccess(GameData data) {

    }

    @Override
    public void onCallBackMallBalance(PurchaseInfo mallBalance) {
        if (mallBalance == null) {
            return;
        }
        //没有兑换进入游戏
        if (mallBalance.gameStatus == 0) {
            //没有同步进入的游戏币，则进行同步，使用进入的游戏币来当货币
            if (mWebView != null) {
                // Both branches send the same script; for example, playId 12 gives
                // "javascript:transformCoins(12);". gameStatus 0 shows the game-coin icons and
                // clears mIsBB, and any other status shows the BB icons and sets it. Nothing
                // changes if the WebView is gone.
                String stringDate = "javascript:transformCoins(" + mallBalance.playId + ");";
                mWebView.evaluateJavascript(stringDate, null);
                updateCoinIcons(true);
                mIsBB = false;
            }
        } else {
            //进入了游戏
            if (mWebView != null) {
                String stringDate = "javascript:transformCoins(" + mallBalance.playId + ");";
                mWebView.evaluateJavascript(stringDate, null);
                updateCoinIcons(false);
                mIsBB = true;
            }
        }
        // The convert layout is shown even when the WebView is null. Only the bubble tip is
        // scheduled to hide, not this layout.
        if (convertLayout != null) {
            convertLayout.setVisibility(View.VISIBLE);
            scheduleBubbleHide();

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_coin_layout) {
            // mIsBB true means coins are already in the game, so a tap exchanges them back.
            // Otherwise, a balance of exactly 0 opens recharge with request 5, and any other
            // balance, or missing user info, starts the game.
            if (mIsBB) {
                mPresenter.exitGame();
            } else {
                if (PersonalInfoHandler.getUserInfo() != null && PersonalInfoHandler.getUserInfo().getBalance() == 0) {
                    IntentUtil.startAccountFromFragment(this, 5, 0, true);
                } else {
                    startGame2();

                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so the listener is called directly. The fragment
     * is registered in onViewCreated and unregistered in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseGame(GameCloseEvent event) {
        if (mListener != null) {
            mListener.onGameClose();
        }
    }

    @Override
    public void onCloseGame() {
        // Reached from the page's JYXGameBack call on a WebView thread, so it hops to the UI
        // thread before notifying the listener.
        runSafelyOnUi(this::notifyGameClosed);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mH5Url stays null and buildGameUrl's StringBuilder throws on it, so
        // create instances through newInstance.
        if (getArguments() != null) {
            mH5Url = getArguments().getString(ARG_H5_URL);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.activity_h5_game, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView runs first and normally has already destroyed and nulled the WebView, so
        // this only acts on a WebView still held here.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        if (mCoinAnimator != null) {
            mCoinAnimator.cancel();
            mCoinAnimator = null;
        }
        if (getView() != null && hideBubbleTask != null) {
            getView().removeCallbacks(hideBubbleTask);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the registry that onTransformCoins adds this fragment to.
        GameBusRegistry.getInstance().clear();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            // Nulling the field makes later presenter, balance and result callbacks skip their
            // script calls through their mWebView checks.
            mWebView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, close requests from the page or from EventBus no longer reach a listener.
        mListener = null;
    }

    @Override
    public void onDidStartup(String orientation) {
        runSafelyOnUi(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted task, because the fragment can detach between
                // the bridge call and the UI run, and hideSystemUi needs the activity.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (orientation != null) {
                    // Only a flip between the two fixed modes happens. "landscape" while PORTRAIT
                    // is requested switches to LANDSCAPE, but an UNSPECIFIED or sensor request is
                    // left alone. Any value other than "portrait" counts as landscape, and null
                    // skips orientation but still hides the system UI.
                    if ("portrait".equals(orientation)) {
                        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else {
                        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
                H5GameImpl.this.hideSystemUi();
            }
        });
    }

    @Override
    public void onExitGameFailed(String msg) {
    }

    @Override
    public void onExitGameSuccess() {
        // Once the WebView is gone, nothing happens here, not even the toast.
        if (mWebView != null) {
            // Sends play id 0 and returns the icons and mIsBB to the not-entered state, so the
            // next coin tap starts the game again.
            String stringDate = "javascript:transformCoins(0);";
            mWebView.evaluateJavascript(stringDate, null);
            updateCoinIcons(true);
            mIsBB = false;
            ToastUtils.makeText(StreamingApplication.getAppContext(), getString(R.string.game_exchange_to_bb_toast), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLackPlayId() {
        runSafelyOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                // A balance of exactly 0 goes to recharge with request 5. Otherwise, including
                // when user info is missing, the coin layout pulses and the bubble tip shows.
                if (PersonalInfoHandler.getUserInfo() != null && PersonalInfoHandler.getUserInfo().getBalance() == 0) {
                    //充值
                    IntentUtil.startAccountFromFragment(H5GameImpl.this, 5, 0, true);
                } else {
                    if (convertLayout != null) {
                        showBubbleAnimation(mCoinLayout);
                    }
                }

            }
        });
    }

    @Override
    public void onCharge() {
        // The page asks for a top-up (JYXPay): recharge opens with request 5, so the coin balance
        // is refreshed on return.
        runSafelyOnUi(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                IntentUtil.startAccountFromFragment(H5GameImpl.this, 5, 0, true);
            }
        });
    }

    @Override
    public void onStartGameFailed(String msg) {
    }

    @Override
    public void onStartGameSuccess(GameData data) {
        if (mWebView != null) {
            // The play id from the presenter result goes straight into the script; for example,
            // "88" gives "javascript:transformCoins(88);". The icons switch to BB mode and mIsBB
            // is set, so the next coin tap exits.
            String stringDate = "javascript:transformCoins(" + data.getPlayId() + ");";
            mWebView.evaluateJavascript(stringDate, null);
            updateCoinIcons(false);
            mIsBB = true;
            ToastUtils.makeText(StreamingApplication.getAppContext(), getString(R.string.game_exchange_to_game_toast)).show();
        }
    }

    @Override
    public void onTransformCoins() {
        // Registration with GameBusRegistry happens on the UI thread; onDestroyView clears it.
        runSafelyOnUi(() -> registerCoinUpdates());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.h5_game_webview);
        mCoinLayout = view.findViewById(R.id.game_coin_layout);
        mBubbleTip = view.findViewById(R.id.bubble_tip);
        mCoinTipText = view.findViewById(R.id.game_coin_tip);
        mCoinIcon = view.findViewById(R.id.game_coin_icon);
        mCoinIconPortBB = view.findViewById(R.id.game_coin_icon_port_bb);
        mCoinIconPortSilver = view.findViewById(R.id.game_coin_icon_port_silver);
        convertLayout = view.findViewById(R.id.convert_layout);
        CornerFrameLayout rootContainer = view.findViewById(R.id.h5_game_corner_container);
        // Radii must be set through setCornerRadii before this runs, since later calls only change
        // the fields. Radii that were never set stay 0.
        rootContainer.setCornerRadii(radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight);
        // The presenter is created before the click listener is set, so a coin tap always finds
        // it.
        mPresenter = new GameStartPresenter(this);
        loadGameWeb(mH5Url);
        // Registered after the page starts loading; onDestroyView and onDestroy unregister only if
        // the fragment is still registered.
        EventBus.getDefault().register(this);
        mCoinLayout.setOnClickListener(new ThrottledToastClickListener(this));
    }

    /**
     * 设置圆角
     *
     * @param topLeftRadius
     * @param topRightRadius
     * @param bottomLeftRadius
     * @param bottomRightRadius
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        // Only stores the values. onViewCreated copies them to the corner container, so they take
        // effect only when set before the view is created.
        this.radiusTopLeft = topLeftRadius;
        this.radiusTopRight = topRightRadius;
        this.radiusBottomRight = bottomRightRadius;
        this.radiusBottomLeft = bottomLeftRadius;
    }


    public void hideSystemUi() {
        // getActivity() is used unchecked, so call this only while attached, as the check in
        // onDidStartup ensures. setSystemUiVisibility replaces all flags with FULLSCREEN alone.
        View decorView = getActivity().getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        StatusBarUtils.setTranslucentStatusBar(getActivity().getWindow(), true);
    }

    /**
     * 显示SSL对话框
     *
     * @param handler
     */
    private void showSslErrorDialog(final SslErrorHandler handler) {
        // Without a handler or a context, no dialog is shown and the handler is left untouched.
        if (handler == null || getContext() == null) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessageRes(R.string.game_alert);
        confirmDialog.setOkTextRes(R.string.confirm);
        confirmDialog.setCancelTextRes(R.string.cancel);
        // The dialog settles the pending load: OK calls proceed and Cancel calls cancel.
        // Exceptions from the handler are printed rather than thrown.
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick() {
                try {
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOkClick() {
                try {
                    handler.proceed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 更新余额
     */
    private void updateCoinBalance() {
        // Asks the page to refresh its coin display; this is skipped once onDestroyView has nulled
        // the WebView.
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:JYXUpdateCoin();", null);
        }
    }

    private void registerCoinUpdates() {
        GameBusRegistry.getInstance().register(this);
    }


    /**
     * 进入游戏
     */
    private void startGame2() {
        mPresenter.startGame();
    }
}
