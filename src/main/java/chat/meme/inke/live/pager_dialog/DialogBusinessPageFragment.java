/*
 * One page of the paged operations dialog: it shows the picture of one DialogData entry and acts
 * on taps according to the entry's code. For gift-guide and discount-gift pages it parses the JSON
 * extension in onViewCreated, looks the gift up asynchronously on tap, and sends it if the balance
 * covers the price, otherwise opening the account screen. For sign-in and first-recharge pages it
 * routes to the target link and keeps the link's passthrough parameter. The page asks the parent
 * to remove it when an EventBus event confirms the gift it sent, or carries an enabled result
 * whose text matches that passthrough.
 */
package chat.meme.inke.live.pager_dialog;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.model.BoolStringPair;
import app.model.GiftItemHolder;

import chat.meme.inke.gift.GiftVM;
import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;

import gift.GiftPoolManager;

import discount.GiftManager;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import scheme.SchemeRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.facebook.drawee.controller.BaseControllerListener;

public class DialogBusinessPageFragment extends Fragment implements View.OnClickListener {

    private SimpleDraweeView pictureView;
    private ImageView loadingImage;
    private View loadingText;
    private View clickAnchor;
    /**
     * Set by setDialogData before the view is created; if it is null the view stays unconfigured
     * and taps do nothing.
     */
    private DialogConfig.DialogData dialogData;
    /**
     * Parsed extension for gift pages; it stays null for other codes or when parsing fails, which
     * makes both gift click handlers return early.
     */
    private DialogExtension$Actual extension;
    /**
     * Gift chosen for the gift-guide page in onViewCreated; the discount page uses its extension's
     * own giftId instead.
     */
    private long giftId;
    /**
     * Only the latest lookup is kept; a new lookup or the destruction of the view cancels it.
     */
    private AsyncQuery<GiftItem> giftQuery;
    private GiftSenderFacade giftSender;
    private GiftVM giftViewModel;
    /**
     * Last gift the lookup returned; it is matched by id against GiftItemHolder events to detect
     * that the send completed.
     */
    private GiftItem pendingGift;

    /**
     * Value of the target link's passthrough query parameter, captured on tap and compared with
     * the text of BoolStringPair events.
     */
    private String passthrough;

    /**
     * 点击折扣礼物弹窗，自动发送礼物
     */
    private void onDiscountGiftClick() {
        if (!(extension instanceof DialogExtension$DiscountGiftExtension)) {
            return;
        }
        DialogExtension$DiscountGiftExtension actual = (DialogExtension$DiscountGiftExtension) extension;
        long giftId = actual.giftId;
        // A zero id is treated as no gift configured.
        if (giftId == 0) {
            return;
        }
        queryAndSendGift(giftId);
    }

    /**
     * 点击礼物引导弹窗，自动发送礼物
     */
    private void onGiftGuideClick() {
        // The extension is set only when the gift-guide JSON parsed, and the gift id comes from
        // the field picked in onViewCreated.
        if (!(extension instanceof DialogExtension$GiftGuideExtension)) {
            return;
        }

        queryAndSendGift(giftId);
    }

    private void queryAndSendGift(long giftId) {
        //查询礼物并赠送
        cancelGiftQuery(giftQuery);
        // Any earlier lookup is cancelled first, so only the newest one is left running.
        giftQuery = GiftPoolManager.getInstance().queryGiftAsync(giftId, true,
            new GiftQuery.Callback<GiftItem>() {
                @Override
                public void onResult(GiftItem result) {
                    if (result == null) {
                        return;
                    }
                    // Recorded before the checks below, so the completion event is matched against
                    // this gift even when this lookup sends nothing.
                    pendingGift = result;

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (!NetworkUtils.checkNetwork()) {
                        return;
                    }

                    // For example, a price of 10 with a balance of 5 opens the account screen and
                    // sends nothing, while a price of 5 with a balance of 5 sends.
                    if (result.getPrice() > PersonalInfoHandler.getUserInfo().getBalance()) {
                        IntentUtil.openAccount(getActivity(), true, 0);
                        return;
                    }
                    // Built lazily, once per fragment, with the hosting activity and the current
                    // room source type.
                    if (giftSender == null) {
                        giftSender = new GiftSenderFacade(getActivity(), null, RtmRoomManager.getSourceType());
                    }

                    giftSender.sendGift(false, result, 1, 1, false, "");

                    if (giftViewModel == null) {
                        giftViewModel = new ViewModelProvider(getActivity()).get(GiftVM.class);
                    }
                    // Clears the pending gift held by the activity-scoped GiftVM after sending.
                    giftViewModel.setPendingGift(null);
                }
            });
    }

    private void dismissSelf() {
        // Skips removal once the fragment is detached; otherwise asks the parent, when it
        // implements PagerDialogInterface, to drop this page from the pager.
        if (isDetached()) {
            return;
        }
        if (getParentFragment() instanceof PagerDialogInterface) {
            ((PagerDialogInterface) getParentFragment()).onRemoveFragment(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Pages without data ignore taps.
        if (null == dialogData) {
            return;
        }
        if (v.getId() == R.id.dialog_page_click_anchor) {
            // Codes not listed here do nothing on tap.
            switch (dialogData.code) {
                case DialogConfig.CODE_GIFT_GUIDE:
                    onGiftGuideClick();
                    break;
                case DialogConfig.CODE_DISCOUNT_GIFT:
                    onDiscountGiftClick();
                    break;
                case DialogConfig.CODE_SIGN_NEW_USER:
                case DialogConfig.CODE_FIRST_RECHARGE_NEW:
                    if (dialogData.target != null) {
                        try {
                            Uri uri = Uri.parse(dialogData.target);
                            // A parsing failure is printed and ignored; the link is still routed,
                            // and passthrough keeps its earlier value.
                            passthrough = uri.getQueryParameter("passthrough");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        SchemeRouter.handleUrlOnMain(getActivity(), dialogData.target);
                    }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just the view's, and released in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending lookup so its callback does not run against a destroyed view.
        cancelGiftQuery(giftQuery);
    }

    @Subscribe
    public void onEvent(BoolStringPair giftItemResultHolder) {
        if (giftItemResultHolder == null || giftItemResultHolder.text == null) {
            return;
        }

        if (!giftItemResultHolder.enabled) {
            return;
        }

        if (passthrough != null && TextUtils.equals(passthrough, giftItemResultHolder.text)) {
            dismissSelf();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialogData == null) {
            return;
        }

        String pic = dialogData.pic;
        // The balance picks the gift-guide variant: above zero takes the half-coin picture and
        // gift, zero or less takes the one-coin ones; for example, a balance of 0 shows oneCoinPic
        // and a tap later sends oneCoinGiftId.
        if (TextUtils.equals(dialogData.code, DialogConfig.CODE_GIFT_GUIDE)) {
            try {
                DialogExtension$GiftGuideExtension giftGuideDialogArgs = JsonUtils.fromJsonString(dialogData.extension, DialogExtension$GiftGuideExtension.class);
                if (giftGuideDialogArgs != null) {
                    if (PersonalInfoHandler.getUserInfo().getBalance() > 0) {
                        pic = giftGuideDialogArgs.halfCoinPic;
                        giftId = giftGuideDialogArgs.halfCoinGiftId;
                    } else {
                        pic = giftGuideDialogArgs.oneCoinPic;
                        giftId = giftGuideDialogArgs.oneCoinGiftId;
                    }
                    extension = giftGuideDialogArgs;
                }
            } catch (Exception e) {
                // On bad JSON the default picture and a null extension remain, so a tap does
                // nothing.
                e.printStackTrace();
            }
        } else if (TextUtils.equals(dialogData.code, DialogConfig.CODE_DISCOUNT_GIFT)) {
            try {
                extension = JsonUtils.fromJsonString(dialogData.extension, DialogExtension$DiscountGiftExtension.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingImage = view.findViewById(R.id.dialog_page_loading_iv);
        loadingText = view.findViewById(R.id.dialog_page_loading_tv);
        clickAnchor = view.findViewById(R.id.dialog_page_click_anchor);
        clickAnchor.setOnClickListener(this);
        loadingImage.setImageResource(R.drawable.pager_dialog_pic_loading);
        pictureView = view.findViewById(R.id.dialog_page_iv);
        // The click target is made visible only in onFinalImageSet, once the picture has loaded
        // and the loading views are hidden.
        ImageLoader.with(pictureView)
            .listener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo,
                                            @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    loadingImage.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                    clickAnchor.setVisibility(View.VISIBLE);
                }
            })
            .placeholder(R.drawable.bg_corner_12dp_ccffffff)
            .load(pic);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_page, container, false);
    }

    @Subscribe
    public void onEvent(GiftItemHolder giftItemHolder) {
        if (giftItemHolder == null || giftItemHolder.giftItem == null) {
            return;
        }

        if (pendingGift != null && pendingGift.getId() == giftItemHolder.giftItem.getId()) {
            if (TextUtils.equals(dialogData.code, DialogConfig.CODE_DISCOUNT_GIFT)) {
                GiftManager.getInstance().onDiscountGiftSent();
            }
            dismissSelf();
        }
    }

    private void cancelGiftQuery(AsyncQuery<GiftItem> query) {
        if (query != null) {
            query.cancel();
        }
    }

    /**
     * Must be called before the view is created, since onViewCreated reads it once.
     */
    public void setDialogData(DialogConfig.DialogData dialogData) {
        this.dialogData = dialogData;
    }
}
