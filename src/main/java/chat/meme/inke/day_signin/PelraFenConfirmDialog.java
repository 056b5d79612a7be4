/*
 * Shows a daily sign-in reward confirmation dialog whose content and go-button action depend on
 * the sign-in day's reward type. show2 stores the activity in a static weak reference along with
 * the day data, status info and living-room flag, then builds the inner view; that view binds
 * content by reward type and starts a rotating animation. Go either claims the reward by opening a
 * live room or a hot feed, plays a collect animation, or starts a Paytm web payment or a Google
 * Play purchase. Close and back release the shared pay listener. show2 must run before any view
 * code, because the view reads the fields it sets.
 */
package chat.meme.inke.day_signin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.day_signin.services.OnPelraFenAnimListener;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FunbankClient;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.GooglePlayClient;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import ui.animation.SignInAnimator;

import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import event.SignInGoEvent;
import events.RedPackExtra;

import googlepay.BillingDetailsListener;
import googlepay.ProductIdResolver;

import app.liveopen.router.LiveOpenRouter;

import toast.ToastUtils;

import app.util2.DisplayUtil;

import app.tourist.TouristManager;

public class PelraFenConfirmDialog extends Dialog {
    /**
     * Static, so every instance shares it; all view and reward code reads the activity from here
     * and returns early when it is gone.
     */
    static WeakReference<Activity> activityRef;
    private boolean inLivingRoom;
    DaySignInStatusHolder.PelraFenStatusInfo prizeInfo;
    DaySignInCallbacks.SignInDay signInData;
    private String productId;
    /**
     * Static client, set only on the Google Play pricing path of bindView and later read by
     * onClickGo and queryPriceText.
     */
    private static PayClient payClient;

    public PelraFenConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    private void dismissIfShowing() {
        // Dismisses only while the activity is alive and not finishing and the dialog is actually
        // showing.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() && isShowing()) {
            dismiss();
        }
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.6f;
        // Width and height use the display's short and long sides, so the window spans the whole
        // screen in portrait orientation.
        attributes.width = DisplayUtil.getShortSide();
        attributes.height = DisplayUtil.getLongSide();
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.ScaleFadeInAnim);
    }

    /**
     * The fields are assigned before the weak-reference check, so they are replaced even when
     * nothing is shown. productId is only overwritten when extras carries one; otherwise the
     * previous value stays.
     */
    public void show2(Activity activity, DaySignInCallbacks.SignInDay signInDay, DaySignInStatusHolder.PelraFenStatusInfo signInStatusInfo, boolean inLivingRoom) {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        activityRef = weakReference;
        this.inLivingRoom = inLivingRoom;
        this.signInData = signInDay;
        this.prizeInfo = signInStatusInfo;
        if (weakReference.get() == null) return;
        if (signInDay.extras != null && signInDay.extras.get("productId") != null) {
            this.productId = (String) signInDay.extras.get("productId");
        }
        PelraFenConfirmView pelraFenConfirmView = new PelraFenConfirmView(activityRef.get());
        pelraFenConfirmView.bindView();
        setContentView(pelraFenConfirmView);
        applyWindowLayout();
        setCanceledOnTouchOutside(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back releases the pay listener; returning false leaves normal
                // back handling, and so cancelling, in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    PelraFenManager.getInstance().releasePayListener();
                }
                return false;
            }
        });
        show();
    }

    /**
     * Non-static inner class, so it reads the dialog's signInData, prizeInfo, productId and
     * inLivingRoom directly.
     */
    public class PelraFenConfirmView extends FrameLayout {

        @BindView(R.id.day_sign_in_confirm_title_tv)
        TextView titleTv;

        @BindView(R.id.day_sign_in_confirm_gift_iv)
        MeMeDraweeView giftIv;

        @BindView(R.id.day_sign_in_confirm_gift_temp_iv)
        MeMeDraweeView giftTempIv;

        @BindView(R.id.day_sign_in_confirm_tip_tv)
        TextView tipsTv;

        @BindView(R.id.day_sign_in_confirm_count_tv)
        TextView countTv;

        @BindView(R.id.day_sign_in_confirm_go_tv)
        TextView goTv;

        @BindView(R.id.day_sign_in_confirm_radiation_iv)
        ImageView confirmRadiationIv;

        public PelraFenConfirmView(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            // Without a live activity nothing is inflated and the fields stay unbound; bindView's
            // own guard then returns before touching them.
            if (activityRef == null || activityRef.get() == null) return;
            LayoutInflater.from(activityRef.get()).inflate(R.layout.day_signin_confirm_view, this, true);
            ButterKnife.bind(this);
        }

        private void bindPrizeView() {
            String priceTitle = "";
            if (signInData.extras != null) {
                if (signInData.extras.get("priceTitle") != null) {
                    priceTitle = (String) signInData.extras.get("priceTitle");
                }
                // The title is priceTitle followed by the day title, and only the priceTitle
                // characters are colored. For example, "$1 " plus "Pack" gets a span over indices
                // 0 to 3. No title is set when extras is null.
                if (!TextUtils.isEmpty(priceTitle + signInData.title)) {
                    Spannable sp = new SpannableString(priceTitle + signInData.title);
                    if (!TextUtils.isEmpty(priceTitle)) {
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#fff62c")), 0, priceTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    titleTv.setText(sp);
                }
            }
            tipsTv.setText(signInData.tips);
            tipsTv.setVisibility(View.VISIBLE);
            ImageLoader.with(giftIv).load(signInData.iconUrl);
        }

        // 礼物奖励
        private void bindGiftView() {
            // Count is shown with an x prefix, so a count of 3 reads "x3".
            countTv.setText("x" + signInData.count);
            countTv.setVisibility(View.VISIBLE);
            titleTv.setText(signInData.title);
            ImageLoader.with(giftIv).load(signInData.iconUrl);
            ImageLoader.with(giftTempIv).load(signInData.iconUrl);
            goTv.setText(R.string.putinbag_button);
            if (signInData.extras != null) {
                if (signInData.extras.get("giftname") != null) {
                    if (activityRef == null || activityRef.get() == null) return;
                    // The tip is formatted from the sign-in day count and the gift name extra,
                    // then "x1" is appended.
                    String tips = activityRef.get().getString(R.string.Shard_get, String.valueOf(prizeInfo.signInDays), signInData.extras.get("giftname"));
                    tipsTv.setText(tips + "x1");
                    tipsTv.setVisibility(View.VISIBLE);
                }
            }
        }

        private void bindCustomView(String titleKey, String iconKey) {
            if (signInData.extras != null) {
                if(!TextUtils.isEmpty(titleKey) && signInData.extras.get(titleKey) != null) {
                    titleTv.setText((String) signInData.extras.get(titleKey));
                }
                if(!TextUtils.isEmpty(iconKey) && signInData.extras.get(iconKey) != null) {
                    ImageLoader.with(giftIv).load((String) signInData.extras.get(iconKey));
                }
            }
            // With zero sign-in days the count always reads x1, whatever signInData.count holds.
            if(prizeInfo.signInDays == 0) {
                countTv.setText("x1");
            } else {
                countTv.setText("x" + signInData.count);
            }
            countTv.setVisibility(View.VISIBLE);
            // Inside a room the go button is hidden; otherwise it is labelled for going to a live
            // room.
            if(inLivingRoom) {
                goTv.setVisibility(View.GONE);
            } else {
                goTv.setText(R.string.go_livingroom);
            }
        }


        private void startRadiationAnimation() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(confirmRadiationIv, View.ROTATION, 0.0f, 360.0f);
            // A repeat count of -1 makes the 0 to 360 degree rotation loop forever, one turn every
            // 10 seconds at constant speed.
            animator.setRepeatCount(-1);
            animator.setDuration(10000);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }


        public void bindView() {
            if (signInData == null) return;
            if (activityRef == null || activityRef.get() == null) return;
            // For type 5, the go label is the plain price extra when the feature check is
            // disabled. Otherwise it is a Paytm price for qualifying users, or a Google Play price
            // that is queried asynchronously.
            if (signInData.rewardType == 5) {
                bindPrizeView();
                if (AppUtils.isFeatureDisabled()) {
                    if (signInData.extras != null && signInData.extras.get("price") != null) {
                        goTv.setText(activityRef.get().getString(R.string.pay_button, signInData.extras.get("price")));
                    }
                } else {
                    Pair<Boolean, Double> pair = getPaytmPrice();
                    if(pair.first && pair.second != null) {
                        // A Paytm price of 49.0 gives "INR49.0" in the pay_button_other text.
                        goTv.setText(activityRef.get().getString(R.string.pay_button_other, "INR" + pair.second));
                    } else {
                        // google play
                        payClient = PayManager.getPayClient("GooglePay");
                        // The shared listener is configured with this day and activity before it
                        // is registered on the client; close and back later release it.
                        PelraFenManager.getInstance().getPayListener().setup(signInData, activityRef.get(), payClient, inLivingRoom);
                        payClient.addOnPayResultListener(PelraFenManager.getInstance().getPayListener());

                        // The label is filled in only when the product query answers; until then
                        // goTv keeps its layout text.
                        queryPriceText(productId, goTv);
                    }
                }
            } else if (signInData.rewardType == 4) {
                bindCustomView("giftname", "giftpic");

            } else if (prizeInfo.signInDays == 0) {
                // For other types on day zero, this label is set first; bindCustomView then keeps
                // it outside a room and hides goTv inside one.
                goTv.setText(R.string.go_livingroom);
                bindCustomView("giftname", "giftpic");
            } else {
                // 收礼
                bindGiftView();
            }
            // Runs after every branch, as long as the early guards passed.
            startRadiationAnimation();
        }


        @OnClick(R.id.day_sign_in_confirm_close_iv)
        public void onClickClose() {
            dismissIfShowing();
            // Posts RedPackExtra with false so listeners learn the dialog closed without claiming.
            EventBus.getDefault().post(new RedPackExtra(false));
            PelraFenManager.getInstance().releasePayListener();
        }

        @OnClick(R.id.day_sign_in_confirm_go_tv)
        public void onClickGo() {
            // For type 3, day zero claims the reward through a live room. Later days play the gift
            // animation and dismiss when it ends, posting RedPackExtra(false) only outside a room.
            if (signInData.rewardType == 3) {

                if (prizeInfo.signInDays == 0) {
                    claimSignInReward();
                } else {
                    SignInAnimator.playSignInAnim(giftIv, giftTempIv, new OnPelraFenAnimListener() {
                        @Override
                        public void onAnimFinsh() {
                            dismissIfShowing();
                            if (!inLivingRoom) {
                                EventBus.getDefault().post(new RedPackExtra(false));
                            }
                        }
                    });
                }

            } else if (signInData.rewardType == 4) {
                claimSignInReward();

            } else {
                // All remaining reward types, including the paid type 5, go through this payment
                // path.
                if (activityRef == null || activityRef.get() == null) return;

                // Guests are stopped here and the dialog stays open.
                if (TouristManager.getInstance().blockGuestOperation(activityRef.get())) {
                    return;
                }

                if (!AppUtils.isFeatureDisabled()) {
                    Pair<Boolean, Double> pair = getPaytmPrice();
                    if(pair.first && pair.second != null) {
                        // The passthrough JSON carries the locale tag and a sign-in charge flag.
                        // If a put fails, the partial object is still sent.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("language", LocaleHelper.getLocaleTag());
                            jsonObject.put("isSignInCharge", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The Paytm amount, the uid and the URL-encoded passthrough fill the
                        // query; product_id is left empty. An amount of 49.0 yields amount=49.0.
                        String url = FunbankClient.getBaseUrl()
                                + String.format("/api/v1/vendor/gateway/paytm/deposit/initial?channel=mobile&amount=%s&uid=%d&passthrough=%s&product_id=%s",
                                pair.second,
                                UserManager.getUid(),
                                URLEncoder.encode(jsonObject.toString()),
                                "");
                        getContext().startActivity(WebPaymentActivity.createIntent(getContext(), url));
                    } else {
                        // A payment only starts when payClient is a GooglePlayClient; otherwise
                        // the code falls through to dismiss.
                        if (payClient instanceof GooglePlayClient) {
                            if(PayManager.isGooglePlayAvailable()) {
                                ((GooglePlayClient) payClient).pay(activityRef.get(), productId, 0, false, null);
                            } else {
                                // With Google Play unavailable, a toast is shown and the dialog
                                // stays open.
                                ToastUtils.makeText(activityRef.get(), getContext().getString(R.string.invalid_iap)).show();
                                return;
                            }
                        }
                    }
                }
                // Reached after a payment starts, and also when the feature check is disabled, in
                // which case it only dismisses.
                dismissIfShowing();
            }
        }

    }

    private void claimSignInReward() {
        // Both events are posted before the activity check, so they go out even if the activity is
        // gone.
        EventBus.getDefault().post(new SignInGoEvent(0));
        EventBus.getDefault().post(new RedPackExtra(true));

        if (activityRef == null || activityRef.get() == null) return;
        // 进直播间领取奖励
        long roomId = PelraFenManager.getInstance().getServerTime();
        // The value from getServerTime is used as the room id. Zero falls back to the hot feed
        // list; any other value opens that stream directly and dismisses.
        if (roomId == 0) {
            // 没有指定直播间时进入热门列表中的直播间
            FeedCacheManager.getInstance()
                    .queryHotCacheWithCallback("hot",
                            0L,
                            new SoftReference<FeedCacheManager.Callback<ArrayList<StreamFeed>>>(
                                    feeds -> onFeedLoaded(feeds)
                            )
                    );

        } else {
            LiveOpenRouter.openStream(activityRef.get(), roomId, 1004, 0);
            dismissIfShowing();
        }
    }

    private void onFeedLoaded(ArrayList<StreamFeed> cache) {
        // An empty or null list returns early without dismissing, so the dialog stays up.
        if (cache == null || cache.isEmpty()) return;
        StreamFeed feed = null;
        // The first feed is skipped only when there are at least two and its newLiveRoomType is 1.
        // For example, [A(type 1), B] opens B, but [A(type 1)] opens A.
        if (cache.size() >= 2 && cache.get(0).newLiveRoomType == 1) {
            feed = cache.get(1);
        } else {
            feed = cache.get(0);
        }
        if (feed != null) {
            CommonUtils.openStreamFeedDirect(activityRef.get(), feed, "hot", 0, "hot", false);
        }
        dismissIfShowing();

    }

    private void queryPriceText(String productId, TextView tv) {
        // Without a client there is no query and the label keeps its current text.
        if (payClient == null) return;
        if (activityRef == null || activityRef.get() == null) return;

        ((GooglePlayClient) (payClient)).queryProductAsync(Collections.singletonList(productId), new BillingDetailsListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                if (list != null && !list.isEmpty()) {
                    // activityRef is read again when the callback arrives, not when the query was
                    // sent.
                    tv.setText(activityRef.get().getString(R.string.pay_button_other, list.get(0).getPrice()));
                }
            }

            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                super.onProductDetailsResponse(billingResult, productDetailsList);
                if(!productDetailsList.isEmpty()) {
                    // The product-details path shows whatever ProductIdResolver.getOfferToken
                    // returns for the first product.
                    tv.setText(activityRef.get().getString(R.string.pay_button_other, ProductIdResolver.getOfferToken(productDetailsList.get(0))));
                }
            }
        });
    }

    // 印度用户且配置了 pricePaytm 时走 Paytm 支付
    private Pair<Boolean, Double> getPaytmPrice() {
        // Returns (true, price) only when the region is "India", getZero() returns 0, and the
        // pricePaytm extra is a Double. Null extras or a non-Double value is caught inside and
        // yields (false, null), as does any other exception.
        Pair<Boolean, Double> p = Pair.create(false, null);
        try {
            UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
            String region2 = "";
            if (userLiteInfo != null && userLiteInfo.region != null) {
                region2 = userLiteInfo.region;
            }
            if ("India".equals(region2)
                    && AppUtils.getZero() == 0) {
                Double pricePaytm = null;
                try {
                    pricePaytm = (Double) signInData.extras.get("pricePaytm");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return pricePaytm == null ? Pair.create(false, null) : Pair.create(true, pricePaytm);
            }
        } catch (Exception e) {
        }
        return p;
    }

}
