/*
 * Shows a quick coin-purchase dialog for a gift: the gift's preview image, a message built from
 * its title and price, and a button that buys the cheapest Google Play coin package. initViews
 * drives the flow. It wires the views, requests the product list (whose response fills productBody
 * and selectedPackage), and registers the dialog as a result listener on the Google pay client.
 * Purchase callbacks end in handlePayResult: failure shows a toast and hands productBody to
 * payListener, while success shows a toast and dismisses. setGiftItem must be called before the
 * views are built, or initViews returns before doing any of this.
 */
package chat.meme.inke.live.live_pay;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import chat.meme.infrastructure.ui.BaseDialogFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.sahasbhop.apngview.ApngDrawable;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import apng.ApngCallback;
import app.imageloader.ImageLoaderManager;
import gift.download.GiftUrls;
import pay.PayResultHelper;
import toast.ToastUtils;
import com.facebook.drawee.controller.BaseControllerListener;

import java.lang.ref.SoftReference;

import rx.Subscription;

/**
 * 快捷礼物购买窗口
 */

public class FastGiftGetCoinDialog extends BaseDialogFragment implements OnPayResultListener {
    /**
     * Set by initPayClient with this dialog registered as a result listener; both dismiss and
     * onDestroyView unregister it, and startGooglePay casts it to GooglePlayClient.
     */
    private PayClient payClient;
    ImageButton closeView;
    MeMeDraweeView iconView;
    TextView getBbCoinView;
    TextView msgView;
    private GiftItem giftItem;
    /**
     * Null until a product response with code 0 contains a googleplayiab package with a non-empty
     * amount; clicking buy before then only shows the iap_error toast.
     */
    private GetProductResponse.GatewaysPackage selectedPackage;
    /**
     * Body of the last successful product response, passed to payListener when a purchase fails;
     * it can still be null if products never loaded.
     */
    private GetProductResponse.GetProductBody productBody;
    private OnLiveInnerPayListener payListener;
    /**
     * Current product request, cancelled before a new one starts and again in onDestroyView so a
     * late response cannot write into a destroyed dialog.
     */
    private Subscription productSubscription;


    private void initPayClient() {
        PayManager.checkPendingPayData();
        payClient = PayManager.getPayClient("GooglePay");
        payClient.addOnPayResultListener(this);
    }

    @Override
    public void onBeforeCallPayClient() {
        PayResultHelper.registerListener(this);
    }

    @Override
    public void onPaySucceed(String payId) {
        // The single-argument success callback counts as result type 1, which is success.
        handlePayResult(1);
    }

    @Override
    public void onPaySucceed(String payId, @Nullable String payTag) {
        // The variant with a tag only registers the dialog with PayResultHelper under this id and
        // tag; it does not call handlePayResult itself.
        PayResultHelper.registerListenerWithIdAndTag(this, payId, payTag);
    }

    @Override
    public void onPayFailed(String payId, int errorCode) {
        // Every failure maps to result type 2, whatever errorCode is.
        handlePayResult(2);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onGetCoinClick(View v) {
        if (null == selectedPackage) {
            ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.iap_error)).show();
            return;
        }
        startGooglePay();
    }

    // 2 表示支付失败，其余表示成功
    private void handlePayResult(int resultType) {
        // On failure the dialog stays open and the listener gets productBody; getContext is
        // checked because it returns null once the fragment is detached.
        if (resultType == 2) {
            if (getContext() != null){
                ToastUtils.makeText(getContext(), R.string.payment_back_failed).show();
            }
            if(null != payListener){
                payListener.onGiftGetClickListener(productBody);
            }
        }
        else {
            if (getContext() != null){
                ToastUtils.makeText(getContext(), R.string.live_recharge_success_toast).show();
            }
            // Success dismisses the dialog, and the overridden dismiss also unregisters it from
            // payClient.
            dismiss();
        }
    }


    private void startGooglePay() {
        if (!PayManager.isGooglePlayAvailable()) {
            ToastUtils.makeText(getContext(), getContext().getResources().getString(R.string.iap_error)).show();
            return;
        }

        GooglePlayClient googlePlayClient = (GooglePlayClient) payClient;
        // Buys the single package chosen by pickCheapestPackage, using the product_id of
        // selectedPackage.
        googlePlayClient.pay(getActivity(), selectedPackage.product_id, 0L, false, null);
    }

    /**
     * Picks the googleplayiab package with the lowest numeric amount, skipping null packages and
     * empty amounts; for amounts "4.99", "0.99" and "9.99" it returns the "0.99" package. A
     * miniPrice of 0 means nothing has been picked yet.
     */
    private GetProductResponse.GatewaysPackage pickCheapestPackage(GetProductResponse.GetProductBody rechargeInfo) {
        GetProductResponse.GatewaysPackage result = null;
        if (rechargeInfo == null) {
            return null;
        }

        if (rechargeInfo.gateways == null || rechargeInfo.gateways.isEmpty()) {
            return null;
        }

        // Only the googleplayiab gateway is considered; any other gateway yields null.
        if (!rechargeInfo.gateways.containsKey("googleplayiab")) {
            return null;
        }
        GetProductResponse.GatewaysInfo gatewaysInfo = rechargeInfo.gateways.get("googleplayiab");
        if (gatewaysInfo.packages == null || gatewaysInfo.packages.isEmpty()) {
            return result;
        }

        double miniPrice = 0;
        double price;
        for (GetProductResponse.GatewaysPackage gatewaysPackage : gatewaysInfo.packages) {
            if (gatewaysPackage == null || TextUtils.isEmpty(gatewaysPackage.amount)) {
                continue;
            }
            // Double.valueOf throws NumberFormatException on a non-numeric amount, and that
            // exception leaves this method inside the subscriber's onNext.
            price = Double.valueOf(gatewaysPackage.amount);
            if (miniPrice == 0 || miniPrice > price) {
                result = gatewaysPackage;
                miniPrice = price;
            }
        }

        return result;
    }


    private void loadProducts() {
        // Cancels any request still in flight so that only the newest response sets the fields.
        if (productSubscription != null && !productSubscription.isUnsubscribed()) {
            productSubscription.unsubscribe();
        }
        productSubscription = FunbankClient.getProduction(new SimpleSubscriber<GetProductResponse>(getActivity()) {
            @Override
            public void onNext(GetProductResponse response) {
                super.onNext(response);
                // A null response or a non-zero code leaves productBody and selectedPackage as
                // they were.
                if (response != null && response.code == 0) {
                    productBody = response.body;
                    selectedPackage = pickCheapestPackage(productBody);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void dismiss() {
        // Exceptions from unregistering or from the base dismiss are printed rather than thrown.
        try{
            if (payClient != null){
                payClient.removePayResultListener(this);
            }
            super.dismiss();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // With no gift item set, nothing is wired: there are no click listeners, no product
        // request and no pay client.
        if (giftItem == null){
            return;
        }
        closeView = (ImageButton) findViewById(R.id.close_view);
        iconView = (MeMeDraweeView) findViewById(R.id.icon_view);
        msgView = (TextView) findViewById(R.id.msg_view);
        getBbCoinView = (TextView) findViewById(R.id.get_bb_coin_view);

        // An outside tap does not close the dialog; only the close button or a successful purchase
        // does.
        getDialog().setCanceledOnTouchOutside(false);

        // 展示icon
        if (GiftUrls.isWebp(giftItem.getShowPreviewUrl())) {
            ImageLoader.with(iconView).fadeDuration(0).listener(
                    new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo info, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, info, anim);
                        }
                    }
            ).placeholder(R.drawable.ic_gift_n).load(giftItem.getShowPreviewUrl());
        } else {
            try {
                ApngCallback callback = new ApngCallback(getContext(), Integer.MAX_VALUE) {
                    @Override
                    protected void onApngLoaded(ApngDrawable drawable) {
                        super.onApngLoaded(drawable);
                        // Keeps the animation showing its last frame once playback stops.
                        drawable.setKeepLastFrame(true);
                    }
                };

                ImageLoaderManager.getInstance().displayImage(giftItem.getShowPreviewUrl(), iconView, new SoftReference<>(callback));
            } catch (Exception e) {
                StreamingApplication.getInstance().configureSdkFlags();
            }
        }

        // Fills the title template with a count of "1", the gift title and the formatted gift
        // price.
        msgView.setText(
                getContext().getResources().getString(
                        R.string.live_recharge_window_title,
                        "1",
                        giftItem.getTitle(),
                        CommonUtils.formatLong(giftItem.getPrice()))
        );

        getBbCoinView.setOnClickListener(v -> onGetCoinClick(v));
        closeView.setOnClickListener(v -> onCloseClick(v));

        // 初始化支付对象和数据
        loadProducts();
        initPayClient();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors dismiss, so the listener is removed even when the view is torn down without
        // dismiss.
        if(null != payClient){
            payClient.removePayResultListener(this);
        }
        if (productSubscription != null && !productSubscription.isUnsubscribed()) {
            productSubscription.unsubscribe();
        }
    }

    public void setGiftItem(GiftItem giftItem) {
        this.giftItem = giftItem;
    }

    public void setPayListener(OnLiveInnerPayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_fast_gift_getcoin;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initWindow() {
        // The dialog shows without dimming the screen behind it.
        setDimEnabled(false);
    }
}
