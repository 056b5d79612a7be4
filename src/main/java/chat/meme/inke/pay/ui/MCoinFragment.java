/*
 * Shows the coin recharge page: a header with balance and payment-way selector, a three-column
 * grid of packages for the selected gateway, and an optional footer. onGotData turns product data
 * into PayWayModel/PayMethod pairs, puts the last used way first, collapses the list for the
 * header and selects one PayMethod. The adapter renders whatever selectedPayMethod and
 * visiblePayWays hold at bind time. A package click runs PayMethod.payPackage, which opens a web
 * payment page (request 11122), starts checkout (request 6) or calls a native PayClient. Success
 * refreshes balance, and EventBus events registered in initListener and dropped in onDestroyView
 * keep the banners in step.
 */
package chat.meme.inke.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import banner.BannerImageHolder;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;
import dialog.CancelDialogHelper;
import app.image.drawee.AspectRatioControllerListener;
import app.model.BoolStringPair;
import share.FinishEvent;
import events.PackageClickEvent;
import app.model.PayFailedEvent;
import app.model.TimedAssetChange;
import app.model.UserInfoHolder;
import app.model.VipGuideEvent;
import mall.GameBusRegistry;
import googlepay.BillingDetailsListener;
import googlepay.ProductIdResolver;
import logging.Logger2;
import app.tourist.TouristManager;
import pay.OfficialAccountOpener;
import pay.PayResultHelper;
import shop.purchase.PurchaseInfo;
import scheme.SchemeRouter;
import toast.ToastUtils;
import app.wechat.WxApiHolder;
import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bind.BindPhoneDialog;
import chat.meme.inke.game.h5_game.GameBusinessContract;
import chat.meme.inke.game.h5_game.GameBusinessNotifier;
import chat.meme.inke.game.h5_game.GameData;
import chat.meme.inke.game.h5_game.GameStartPresenter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.pay.AccountInfo;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.PayWayModel;
import chat.meme.inke.pay.alipay.AliPayClient;
import chat.meme.inke.pay.firstcharge.RechargeAccountBannerView;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.model.IapGuideModel;
import chat.meme.inke.pay.present.MCoinPresent;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.pay.ui.iView.IMCoinView;
import chat.meme.inke.pay.wechat.WeChatPayClient;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.ShopPresenter;
import chat.meme.inke.utils.AppInstallUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.view.dialog.ConfirmDialog;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

import zendesk.support.SupportEngine;
import zendesk.support.guide.ViewArticleActivity;

public class MCoinFragment extends LazyFragment implements ReloadInterface, IShopPresenter.OnGameMallBalanceCallBack, GameBusinessContract.GameBusiness, OnMCoinPayWayListener, IMCoinView {
    /**
     * Becomes true after a successful payment, or in onDestroyView when the balance is found to
     * have grown. While it is false, filterFirstPayPackages strips first-charge packages from the
     * selected gateway.
     */
    private boolean paid = false;
    private RecyclerView recyclerView;
    private MCoinAdapter adapter;
    private PayMethod selectedPayMethod;
    private int selectedIndex;
    /**
     * Gateway name of the last package the user tried to pay for. It is loaded lazily from the
     * KEY_LAST_PAY_WAY preference in onGotData and written back in onDestroyView, so the same way
     * is offered first on the next visit.
     */
    private String lastPayWay;
    /**
     * Holds at most one outstanding Google Play product query. Each new query unsubscribes the
     * previous one, and onDestroyView cancels whatever is left.
     */
    private Subscription payQuerySubscription;
    /**
     * Balance snapshot taken in initView. onUserInfoChanged and onCallBackMallBalance compare
     * later values against it to detect that a recharge has happened.
     */
    private long balance;
    private boolean hasRechargeRecord;
    private String rechargeRecord;
    private View footBillingView;
    private RechargeAccountBannerView rechargeBannerView;
    private TextView policyText;
    /**
     * Full gateway list in display order, rebuilt on every onGotData call. visiblePayWays is what
     * the header shows and may end with a PayWayModel whose payWay is "more" and whose logo is
     * empty; this acts as the expand/collapse toggle.
     */
    private List<PayWayModel> allPayWays = new LinkedList<>();//所有渠道
    private List<PayWayModel> visiblePayWays = new LinkedList<>();//当前展示的渠道
    private boolean firstPayWayPending = true;//是否对支付渠道排序、排序是否完成
    private boolean collapsePending = true;//是否对支付渠道折叠、折叠是否完成
    private IapGuideModel guideModel = null;//加好友引导
    private int freezeStatus = 0;   //0:正常  1:冻结
    /**
     * Game-coin amount shown in the header's freeze layout; it is only read when freezeStatus is
     * 1.
     */
    private long freezeGameCoin = 0;
    private ConvenientBanner banner;
    /**
     * Created at field initialisation with the fragment's own lifecycle, so the presenter is tied
     * to this fragment instance rather than to its view.
     */
    private IShopPresenter shopPresenter = new ShopPresenter(getLifecycle());
    private MCoinPresent mCoinPresent;
    private AccountInfo accountInfo;
    private AccountInterface accountInterface;
    private GameStartPresenter gameStartPresenter;
    /**
     * Kept so showFollowDialog can refuse to stack a second dialog while one is already showing.
     */
    private ConfirmDialog followDialog;

    /**
     * The policy line is the agree text, a space, then the agreement text. The clickable span
     * starts at agree.length(), so it covers the space and the whole agreement part. For example,
     * with a 7-character agree text the link runs from index 7 to the end.
     */
    private void initPolicyText(View view){
        policyText = view.findViewById(R.id.item_charge_policy_tv);
        String agree = getString(R.string.recharge_agree);
        String policyStr = agree + " " + getString(R.string.recharge_agree_agreement);
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens a help-centre article with a fixed id through the support SDK. Any
                // exception from the SDK is only printed, so a failing support setup cannot crash
                // the recharge page.
                try{
                    CommonUtils.identifySupportUser();
                    ViewArticleActivity
                            .builder(Long.parseLong("8713729539983"))
                            .withEngines(SupportEngine.engine())
                            .show(getActivity());
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drawn white and underlined so the link stands out from the plain agree text.
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };
        SpannableString spannableString = new SpannableString(policyStr);
        spannableString.setSpan(agreement, agree.length(), policyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not dispatch touches to ClickableSpan, and
        // the link would do nothing.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 未充值时，移除当前支付方式中的首充优惠包
     */
    private void filterFirstPayPackages() {
        // Returns early when the user has already paid or no gateway is selected.
        if (paid | selectedPayMethod == null)
            return;

        GetProductResponse.GatewaysInfo gatewaysInfo = selectedPayMethod.gatewayInfo;
        if (gatewaysInfo == null || gatewaysInfo.packages == null)
            return;

        // Any package with an "is_first" attribute key is dropped, whatever the attribute's value.
        // The gateway's package list is replaced in place, so the removal sticks to this
        // PayMethod. Fresh PayMethods from a later onGotData are filtered again when they are
        // selected.
        List<GetProductResponse.GatewaysPackage> cleaned = new LinkedList<>();
        for(GetProductResponse.GatewaysPackage gp : selectedPayMethod.gatewayInfo.packages) {
            if (!gp.attributes.containsKey("is_first")) {
                cleaned.add(gp);
            } else {
                Logger2.tag("").info("skip first pay: " + gp.getCurrencyDisplay() + " " + gp.amount);
            }
        }
        selectedPayMethod.gatewayInfo.packages = cleaned;
    }

    private void collapsePayWays() {
        // Cleared before the empty check, so collapsing is attempted only once per fragment even
        // if the first response has no gateways. After that, visiblePayWays changes only through
        // onClickMorePay.
        collapsePending = false;

        if (allPayWays == null || allPayWays.isEmpty())
            return;

        // With more than four ways, the first three are shown plus the "more" toggle, so four
        // entries still fit. For example, six ways become three plus "more". With exactly four
        // ways, all four are shown and there is no toggle. The list is appended to without
        // clearing it, which relies on this running only once.
        if (allPayWays.size() > 4) {
            visiblePayWays.addAll(allPayWays.subList(0, 3));
            visiblePayWays.add(new PayWayModel("", "more"));
        } else {
            visiblePayWays.addAll(allPayWays);
        }
    }

    private void showFollowDialog() {
        // Skips the dialog when the fragment is not yet created, already destroyed, or detached
        // from a context.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || getLifecycle().getCurrentState() == Lifecycle.State.INITIALIZED
                || getContext() == null) {
            return;
        }
        if (followDialog != null && followDialog.isShowing()) {
            return;
        }
        boolean isOpen = ControlConfigManager.getInstance().isOpen("DepositFollow");
        long lastShowTime = PreferenceStore2.getInstance().getLong("open_official_account_" + UserManager.getUid(), 0L);
        // 7 * 86400 * 1000 is 604,800,000 ms, which still fits in an int. The timestamp is stored
        // per uid, so each account gets its own seven-day window.
        if (!isOpen || System.currentTimeMillis() - lastShowTime < 7 * 86400 * 1000) {
            //每七天弹一次
            return;
        }
        // The "DepositFollow" payload must name both an app and an account, or no dialog is shown.
        Map<String, Object> payload = ControlConfigManager.getInstance().getPayload("DepositFollow");
        if (payload == null) return;
        String app = (String) payload.get("app");
        String account = (String) payload.get("account");
        if (TextUtils.isEmpty(app) || TextUtils.isEmpty(account)) {
            return;
        }
        // For the two app values checked here, the dialog is shown only if the matching package is
        // installed, because the OK button opens that app.
        if ("line".equalsIgnoreCase(app) && !AppInstallUtils.isPackageInstalled(getContext(), "jp.naver.line.android")) {
            return;
        }
        if ("whatsapp".equalsIgnoreCase(app) && !AppInstallUtils.isPackageInstalled(getContext(), "com.whatsapp")) {
            return;
        }
        followDialog = new ConfirmDialog(getContext(), false, R.string.line_pop_title, R.string.line_pop_word, R.string.line_pop_join, R.string.line_pop_giveup);
        followDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOkClick() {
                // Only the "line" app value opens an account on OK. For other values, OK just
                // closes the dialog.
                if ("line".equalsIgnoreCase(app)) {
                    if (getContext() != null) {
                        OfficialAccountOpener.INSTANCE.openAccount(getContext(), account);
                    }
                }
            }

            @Override
            public void onCancelClick() {
                CancelDialogHelper.onCancelClick(this);
            }
        });
        followDialog.show();
        // The time is saved when the dialog is shown, not when it is accepted, so declining also
        // starts the seven-day wait.
        PreferenceStore2.getInstance().putLong("open_official_account_" + UserManager.getUid(), System.currentTimeMillis());
    }

    private void openBannerLink(PurchaseInfo purchaseInfo, int position) {
        // position indexes bannerList in the same order used to build the carousel's cover list in
        // onCallBackMallBalance.
        String schema = purchaseInfo.bannerList.get(position).schema;
        SchemeRouter.handleUrlOnMain(getContext(), schema);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mymcoin;
    }

    private void refreshBalance() {
        // Asks the presenter to reload both the product list and the account info.
        mCoinPresent.loadProducts();
        mCoinPresent.loadAccountInfo();
    }

    private void selectPayMethod(PayMethod payMethod) {
        // Compared by identity. Every onGotData call creates new PayMethod objects, so a reload
        // always moves the listener to the fresh object even when the gateway name is the same.
        if (this.selectedPayMethod == payMethod)
            return;

        // Only the selected PayMethod listens on its client. This makes a pay result reach one
        // PayMethod instead of every gateway built so far.
        if (this.selectedPayMethod != null) {
            this.selectedPayMethod.setListening(false);
        }
        this.selectedPayMethod = payMethod;
        if (payMethod != null) {
            payMethod.setListening(true);
        }

        // Filtering must run before notifyDataSetChanged, because getItemCount and
        // onBindViewHolder read the package list directly.
        filterFirstPayPackages();
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    private void openNotificationDetail() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // rechargeRecord is the control URL that initView checked for non-emptiness, so this only
        // runs when the record link exists.
        Intent intent = BannerNotificationActivity.createIntent(context, rechargeRecord);
        startActivity(intent);
        AnalyticsTracker.trackBasicEvent("my_M_content_click", 0L, 0L, "detail", "", 0L, "");
    }

    private String buildSpeedUpExtra() {
        JSONObject jsonExtra;
        // Builds extra data only when the host activity was started with intent_from
        // "from_speed_upgrade". The result is then {"payType":1,"streamId":<intent_stream_id or
        // -1>}; every other case, including a JSONException, yields an empty string.
        if (getActivity() != null
                && getActivity().getIntent() != null
                && TextUtils.equals(getActivity().getIntent().getStringExtra("intent_from"), "from_speed_upgrade")) {

            jsonExtra = new JSONObject();
            try {
                //1: 快速升级
                jsonExtra.put("payType", 1);
                jsonExtra.put("streamId", getActivity().getIntent().getLongExtra("intent_stream_id", -1L));
            } catch (JSONException e) {
                return "";
            }
        } else {
            return "";
        }
        return jsonExtra.toString();
    }

    /**
     * Uses the same speed-upgrade test as buildSpeedUpExtra but returns a key/value pair for the
     * native clients. It returns null when the page was not opened for a speed upgrade.
     */
    private Pair<String, Object> speedUpPayTypePair() {
        if (getActivity() != null && getActivity().getIntent() != null
                && TextUtils.equals(getActivity().getIntent().getStringExtra("intent_from"), "from_speed_upgrade")) {
            //1: 快速升级
            return Pair.create("payType", 1);
        } else {
            return null;
        }
    }

    /**
     * Returns the stream id pair under the same condition. It defaults to -1 when the intent
     * carries no stream id.
     */
    private Pair<String, Object> speedUpStreamPair() {
        if (getActivity() != null && getActivity().getIntent() != null
                && TextUtils.equals(getActivity().getIntent().getStringExtra("intent_from"), "from_speed_upgrade")) {
            return Pair.create("streamId", getActivity().getIntent().getLongExtra("intent_stream_id", -1L));
        } else {
            return null;
        }
    }

    /**
     * An explicit passThrough extra wins. Otherwise the speed-upgrade JSON is used, or an empty
     * string when the page is not a speed upgrade. It returns null only when no activity is
     * attached.
     */
    protected String getPassThrough() {
        if (getActivity() == null) return null;
        String fromParams = getActivity().getIntent().getStringExtra("passThrough");
        if (TextUtils.isEmpty(fromParams)) {
            //如果入参中没有支付自定义参数，则使用快速升级自定义参数
            fromParams = buildSpeedUpExtra();
        }

        return fromParams;
    }

    public void exitGame2() {
        if (null != gameStartPresenter) {
            gameStartPresenter.exitGame();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // onMoneyChanged(null) only rebinds the header here; the null event keeps it out of the
        // auto-finish branch.
        refreshBalance();
        onMoneyChanged(null);

        PayManager.checkPendingPayData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void callbackAccountInfo(AccountInfo accountInfo) {
        // Stored so a header created later can read it in bind. If the header already exists, it
        // is updated immediately.
        this.accountInfo = accountInfo;
        if (adapter.getHeader() != null) {
            adapter.getHeader().setGameCoin(accountInfo);
        }
    }

    @Override
    protected void initView(@NonNull View view) {
        super.initView(view);
        // The presenter reports mall balance and freeze state back through onCallBackMallBalance.
        shopPresenter.setOnGameMallBalanceCallBack(this);
        gameStartPresenter = new GameStartPresenter(this);
        paid = false;
        rechargeRecord = ControlConfigManager.getInstance().getControlUrl("RechargeRecord");
        // The footer row and the billing link both exist only when the control config provides a
        // RechargeRecord URL. The flag also changes the adapter's item count.
        hasRechargeRecord = !TextUtils.isEmpty(rechargeRecord);
        //初始化rv数据
        adapter = new MCoinAdapter();
        // Three columns. The span lookup installed by the adapter makes the header and footer span
        // all three, while each package takes one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        recyclerView = view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        final DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        int padding = DisplayUtil.dpToPx(5.0F);
        builder.setCustomSpacing(true, 3, padding, 0, padding, 0);
        builder.setExclusionFilter(new DividerDecoration.ExclusionFilter() {
            @Override
            public boolean isExcluded(int position, View view) {
                // Custom spacing applies only to package cells (view type 1), not to the
                // full-width header and footer.
                return adapter.getItemViewType(position) != 1;
            }
        }).setDisabled(true);
        recyclerView.addItemDecoration(builder.build());

        footBillingView = view.findViewById(R.id.foot_billing_view);
        rechargeBannerView = view.findViewById(R.id.recharge_banner_view);
        banner = view.findViewById(R.id.item_convenientBanner);
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // Snapshot used later to detect a recharge; see the balance field.
        balance = userInfo.getBalance();
        view.findViewById(R.id.item_charge_faq).setOnClickListener(this::onFaqClick);
        initPolicyText(view);
        TextView customerService = view.findViewById(R.id.charge_customer_service);
        customerService.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerService.setOnClickListener(this::onServiceClick);

        if (hasRechargeRecord) {
            footBillingView.setVisibility(View.VISIBLE);
            footBillingView.setOnClickListener(this::onNotificationClick);
        }

        // The join-group link is shown only for users whose region is "India".
        if (TextUtils.equals(userInfo.region, "India")) {
            Group charge_join_group_group = view.findViewById(R.id.charge_join_group_group);
            charge_join_group_group.setVisibility(View.VISIBLE);
            TextView charge_join_group = view.findViewById(R.id.charge_join_group);
            charge_join_group.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            charge_join_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11122 is the request code used for every web payment page. On return, the balance, user
        // info and game coin are reloaded, and the host is asked to reload its other tabs.
        if (requestCode == 11122) {
            refreshBalance();
            PersonalInfoHandler.fetchUserInfo();
            PersonalInfoHandler.refreshGameCoin();
            if (accountInterface != null) {
                accountInterface.onReloadOther();
            }
        } else if (requestCode == 6) {
            //收银台购买回调
            if (data == null) return;
            String url = data.getStringExtra("url");
            String token = data.getStringExtra("token");
            String openUrl = null;
            try {
                // The checkout result's url is treated as a format string whose first %s receives
                // the token, the same way payPackage leaves a literal %s in the checkout URL's
                // token parameter. A null url or a bad pattern leaves openUrl null.
                openUrl = String.format(url, token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(openUrl)) {
                Intent intent = WebPaymentActivity.createIntent(getActivity(), openUrl);
                startActivityForResult(intent, 11122);
            } else {
                // When no payment URL could be built, the raw url and token are logged for
                // diagnosis and nothing is opened.
                KibanaLogBuilder.create("MCoin")
                        .addRootInfo("sub-flow", "check_out open fail")
                        .addRootInfo("flow-msg", url)
                        .addRootInfo("flow-result", token)
                        .send();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is used only if it implements AccountInterface; otherwise the reload
        // notifications are skipped.
        if (context instanceof AccountInterface) {
            accountInterface = (AccountInterface) context;
        }
    }

    @Override
    public void onCallBackMallBalance(PurchaseInfo purchaseInfoRes) {
        // Any gameStatus above 0 is stored, but the header shows the freeze layout only when it is
        // exactly 1.
        if (purchaseInfoRes != null && purchaseInfoRes.gameStatus > 0) {
            freezeStatus = purchaseInfoRes.gameStatus;
            freezeGameCoin = purchaseInfoRes.gcoin;
        } else {
            freezeStatus = 0;
        }
        adapter.notifyDataSetChanged();
        // A mall balance above the balance snapshot means a recharge has already happened, so the
        // stage-1 recharge banner is hidden.
        if (purchaseInfoRes != null && purchaseInfoRes.gcoin > balance) {
            if (RechargeManager.getInstance().getRechargeStage() == 1
                    && rechargeBannerView != null) {
                rechargeBannerView.setVisibility(View.GONE);
            }
        }
        // The image carousel is used only when the recharge banner is not visible, so the two
        // never show together.
        if (rechargeBannerView.getVisibility() != View.VISIBLE) {
            if (purchaseInfoRes == null || purchaseInfoRes.bannerList == null || purchaseInfoRes.bannerList.isEmpty())
                return;

            banner.setVisibility(View.VISIBLE);
            final List<String> list = new ArrayList<>();
            for (int i = 0; i < purchaseInfoRes.bannerList.size(); i++) {
                list.add(i, purchaseInfoRes.bannerList.get(i).coverUrl);
            }
            // A single page must not turn or loop, or the carousel would keep sliding to the same
            // image.
            if (list.size() == 1) {
                banner.stopTurning();
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
            }
            banner.setPages(BannerImageHolder::new, list)

                    .setPageIndicator(new int[]{R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg})
                    .setOnItemClickListener(position -> openBannerLink(purchaseInfoRes, position))
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onClickMorePay(boolean collapse) {
        if (visiblePayWays != null) {
            visiblePayWays.clear();
        } else {
            visiblePayWays = new ArrayList<>();
        }

        // collapse true expands to every way, with the "more" toggle kept at the end so the header
        // can collapse again. collapse false returns to the first three plus "more".
        if (collapse) {
            visiblePayWays.addAll(allPayWays);
            visiblePayWays.add(new PayWayModel("", "more"));
        } else if (allPayWays.size() > 4) {
            visiblePayWays.addAll(allPayWays.subList(0, 3));
            visiblePayWays.add(new PayWayModel("", "more"));
        }
        if (adapter != null)
            adapter.notifyItemChanged(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before the view is created, so the presenter already
        // exists when initView and initData call it.
        mCoinPresent = new MCoinPresent(this, getLifecycle());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (selectedPayMethod != null)
            selectedPayMethod.unregisterPayListener();

        // A balance higher than the last account info's coin count also counts as paid, for
        // payments whose callback did not arrive before the view was destroyed.
        if (!paid) {
            long balance = PersonalInfoHandler.getUserInfo().getBalance();
            if (accountInfo != null && balance > accountInfo.getmCoin()) {
                paid = true;
            }
        }
        // Persisting here means only the last tried gateway per visit is stored.
        if (!TextUtils.isEmpty(lastPayWay)) {
            SharedPreferences prefs = SettingsHandler.getPrefs();
            if (prefs != null)
                prefs.edit().putString("KEY_LAST_PAY_WAY", lastPayWay).apply();
        }
        // Undoes the register done in onResume, and the Google Play query is cancelled so a late
        // response does not touch a destroyed view.
        GameBusRegistry.getInstance().unregister();
        RxUtils.unsubscribeAll(payQuerySubscription);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        accountInterface = null;
    }

    @Override
    public void onExitGameSuccess() {
        freezeStatus = 0;
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FinishEvent forFinish) {
        // Only finishes the host when the event's enabled flag is set and the activity is not
        // already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (forFinish.enabled) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onGotData(GetProductResponse.GetProductBody body) {
        if (body == null || body.gateways_order == null) return;

        //如果之前的支付渠道选择还有效，那么继续使用之前的渠道选择
        allPayWays.clear();
        // The selection is remembered by gateway name, because this method replaces every
        // PayMethod object.
        String currentPayWay = selectedPayMethod == null ? null : selectedPayMethod.payWay;
        if (lastPayWay == null) {
            SharedPreferences prefs = SettingsHandler.getPrefs();
            lastPayWay = prefs == null ? null : prefs.getString("KEY_LAST_PAY_WAY", null);
        }
        List<PayWayModel> payWays = new ArrayList<>();
        PayMethod lastSelected = null, defaultPayMethod = null;
        // Gateways follow gateways_order, and names with no entry in gateways are skipped.
        for (String payWayItem : body.gateways_order) {
            GetProductResponse.GatewaysInfo gatewayInfo = body.gateways.get(payWayItem);
            if (gatewayInfo == null) continue;
            PayWayModel payWayItemModel = new PayWayModel(gatewayInfo.logoUrl, payWayItem);
            payWays.add(payWayItemModel);
            PayMethod payMethod = new PayMethod(payWayItem, gatewayInfo);
            payWayItemModel.setHolder(payMethod);

            // Google Play packages need prices from the billing library. The product ids are
            // collected and queried asynchronously; if two packages share a product_id, the map
            // keeps the later one.
            if ("googleplayiab".equals(payWayItemModel.payWay)) {
                Logger2.tag("").info("有gplay，需要获取gplay的sku替换缺省值");
                List<String> productIdList = new LinkedList<>();
                Map<String, GetProductResponse.GatewaysPackage> packageMap = new HashMap<>();
                for (GetProductResponse.GatewaysPackage pkg : gatewayInfo.packages) {
                    productIdList.add(pkg.product_id);
                    packageMap.put(pkg.product_id, pkg);
                }
                GooglePlayClient client = (GooglePlayClient) PayManager.getPayClient("GooglePay");

                RxUtils.unsubscribeAll(payQuerySubscription);
                payQuerySubscription = client.queryProductAsync(
                        productIdList, new ProductDetailsCallback(this, packageMap, payMethod));
            }

            // On the first matching load, the last used way moves to the front and becomes the
            // default, even if an earlier way was already made default. For example, with order
            // [a, b, c] and lastPayWay "c", allPayWays becomes [c, a, b] and c is the default.
            // Without a match, the first gateway in order is the default.
            if (firstPayWayPending && TextUtils.equals(payWayItemModel.payWay, lastPayWay)) {
                //首次，如果有历史支付方式优先使用历史支付方式
                firstPayWayPending = false;
                allPayWays.add(0, payWayItemModel);
                defaultPayMethod = payMethod;
            } else {
                if (defaultPayMethod == null) defaultPayMethod = payMethod;
                allPayWays.add(payWayItemModel);
            }

            // A reload keeps the user's current gateway when it still exists in the new data. If
            // it does not, the default chosen above is used.
            if (lastSelected == null && TextUtils.equals(currentPayWay, payMethod.payWay)) {
                lastSelected = payMethod;
            }
        }
        if (lastSelected == null) {
            lastSelected = defaultPayMethod;
        }

        if (collapsePending) {
            //将支付渠道折叠到不超过5个
            collapsePayWays();
        }

        // Selecting also filters first-charge packages and refreshes the grid, so this runs after
        // allPayWays and visiblePayWays are final.
        selectPayMethod(lastSelected);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoneyChanged(TimedAssetChange ta) {
        if (adapter != null) {
            try {
                // Rebinds the header so it shows the new balance. Exceptions are printed rather
                // than thrown, so an event arriving mid-layout cannot crash the page.
                adapter.notifyItemChanged(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Auto-finish happens only for a real asset-change event when the host was opened on tab 0
        // with auto_finish set. It returns RESULT_OK to the caller.
        if (null != ta && null != getActivity() && getActivity().getIntent().getIntExtra("select_tab", 0) == 0
                && getActivity().getIntent().getBooleanExtra("auto_finish", false)) {
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rechargeBannerView != null) {
            // Stopping the countdown here pairs with refreshCountDown in onResume.
            rechargeBannerView.cancelCountDown();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(BoolStringPair payResult) {
        // PayMethod.onPaySucceed posts this event with enabled true. A general-user recharge offer
        // is switched off locally once any payment succeeds.
        if (payResult.enabled) {
            boolean isGeneralRecharge = RechargeManager.getInstance().isGeneralRecharge();
            if (isGeneralRecharge) {
                ControlConfigManager.getInstance().disableFlag("GeneralUserRecharge","open");
                if (rechargeBannerView != null && rechargeBannerView.getVisibility() == View.VISIBLE) {
                    rechargeBannerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onDestroyView.
        GameBusRegistry.getInstance().register(this);
        if (rechargeBannerView != null) {
            // A recharge stage above 0 means an offer is active, so its countdown restarts;
            // otherwise the banner is hidden.
            if (RechargeManager.getInstance().getRechargeStage() > 0) {
                rechargeBannerView.refreshCountDown();
            } else {
                rechargeBannerView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVipGuideBanner(VipGuideEvent showBannerEve) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The stored guide model changes three things: the footer help banner, failed payments
            // posting PayFailedEvent, and package clicks posting PackageClickEvent.
            guideModel = showBannerEve.getGuideModel();
            if (adapter != null && adapter.getFooter() != null) {
                adapter.getFooter().refreshHelpView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoHolder infoHolder) {
        // A balance above the initView snapshot means the first recharge has completed, so the
        // first-recharge offer flag is turned off and its banner hidden.
        if (infoHolder.user != null && infoHolder.user.getBalance() > balance) {
            boolean isFirstRecharge = RechargeManager.getInstance().isFirstRecharge();
            if (isFirstRecharge) {
                ControlConfigManager.getInstance().disableFlag("FirstRecharge", "open");
                if (rechargeBannerView != null && rechargeBannerView.getVisibility() == View.VISIBLE) {
                    rechargeBannerView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onFaqClick(View view) {
        mCoinPresent.openSupport(getActivity());
    }

    private void onServiceClick(View view) {
        mCoinPresent.openSupport(getActivity());
    }

    private void onNotificationClick(View view) {
        openNotificationDetail();
    }

    //获取选中的支付方式
    public PayMethod getSelectedPayMethod() {
        return this.selectedPayMethod;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBusinessSuccess(GameData gameData) {

    }

    public void setGuideModel(IapGuideModel model){
        guideModel = model;
    }

    @Override
    public void onBusinessFailed(String message) {

    }

    @Override
    public void onExitGameFailed(String message) {

    }

    @Override
    public void onReload() {
        onMoneyChanged(null);
    }

    @Override
    public void onSelectPayWay(PayMethod selectedPayMethod) {
        selectPayMethod(selectedPayMethod);
    }

    @Override
    public void onStartGameFailed(String message) {
        GameBusinessNotifier.notifyBusinessError(this, message);
    }

    @Override
    public void onStartGameSuccess(GameData gameData) {
        GameBusinessNotifier.notifyBusinessSuccess(this, gameData);
    }

    /**
     * Static, with weak references, so a slow billing response does not keep the fragment, package
     * map or PayMethod alive. When any reference has been cleared, that part of the update is
     * skipped.
     */
    static private class ProductDetailsCallback extends BillingDetailsListener {
        private WeakReference<MCoinFragment> fragmentRef;
        private WeakReference<Map<String, GetProductResponse.GatewaysPackage>> packageMapRef;
        private WeakReference<PayMethod> payMethodRef;

        public ProductDetailsCallback(MCoinFragment fragment,
                                      Map<String, GetProductResponse.GatewaysPackage> packageMap,
                                      PayMethod payMethod) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.packageMapRef = new WeakReference<>(packageMap);
            this.payMethodRef = new WeakReference<>(payMethod);
        }

        private void notifyAdapter() {
            // Refreshes only when the queried PayMethod is still the selected one. Prices for a
            // gateway the user has already left are written into its packages without redrawing.
            if (fragmentRef.get() != null && payMethodRef.get() != null &&
                    fragmentRef.get().selectedPayMethod == payMethodRef.get()) {
                fragmentRef.get().adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
            super.onProductDetailsResponse(billingResult, list);
            Map<String, GetProductResponse.GatewaysPackage> map = packageMapRef.get();
            for (ProductDetails desc : list) {
                if (map == null) continue;
                GetProductResponse.GatewaysPackage pkg = map.get(desc.getProductId());
                if (pkg == null) {
                    // Products that the store returns but the server list lacks are logged and
                    // ignored.
                    Logger2.warn("ProductId(%s) is not available", desc.getProductId());
                    continue;
                }
                // Clearing currency makes ItemViewHolder.bind show the amount string alone for
                // Google Play. The amount becomes whatever ProductIdResolver.getOfferToken returns
                // for the product.
                pkg.currency = null;
                pkg.amount = ProductIdResolver.getOfferToken(desc);
            }
            notifyAdapter();
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            Map<String, GetProductResponse.GatewaysPackage> map = packageMapRef.get();
            for (SkuDetails desc : skuDetailsList) {
                String productId = desc.getSku();
                if (map == null) continue;
                GetProductResponse.GatewaysPackage pkg = map.get(productId);
                if (pkg == null) {
                    Logger2.tag("").warn("无对应的pid: " + productId);
                    continue;
                }
                pkg.currency = null;
                // SkuDetails.getPrice is the store's formatted price, currency symbol included,
                // which is why currency is cleared above.
                pkg.amount = desc.getPrice();
            }
            notifyAdapter();
        }
    }

    /**
     * Inner class so each gateway can reach the fragment's state (lastPayWay, paid, guideModel)
     * and start activities for results. client is null for web gateways.
     */
    public class PayMethod implements OnPayResultListener {
        final GetProductResponse.GatewaysInfo gatewayInfo;
        final String payWay;
        final PayClient client;

        public PayMethod(String payWay, GetProductResponse.GatewaysInfo gatewayInfo) {
            this.gatewayInfo = gatewayInfo;
            this.payWay = payWay;

            String clientName = getClientName();
            client = clientName == null ? null : PayManager.getPayClient(clientName);
        }

        private void showMobileBindDialog() {
            // The bind-phone dialog appears only when the MustMobileBind switch is open and its
            // mobileBind flag is false.
            boolean isOpen = ControlConfigManager.getInstance().isOpen("MustMobileBind");
            boolean showDialog = ControlConfigManager.getInstance().getBooleanFlag("MustMobileBind", "mobileBind");
            if (isOpen && !showDialog) {
                BindPhoneDialog.newInstance().showIfNeeded(getActivity());
            }
        }

        void payPackage(GetProductResponse.GatewaysPackage pkg) {
            // Guests are stopped here, before lastPayWay is recorded.
            if (TouristManager.getInstance().blockGuestOperation(getActivity()))
                return;

            lastPayWay = payWay;
            String url = null;

            if ("spgateway".equals(payWay)) {
                // spgateway needs the gateway's "profile" attribute. The URL is opened in the web
                // payment page under request code 11122, which onActivityResult turns into a
                // balance reload.
                url = (FunbankClient.getBaseUrl() +
                        String.format("/api/v1/vendor/gateway/spgateway/deposit/initial?uid=%d&amount=%s&profile=%s&product_id=%s",
                                UserManager.getUid(), pkg.amount,
                                gatewayInfo.attributes.get("profile"), pkg.product_id)) +
                        "&passthrough=" + URLEncoder.encode(getPassThrough());

                Intent intent = WebPaymentActivity.createIntent(getActivity(), url);
                startActivityForResult(intent, 11122);

            } else if ("checkout".equals(payWay)) {
                // The token slot is filled with a literal "%s" so the checkout result can supply
                // the token later via String.format in onActivityResult.
                url = (FunbankClient.getBaseUrl() +
                        String.format("/api/v1/vendor/gateway/checkout/deposit/initial?token=%s&channel=mobile&uid=%s&amount=%s&product_id=%s",
                                "%s", UserManager.getUid(), pkg.amount, pkg.product_id)) +
                        "&passthrough=" + URLEncoder.encode(getPassThrough());

                IntentUtil.startCheckout(MCoinFragment.this, 6, url);
            } else if ("googleplayiab".equals(payWay) || "alipay".equals(payWay) || "weixin".equals(payWay)) {
                if (client == null) {
                    new ToastUtils(getActivity(), getString(R.string.invalid_iap)).show();
                    return;
                }

                // base_mcoin and bonus_mcoin come from package attributes; without base_mcoin, the
                // bundle's DIAMOND count is used. A bad DIAMOND value is ignored and leaves mcoin
                // at 0, but a bad base or bonus value makes amount null and aborts with a toast.
                long mcoin = 0, bonusCoin = 0;
                String amount;
                try {
                    amount = pkg.amount;
                    if (pkg.attributes.containsKey("base_mcoin")) {
                        mcoin = Long.valueOf(pkg.attributes.get("base_mcoin").get(0));
                        if (pkg.attributes.containsKey("bonus_mcoin")) {
                            bonusCoin = Long.valueOf(pkg.attributes.get("bonus_mcoin").get(0));
                        }
                    } else {
                        //没有base_mcoin时使用bundle中的钻石数
                        try {
                            if (pkg.bundle.containsKey("DIAMOND")) {
                                mcoin = Long.valueOf((String) pkg.bundle.get("DIAMOND"));
                            }
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                    amount = null;
                }
                if (amount == null) {
                    new ToastUtils(getActivity(), getString(R.string.invalid_iap)).show();
                    Logger2.tag("").warn("Bad amount: " + pkg.amount);
                    return;
                }

                // Google Play needs the billing service to be ready. Only the product id, base
                // coin count and passthrough data are sent; the displayed amount is used only for
                // the null check above.
                if (client instanceof GooglePlayClient) {
                    if (!PayManager.isGooglePlayAvailable()) {
                        Context context = getActivity();
                        ToastUtils.makeText(context, context.getString(R.string.no_ready_to_purchase))
                                .show();
                        return;
                    }

                    ((GooglePlayClient) client).pay(getActivity(),
                            pkg.product_id, mcoin, false, getPassThrough());
                } else if (client instanceof WeChatPayClient || client instanceof AliPayClient) {
                    int amountInCent;
                    try {
                        double amountValue = Double.valueOf(amount);
                        // Converts the decimal amount string to cents. For example, "12.50"
                        // becomes 1250. The value is rounded to the nearest cent.
                        amountInCent = (int) Math.round(amountValue * 100);
                    } catch (Exception ex) {
                        new ToastUtils(getActivity(), getString(R.string.invalid_iap)).show();
                        Logger2.tag("").warn("Bad amount: " + pkg.amount);
                        return;
                    }

                    if (client instanceof WeChatPayClient) {
                        if (!WxApiHolder.getApi().isWXAppInstalled()) {
                            //提示微信用户未安装，无法用微信支付
                            Context context = getActivity();
                            ToastUtils.makeText(context, context.getString(R.string.pay_text4, context.getString(R.string.wechat_name)))
                                    .show();
                            return;
                        }
                        WeChatPayClient weChatClient = (WeChatPayClient) client;
                        // The description shows base plus bonus: mcoin 100 and bonusCoin 20 give
                        // "100+20", and with no bonus it is just "100".
                        String diamondLine = bonusCoin > 0 ? mcoin + "+" + bonusCoin : mcoin + "";
                        String desc = getString(R.string.pay_text6_bb, diamondLine);
                        weChatClient.pay(getActivity(), pkg.product_id, amountInCent, mcoin, 0, desc,
                                speedUpPayTypePair(), speedUpStreamPair());
                    } else {
                        AliPayClient aliClient = (AliPayClient) client;
                        // Alipay takes the cent amount as a string, e.g. "12.50" becomes "1250".
                        aliClient.pay(getActivity(), pkg.product_id, String.valueOf(amountInCent), mcoin, 0,
                                speedUpPayTypePair(), speedUpStreamPair());
                    }

                }
            } else {
                // Any other gateway name is placed in the URL path of a generic deposit page and
                // handled as a web payment under request code 11122.
                url = (FunbankClient.getBaseUrl() +
                        String.format("/api/v1/vendor/gateway/%s/deposit/initial?channel=mobile&uid=%d&amount=%s&product_id=%s",
                                payWay, UserManager.getUid(), pkg.amount, pkg.product_id)) +
                        "&passthrough=" + URLEncoder.encode(getPassThrough());

                Intent intent = WebPaymentActivity.createIntent(getActivity(), url);
                startActivityForResult(intent, 11122);
            }
        }

        /**
         * Only these three gateway names map to a PayManager client; every other gateway pays
         * through a web page.
         */
        String getClientName() {
            if ("googleplayiab".equals(payWay)) {
                return "GooglePay";
            }
            if ("weixin".equals(payWay)) {
                return "WeChatPay";
            }
            if ("alipay".equals(payWay)) {
                return "AliPay";
            }

            return null;
        }

        void unregisterPayListener() {
            if (client != null)
                client.removePayResultListener(this);
        }

        /**
         * Called by selectPayMethod, so at most one PayMethod listens to a given client at a time.
         */
        void setListening(boolean isListening) {
            Logger2.tag("").info("Select PayMethod " + payWay);

            if (client != null) {
                if (isListening) {
                    client.addOnPayResultListener(this);
                } else {
                    client.removePayResultListener(this);
                }
            }
        }

        @Override
        public void onPayFailed(String errMsg, int code) {
            // Pay results can arrive after the page is gone, so nothing is shown once the activity
            // is finishing or the fragment is detached.
            if (getActivity() == null || getActivity().isFinishing() || MCoinFragment.this.isDetached())
                return;

            new ToastUtils(getActivity(), getString(R.string.payment_back_failed))
                    .show();
            // PayFailedEvent is sent only while a guide model is set, so other parts of the page
            // can react to the failure.
            if (guideModel != null) {
                EventBus.getDefault().post(new PayFailedEvent());
            }
        }

        @Override
        public void onPaySucceed(String order, String productId) {
            if (getContext() == null) {
                return;
            }

            // Received by onPayResult and any other subscriber. It is posted before the local
            // refresh so the banners update immediately.
            EventBus.getDefault().post(new BoolStringPair(true, productId));
            new ToastUtils(getActivity(), getString(R.string.iap_success)).show();
            Logger2.tag("").info("Pay OK: " + order);

            paid = true;
            refreshBalance();

            if (accountInterface != null) {
                accountInterface.onReloadOther();
            }
            PersonalInfoHandler.fetchUserInfo();
            PersonalInfoHandler.refreshGameCoin();
            // The follow dialog is offered only after Google Play payments; the bind-phone check
            // runs for every native success.
            if ("googleplayiab".equals(payWay)) {
                showFollowDialog();
            }
            showMobileBindDialog();
        }

        @Override
        public void onBeforeCallPayClient() {
            // Registers this method with PayResultHelper before the client is called. The overload
            // below registers again with the id the client reports.
            PayResultHelper.registerListener(this);
        }

        @Override
        public void onPaySucceed(String s) {
            PayResultHelper.registerListenerWithId(this, s);
        }
    }

    private class MCoinAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private int itemCount;
        private MCoinHeaderView headerView;
        private MCoinAdapter.FooterViewHolder footerHolder;

        @Override
        public int getItemViewType(int position) {
            // getItemViewType reads the itemCount cached by getItemCount, so it is only current
            // after getItemCount has run for the present data. The type codes are 2 for the
            // header, 3 for the footer (last, when a recharge record exists) and 1 for a package,
            // and the span lookup and divider filter depend on them too.
            if (position == 0) {
                return 2;
            } else if (hasRechargeRecord && itemCount - 1 == position) {
                return 3;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            // Packages plus one header, plus a footer when a recharge record exists. For example,
            // 6 packages with a record give 8 rows: header 0, packages 1–6, footer 7.
            itemCount = (selectedPayMethod != null && selectedPayMethod.gatewayInfo.packages != null ?
                    selectedPayMethod.gatewayInfo.packages.size() : 0) + (hasRechargeRecord ? 2 : 1);
            return itemCount;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager glm = (GridLayoutManager) lm;
                // Header and footer rows (any type other than 1) span all three columns, so they
                // fill full width above and below the package grid.
                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (getItemViewType(position) != 1) {
                            return 3;
                        }
                        return 1;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                // Position 0 is the header, so package rows are offset by one.
                GetProductResponse.GatewaysPackage item = selectedPayMethod.gatewayInfo.packages.get(position - 1);
                ((ItemViewHolder) holder).bind(selectedPayMethod, item);
            } else if (holder.getItemViewType() == 2) {
                ((HeaderViewHolder) holder).bind();
            } else if (holder.getItemViewType() == 3) {
                ((FooterViewHolder) holder).refreshHelpView();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Type 2 falls through to the else branch. A new header view is built for each header
            // holder created, and headerView always points at the latest one.
            if (viewType == 1) {
                View root = inflater.inflate(R.layout.item_charge_list, parent, false);
                return new ItemViewHolder(root);
            } else if (viewType == 3) {
                View root = inflater.inflate(R.layout.item_charge_list_footer, parent, false);
                // The footer holder is kept so onShowVipGuideBanner can refresh its help banner
                // without a full rebind.
                footerHolder = new FooterViewHolder(root);
                return footerHolder;
            } else {
                headerView = new MCoinHeaderView(getContext(), MCoinFragment.this);
                headerView.setOnMCoinPayWayListener(MCoinFragment.this);
                return new HeaderViewHolder(headerView);
            }
        }

        FooterViewHolder getFooter() {
            return footerHolder;
        }

        MCoinHeaderView getHeader() {
            return headerView;
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView backgroundView;
            private final TextView coinView;
            private final TextView hotView;
            private final TextView priceView;
            private final TextView rewardView;
            PayMethod payMethod;
            GetProductResponse.GatewaysPackage gatewaysPackage;

            public ItemViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                backgroundView = view.findViewById(R.id.background_view);
                coinView = view.findViewById(R.id.item_charge_coin);
                priceView = view.findViewById(R.id.item_charge_price);
                rewardView = view.findViewById(R.id.item_charge_reward);
                hotView = view.findViewById(R.id.item_charge_hot);
            }

            void bind(PayMethod parent, GetProductResponse.GatewaysPackage gatewaysPackage) {
                this.payMethod = parent;
                this.gatewaysPackage = gatewaysPackage;

                // Shows "currency amount" unless this is Google Play with no currency. That case
                // occurs after ProductDetailsCallback has put the store's formatted price into
                // amount, which is shown alone.
                if (gatewaysPackage.getCurrencyDisplay() != null
                        || !"googleplayiab".equals(parent.payWay)) {
                    priceView.setText(gatewaysPackage.getCurrencyDisplay() + " " + gatewaysPackage.amount);
                } else
                    priceView.setText(gatewaysPackage.amount);

                // hot_desc wins over new_desc when a package has both.
                if (gatewaysPackage.attributes.containsKey("hot_desc")) {
                    hotView.setText(R.string.recharge_label);
                    hotView.setVisibility(View.VISIBLE);
                    hotView.setBackgroundResource(R.drawable.bg_leftbottom_righttop_4dp_brand);
                } else if (gatewaysPackage.attributes.containsKey("new_desc")) {
                    hotView.setText(R.string.recharge_newuser);
                    hotView.setVisibility(View.VISIBLE);
                    hotView.setBackgroundResource(R.drawable.bg_leftbottom_righttop_4dp_9842e2);
                } else {
                    hotView.setVisibility(View.GONE);
                }
                if (gatewaysPackage.attributes.containsKey("line1")) {
                    try {
                        if (gatewaysPackage.bundle.containsKey("DIAMOND")) {
                            coinView.setText(CommonUtils.formatLong(Long.valueOf((String) gatewaysPackage.bundle.get("DIAMOND"))));
                        }

                        if (gatewaysPackage.attributes.get("line1") == null
                                || gatewaysPackage.attributes.get("line1").isEmpty())
                            return;

                        // line1 holds a JSON object keyed by language code. If the app language
                        // has no text, "en" is used. For example, with {"en":"+10%"} and app
                        // language "fr", "+10%" is shown.
                        JSONObject jsonObject = new JSONObject(gatewaysPackage.attributes.get("line1").get(0));
                        String lang = LocaleHelper.getAppLanguage();
                        if (TextUtils.isEmpty(jsonObject.optString(lang)))
                            lang = "en";

                        rewardView.setText(jsonObject.optString(lang));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (gatewaysPackage.attributes.containsKey("base_mcoin")) {
                    coinView.setText(CommonUtils.formatLong(Long.valueOf(gatewaysPackage.attributes.get("base_mcoin").get(0))));
                    // Shows "+bonus", e.g. "+20"; setting null clears text left over from a
                    // recycled row.
                    rewardView.setText(gatewaysPackage.attributes.containsKey("bonus_mcoin")
                            ? "+" + gatewaysPackage.attributes.get("bonus_mcoin").get(0) : null);
                } else {
                    if (gatewaysPackage.bundle.containsKey("DIAMOND")) {
                        coinView.setText(CommonUtils.formatLong(Long.valueOf((String) gatewaysPackage.bundle.get("DIAMOND"))));
                    }
                    rewardView.setText(null);
                }
            }

            @Override
            public void onClick(View v) {
                if (guideModel != null) {
                    // Lets listeners for the guide flow know a package was tapped before payment
                    // starts.
                    EventBus.getDefault().post(new PackageClickEvent(true));
                }

                try {
                    // Exceptions from building URLs or calling clients are logged so a single bad
                    // package cannot crash the page.
                    payMethod.payPackage(gatewaysPackage);
                } catch (Exception ex) {
                    Logger2.tag("").error(ex);
                }
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final MCoinHeaderView headerView;

            public HeaderViewHolder(View view) {
                super(view);
                headerView = (MCoinHeaderView) view;
            }

            public void bind() {
                // Reads the balance from PersonalInfoHandler at bind time, so rebinding position 0
                // is enough to show a new balance.
                headerView.tv_mcoin.setText(CommonUtils.formatLong(PersonalInfoHandler.getUserInfo().getBalance()));
                headerView.setPayWays(visiblePayWays, selectedPayMethod);
                if (freezeStatus == 1) {
                    headerView.setVisibleFreezeLayout(true);
                    headerView.setFreezeCurrentGameCoin(freezeGameCoin);
                } else {
                    headerView.setVisibleFreezeLayout(false);
                }
                if (accountInfo != null) {
                    headerView.setGameCoin(accountInfo);
                } else {
                    // The game-coin line stays hidden until callbackAccountInfo has supplied
                    // account info.
                    headerView.setVisibleGCoin(View.GONE);
                }
            }
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {
            private final MeMeDraweeView helpView;

            public FooterViewHolder(View view) {
                super(view);
                helpView = view.findViewById(R.id.rechargeHelpView);
                // Refreshed once on creation and again through onShowVipGuideBanner when a guide
                // model arrives.
                refreshHelpView();
                helpView.setOnClickListener(this::onHelpClick);
            }

            public void refreshHelpView() {
                // The help banner shows only when the checked messaging package is installed and a
                // guide model exists.
                if (AppInstallUtils.isPackageInstalled(getContext(), "jp.naver.line.android") && guideModel != null) {
                    ImageLoader.with(helpView)
                            .listener(new AspectRatioControllerListener(helpView))
                            .load(guideModel.getBannerUrl());
                    helpView.setVisibility(View.VISIBLE);
                } else {
                    helpView.setVisibility(View.GONE);
                }
            }

            private void onHelpClick(View view) {
                // Reachable only while the banner is visible, which requires guideModel to have
                // been non-null at the last refresh.
                OfficialAccountOpener.INSTANCE.openAccount(getContext(), guideModel.getAccount());
            }

        }

    }
}
