/*
 * Shows a bottom-sheet recharge dialog in a live room. It loads the product catalogue from
 * FunbankClient, or takes one injected through setProductBody, then builds one PayWayHolder per
 * gateway in the server's order and fills a two-column gateway grid and a three-column product
 * grid. The fragment is the OnLiveInnerPayListener for both adapters and for the selected holder,
 * so selection changes, Google Play price updates and payment results all come back through its
 * callbacks. Closing through dismiss, dismissAllowingStateLoss or cancel runs onClose, which
 * clears the screen lock flag, drops listeners and broadcasts PayDialogCloseEvent.
 */
package chat.meme.inke.live.live_pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.model.CastFinishEvent;
import model.PayDialogCloseEvent;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.IntentUtil;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import app.util2.DisplayUtil;
import logging.Logger2;

import googlepay.BillingDetailsListener;
import googlepay.ProductIdResolver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class LivePayDialogFragment extends NoNavigationBarDialogFragment implements OnLiveInnerPayListener {
    /**
     * Static so the static ProductCallback can log under the dialog's tag.
     */
    static String TAG = LivePayDialogFragment.class.getSimpleName();
    private LivePayVm viewModel;
    private LiveInnerPayWayModel selectedPayWay; //当前选中的
    private Subscription loadSubscription; //加载商品的订阅
    /**
     * Catalogue from the last successful load or from setProductBody; when it is set before the
     * view exists, onViewCreated skips the network request.
     */
    private GetProductResponse.GetProductBody productBody;
    /**
     * Passed to every PayWayHolder as its passthrough string; when null, each holder builds its
     * own payType/streamId JSON.
     */
    private String source;

    private boolean payClicked = false; //是否点击了确认支付

    //所有支付方式
    private Map<String, LiveInnerPayWayModel> payWayModels = new HashMap<>();
    //显示的支付方式
    private List<LiveInnerPayWayModel> visiblePayWays = new LinkedList<>();

    /**
     * showProducts swaps emptyView out for this group once a catalogue is available.
     */
    Group showGroup;

    ImageView emptyView;

    ImageButton closeButton;

    TextView coinText;

    RecyclerView paymentRecycler;

    RecyclerView productRecycler;

    LiveInnerPayWayAdapter payWayAdapter;
    LiveInnerCoinAdapter coinAdapter;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_live_pay, container, false);
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    public boolean shouldHideNavigationBar() {
        return true;
    }

    /**
     * Raised by onClose of any dialog of this kind. This instance has already unregistered before
     * it posts its own event, so it only reacts to other dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvents(PayDialogCloseEvent closeEvent) {
        if (null == closeEvent) return;
        dismissAllowingStateLoss();
    }

    /**
     * Cancels an in-flight product request, if any, so a late response cannot reach a closed
     * dialog or overwrite a newer load.
     */
    private void unsubscribeLoad() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
    }

    @Override
    public void dismiss() {
        // Every close path runs onClose before the framework dismissal; onCancel does the same.
        onClose();
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        onClose();
        super.dismissAllowingStateLoss();
    }

    private void onClose() {
        // Undoes the flag that onStart sets each time the dialog starts.
        AppState.screenLocked = false;

        if (selectedPayWay != null && selectedPayWay.holder != null) {
            selectedPayWay.holder.unregisterPayListener();
        }
        // Unregistering before posting keeps this instance from receiving its own
        // PayDialogCloseEvent, which would call dismissAllowingStateLoss and run onClose again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Tells any other open pay dialog to close as well.
        EventBus.getDefault().post(new PayDialogCloseEvent());

        unsubscribeLoad();
    }

    private void showProducts() {
        emptyView.setVisibility(View.INVISIBLE);
        showGroup.setVisibility(View.VISIBLE);
    }

    private void loadProducts() {
        // Only one load is active at a time, so an earlier request is cancelled first.
        unsubscribeLoad();

        loadSubscription = FunbankClient.getProduction(new SimpleSubscriber<GetProductResponse>(getActivity()) {
            @Override
            public void onNext(GetProductResponse getProductResponse) {
                super.onNext(getProductResponse);
                // A null response or any code other than 0 leaves the empty view in place.
                if (null == getProductResponse || getProductResponse.code != 0L) return;
                // The fragment may have detached while the request was in flight, and
                // refreshPayWays needs a context for the balance text.
                if (LivePayDialogFragment.this.getContext() == null) return;

                productBody = getProductResponse.body;
                showProducts();

                refreshPayWays();
            }

            @Override
            public void onError(Throwable e) {
                // Failures only go to SimpleSubscriber; the dialog keeps showing the empty view.
                super.onError(e);
            }
        });
    }

    private void refreshPayWays() {
        // The balance line is refreshed even when there is no catalogue to show.
        coinText.setText(getContext().getResources().getString(R.string.recharge_remaining) + ":" + CommonUtils.formatLong(PersonalInfoHandler.getUserInfo().getBalance()));

        if (productBody == null) return;
        List<String> gateways_order = productBody.gateways_order;
        if (gateways_order == null || gateways_order.isEmpty()) return;
        Map<String, GetProductResponse.GatewaysInfo> gateways = productBody.gateways;
        if (gateways == null || gateways.isEmpty()) return;


        // Gateways follow the server's gateways_order, and names absent from the gateways map are
        // skipped. Every accepted gateway gets a holder and an entry in payWayModels, but
        // addPayWay may keep it off screen.
        for (String name : gateways_order) {
            GetProductResponse.GatewaysInfo payWay = productBody.gateways.get(name);
            if (payWay == null) continue;
            if (TextUtils.equals(name, "alipay")) {//支付宝不显示
                continue;
            }
            LiveInnerPayWayModel model = new LiveInnerPayWayModel(payWay.logoUrl, name);
            PayWayHolder holder = new PayWayHolder(name, payWay, this, source);
            model.setHolder(holder);
            //引用需要和选中的PayWay相同
            payWayModels.put(name, model);
            addPayWay(model);

            // The first accepted gateway in order becomes the initial selection.
            if (selectedPayWay == null) {
                selectedPayWay = model;
            }

            // Google Play prices come from the store, not the catalogue. The packages collected
            // here are the same objects held in this gateway's info, so ProductCallback updates
            // them in place and then asks for a redraw.
            if ("googleplayiab".equals(model.payWay)) {
                //如果是googleplay，就查询商品价格
                List<String> productIds = new LinkedList<>();
                Map<String, GetProductResponse.GatewaysPackage> productMap = new HashMap<>();
                for (GetProductResponse.GatewaysPackage p : payWay.packages) {
                    productIds.add(p.product_id);
                    productMap.put(p.product_id, p);
                }

                GooglePlayClient payClient = (GooglePlayClient) PayManager.getPayClient("GooglePay");
                payClient.queryProductAsync(productIds, new ProductCallback(this, productMap));
            }

        }

        // With no usable gateway, the adapters are left untouched.
        if (selectedPayWay == null) return;
        payWayAdapter.setPayInfo(selectedPayWay.holder);
        payWayAdapter.setPayWays(visiblePayWays);
        payWayAdapter.notifyDataSetChanged();
        //初始化的选中支付方式
        selectedPayWay.holder.setSelected(true, this);

        coinAdapter.setPayInfo(selectedPayWay.holder);
        coinAdapter.notifyDataSetChanged();
    }

    /**
     * 查询google商品的回调，更新一下价钱
     */
    private static class ProductCallback extends BillingDetailsListener {

        /**
         * Notified once per store response, after all matching packages have been updated.
         */
        private OnLiveInnerPayListener listener;
        private WeakReference<Map<String, GetProductResponse.GatewaysPackage>> productMap;
        // Keeps the map reachable until the store query answers.
        private final Map<String, GetProductResponse.GatewaysPackage> products;

        public ProductCallback(OnLiveInnerPayListener listener, Map<String, GetProductResponse.GatewaysPackage> productMap) {
            this.listener = listener;
            this.products = productMap;
            this.productMap = new WeakReference<>(productMap);
        }

        @Override
        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> details) {
            // Product IDs returned by the store that were not requested are logged and skipped.
            // billingResult is not inspected, so the listener is notified even for an empty list.
            Map<String, GetProductResponse.GatewaysPackage> productMap = this.productMap.get();
            for (ProductDetails sku : details) {
                String productId = sku.getProductId();
                if (productMap != null) {
                    GetProductResponse.GatewaysPackage product = productMap.get(productId);
                    if (product == null) {
                        Logger2.tag(TAG).debug("无对应的pid: " + productId);
                        continue;
                    }
                    product.currency = null;
                    product.amount = ProductIdResolver.getOfferToken(sku);
                }
            }
            if (listener != null) {
                listener.onAdapterNotify();
            }
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
            // Same matching as onProductDetailsResponse, for the SkuDetails callback.
            Map<String, GetProductResponse.GatewaysPackage> productMap = this.productMap.get();
            for (SkuDetails sku : skuDetails) {
                String productId = sku.getSku();
                if (productMap != null) {
                    GetProductResponse.GatewaysPackage product = productMap.get(productId);
                    if (product == null) {
                        Logger2.tag(TAG).debug("无对应的pid: " + productId);
                        continue;
                    }
                    // The store's formatted price replaces the catalogue amount, and the separate
                    // currency field is cleared.
                    product.currency = null;
                    product.amount = sku.getPrice();
                }
            }
            if (listener != null) {
                listener.onAdapterNotify();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity so the host can observe payResult after the dialog is gone.
        viewModel = new ViewModelProvider(getActivity()).get(LivePayVm.class);

        showGroup = view.findViewById(R.id.live_pay_show_group);
        emptyView = view.findViewById(R.id.live_pay_empty_view);
        closeButton = view.findViewById(R.id.lvie_pay_close_view);
        coinText = view.findViewById(R.id.bbb_coin_txt_view);
        paymentRecycler = view.findViewById(R.id.payment_recyclerView);
        productRecycler = view.findViewById(R.id.product_recyclerView);
        closeButton.setOnClickListener(this::onCloseClick);

        payWayAdapter = new LiveInnerPayWayAdapter();
        payWayAdapter.setPayListener(this);
        // Two gateway columns; vertical scrolling is disabled in both grids.
        paymentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        paymentRecycler.setAdapter(payWayAdapter);
        coinAdapter = new LiveInnerCoinAdapter();
        coinAdapter.setPayListener(this);
        // Three product columns, with 5dp spacing converted to pixels and applied through
        // DividerDecoration.
        productRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        productRecycler.setAdapter(coinAdapter);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());

        int spacing = DisplayUtil.dpToPx(5.0F);
        builder.setCustomSpacing(true, 3, spacing, 0, spacing, 0)
                .setDisabled(true);
        productRecycler.addItemDecoration(builder.build());

        // A catalogue injected with setProductBody is shown straight away; otherwise it is
        // fetched.
        if (productBody == null) {
            loadProducts();
        } else {
            showProducts();
            refreshPayWays();
        }
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void addPayWay(LiveInnerPayWayModel model) {
        // Caps the grid at four cells: the first three gateways as they come, then a "more"
        // placeholder with an empty logo. With five gateways the grid shows A, B, C and "more",
        // and the fifth is not added.
        if (visiblePayWays.size() >= 4) return;
        if (visiblePayWays.size() < 3) {
            visiblePayWays.add(model);
        } else {
            visiblePayWays.add(new LiveInnerPayWayModel("", "more"));
        }
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        onClose();
        super.onCancel(dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCastFinishEvent(CastFinishEvent event) {
        // Casting finishing closes only a dialog that is currently visible.
        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSelectPayWay(PayWayHolder model) {
        // Clicking the gateway that is already selected does nothing.
        PayWayHolder holder = selectedPayWay.holder;
        if (holder == model) return;
        if (selectedPayWay != null) {
            // The old holder stops listening for pay results and loses its listener.
            holder.setSelected(false, null);
        }
        // Looked up by name, so selectedPayWay is the model stored in payWayModels.
        selectedPayWay = payWayModels.get(model.payWay);
        model.setSelected(true, this);

        // Both grids are re-pointed at the new holder and redrawn.
        payWayAdapter.setPayInfo(model);
        coinAdapter.setPayInfo(model);

        payWayAdapter.notifyDataSetChanged();
        coinAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPayResult(boolean isSuc) {
        if (viewModel != null) {
            // Published to the activity-scoped view model for both outcomes.
            viewModel.payResult.setValue(isSuc);
        }
        // A failure keeps the dialog open so another attempt can be made.
        if (isSuc) {
            if (selectedPayWay != null && selectedPayWay.holder != null) {
                selectedPayWay.holder.setSelected(false, null);
            }
            dismiss();
        }

    }

    @Override
    public void onAdapterNotify() {
        //google商品价格查询完成后刷新
        if (selectedPayWay == null) return;
        // Only Google Play packages receive store prices, so other gateways need no redraw.
        if (TextUtils.equals(selectedPayWay.payWay, "googleplayiab")) {
            coinAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGiftGetClickListener(GetProductResponse.GetProductBody model) {
        OnLiveInnerPayListener.super.onGiftGetClickListener(model);
    }

    @Override
    public void onClickPay(String payWay) {
        //非google支付，回到页面时关闭弹窗
        if (!TextUtils.equals(payWay, "googleplayiab"))
            payClicked = true;
    }

    @Override
    public void onClickMorePay() {
        // Opens the full account recharge screen and closes this dialog.
        IntentUtil.openAccountDefault(getActivity(), true, 0);
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start and cleared in onClose.
        AppState.screenLocked = true;
        // Returning from an external payment after onClickPay refreshes the balance and closes the
        // dialog.
        if (payClicked) {
            PersonalInfoHandler.fetchUserInfo();
            dismiss();
        }
    }

    public void setSource(String source) {
        // Must be set before the view is created, because each PayWayHolder copies it at
        // construction in refreshPayWays.
        this.source = source;
    }

    public void setProductBody(GetProductResponse.GetProductBody body) {
        // Must be called before onViewCreated to skip the network load.
        this.productBody = body;
    }
}
