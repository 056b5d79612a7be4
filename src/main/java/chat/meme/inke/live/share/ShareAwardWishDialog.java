/*
 * Bottom sheet that shows a share award wish: the performer's head image, an animated award image,
 * a message naming the gift, and buttons for Facebook, Twitter, WhatsApp and More. The head URL,
 * animation URL, gift id and click listener must be set before the view is created, because
 * onViewCreated reads them once. A click reports the chosen destination to the listener and closes
 * the sheet. The delayed loading indicator, the image listener and the gift query share the
 * loadingRunnable and giftSubscription fields, which onDestroyView cleans up.
 */
package chat.meme.inke.live.share;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.gift.core.contract.GiftQuery;
import chat.meme.inke.gift.db.GiftItem;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.ui.BaseBottomSheet;

import gift.GiftPoolManager;
import gift.download.GiftDownloadManager;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

import com.facebook.drawee.controller.BaseControllerListener;

import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.utils.share.ShareUtils;

public class ShareAwardWishDialog extends BaseBottomSheet implements View.OnClickListener {

    /**
     * Optional. When null, clicks still dismiss the sheet but nothing is reported.
     */
    private OnShareClickListener shareClickListener;
    /**
     * Zero by default, which skips download prioritising in onViewCreated.
     */
    private long giftId;
    private AsyncQuery<GiftItem> giftSubscription;
    private String headUrl;
    private String animationUrl;
    /**
     * Kept so the pending 200 ms indicator post can be removed once an image arrives or the view
     * is destroyed.
     */
    private Runnable loadingRunnable;

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> bottomSheetBehavior) {
        super.configureBehavior(bottomSheetBehavior);
        if (bottomSheetBehavior != null) {
            // Dragging is turned off so the sheet cannot be swiped away; a button click closes it
            // through onClick.
            bottomSheetBehavior.setDraggable(false);
        }
    }

    @Override
    public void onClick(View v) {
        ShareButtonManager.ShareDestination shareDestination = null;
        switch (v.getId()) {
            case R.id.share_wish_facebook:
                shareDestination = ShareButtonManager.ShareDestination.Facebook;
                break;
            case R.id.share_wish_more:
                shareDestination = ShareButtonManager.ShareDestination.More;
                break;
            case R.id.share_wish_twitter:
                shareDestination = ShareButtonManager.ShareDestination.Twitter;
                break;
            case R.id.share_wish_whatsapp:
                shareDestination = ShareButtonManager.ShareDestination.Whatsapp;
                break;
        }
        // A click on any other view leaves shareDestination null, so the listener is skipped, but
        // the sheet is still dismissed below.
        if (shareClickListener != null && shareDestination != null) {
            shareClickListener.onClickShare(shareDestination);
        }
        // Dismissing while allowing state loss lets a click that arrives after the state is saved
        // still close the sheet.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the query keeps its callback from writing into msgView after the view is torn
        // down. A failing cancel is only printed.
        if (giftSubscription != null) {
            try {
                giftSubscription.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        removeLoadingCallback();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SimpleDraweeView headIv =view.findViewById(R.id.share_wish_award_head_iv);
        SimpleDraweeView animationIv =view.findViewById(R.id.share_wish_award_animation);
        view.findViewById(R.id.share_wish_facebook).setOnClickListener(this);
        View twitterView = view.findViewById(R.id.share_wish_twitter);
        // The Twitter and WhatsApp buttons are made visible and clickable only when their app is
        // installed. Otherwise they keep the layout's state and get no click listener.
        if (ShareUtils.isTwitterInstalled()) {
            twitterView.setVisibility(View.VISIBLE);
            twitterView.setOnClickListener(this);
        }
        View whatsappView = view.findViewById(R.id.share_wish_whatsapp);
        if (ShareUtils.isWhatsAppInstalled()) {
            whatsappView.setVisibility(View.VISIBLE);
            whatsappView.setOnClickListener(this);
        }
        view.findViewById(R.id.share_wish_more).setOnClickListener(this);
        final View loadingView =view.findViewById(R.id.share_wish_award_loading);
        final TextView msgView =view.findViewById(R.id.share_wish_award_msg);

        ImageLoader.with(headIv).load(headUrl);
        // Show the loading indicator only if the animation is not ready within 200 ms.
        view.postDelayed(loadingRunnable = new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        }, 200);
        // Both intermediate and final image events hide the indicator, so whichever comes first
        // ends the loading state and later calls only repeat the hide.
        ImageLoader.with(animationIv).listener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                hideLoadingView(loadingView);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                hideLoadingView(loadingView);
            }
        }).load(animationUrl);
        giftSubscription = GiftPoolManager.getInstance().queryGiftAsync(giftId, true, new GiftQuery.Callback<GiftItem>() {
            @Override
            public void onResult(GiftItem result) {
                // A null result leaves the message as laid out, and any exception from formatting
                // or setting the text is ignored.
                if (result != null) {
                    try {
                        String message = getString(R.string.live_first_share_gift_note, result.getTitle());
                        msgView.setText(message);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Only a positive id is passed on, so the default zero never reaches the download manager.
        if (giftId > 0) {
            GiftDownloadManager.getInstance().prioritizeWaitingTask(giftId);
        }
    }

    /**
     * Guarded because the view may already be gone or the runnable may never have been posted.
     */
    void removeLoadingCallback() {
        if (getView() != null && loadingRunnable != null) {
            getView().removeCallbacks(loadingRunnable);
        }
    }

    /**
     * Removes the pending post first so the delayed runnable cannot make the indicator visible
     * again after it is hidden.
     */
    void hideLoadingView(View view) {
        removeLoadingCallback();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    protected boolean isDismissible() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_award_gift, container, false);
    }


    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setShareClickListener(OnShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Receives the destination picked in onClick, at most once per click and never with null.
     */
    public interface OnShareClickListener {
        void onClickShare(ShareButtonManager.ShareDestination shareDestination);
    }
}
