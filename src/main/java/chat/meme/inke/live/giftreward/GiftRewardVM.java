/*
 * View model for the gift-invite popup: it builds the square gift icon, falling back to a scaled
 * default cake image, and sends the requested gift once after guest and balance checks. It keeps
 * no state between calls.
 */
package chat.meme.inke.live.giftreward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.ViewModel;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.sender.GiftSenderFacade;
import chat.meme.inke.gift.sender.SenderContract;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;

import com.chika.live.R;

import api.GiftDrawableCache;

import app.tourist.TouristManager;

/**
 * 求赠送礼物弹窗M
 */

public class GiftRewardVM extends ViewModel {

    /**
     * Scales a bitmap drawable to height f while keeping its aspect ratio: a 100x50 image with f
     * 56 gives width 112 and a 112x56 bitmap; null stays null, and a non-positive result returns
     * the drawable unscaled.
     */
    private Drawable scaleDrawable(float f, Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            int i = (int) (f * (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight());
            if (i > 0 && f > 0) {
                Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), i, (int) f, false);
                drawable = new BitmapDrawable(bitmap);
            }
        }
        return drawable;
    }

    /**
     * 获取礼物的图片
     */
    public Drawable getGiftDrawable(Context context, IGiftItem giftId, int width) {
        Drawable drawable =null;
        // A null item skips the cache and goes straight to the default icon.
        if (giftId != null) {
            drawable = GiftDrawableCache.getInstance()
                    .getGiftDrawable(width, giftId, 1);
        }
        if (drawable == null) {
            // The fallback is scaled to a height equal to width, so its own width follows its
            // aspect ratio.
            drawable = scaleDrawable(width, ContextUtils.getDrawable(context, R.drawable.ic_gift_cake));
        }
        if (drawable != null) {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int intrinsicWidth = drawable.getIntrinsicWidth();
            if ((intrinsicHeight > 0) && (intrinsicWidth > 0)) {
                // Bounds are forced to a width by width square only when the drawable has a
                // positive intrinsic size.
                drawable.setBounds(0, 0, width, width);
            }
        }
        return drawable;
    }


    /**
     * 直接赠送一个礼物
     */
    public void sendGift(Context context, IGiftItem iGiftItem, int roomId, SenderContract.IBaseSenderView view) {

        // Checks run in order: missing item, guest block, then balance; the first two just return,
        // while too low a balance opens the home page instead of sending.
        if (iGiftItem == null) {
            return;
        }
        if (TouristManager.getInstance().blockGuestOperation(ContextUtils.getActivity(context))) {
            return;
        }
        if (PersonalInfoHandler.getUserInfo().getBalance() < iGiftItem.getPrice()) {
            CommonUtils.openHomePage(context);
            return;
        }

        // A facade is created for this call, and one gift is sent with sendType 1.
        GiftSenderFacade facade = new GiftSenderFacade(ContextUtils.getFragmentActivity(context), null, roomId, true, view);
        //礼物邀请直接单个赠送礼物
        int sendType = 1;

        facade.sendGift(false, iGiftItem, 1, sendType, false, "");
    }
}
