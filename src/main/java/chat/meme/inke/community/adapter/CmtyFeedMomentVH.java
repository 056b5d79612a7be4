/*
 * Shared row holder for moment entries in the community feed, covering text, opening the detail
 * page and pay-to-unlock photos. bind stores the moment, sets the owner flag, shows or hides the
 * text and shows the like group only for type 0. A photo click either opens the media preview or
 * runs the purchase flow through a PayMomentPresenter created on first use. A successful purchase,
 * reported by this holder's presenter or by a MomentPhotoEvent from another presenter, marks the
 * photo free, may swap in its URL and calls onContentRefresh. updatePayViews draws a translucent
 * overlay with rounded corners on each locked photo. payInfoViews is not assigned in this class,
 * so it must be filled before onPhotoClick or updatePayViews runs.
 */
package chat.meme.inke.community.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.community.view.CommunityPayInfoView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.MomentDetailFragment;
import chat.meme.inke.moments.model.BuyMomentPhotoResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.video_photo.presenter.PayMomentInterface;
import chat.meme.inke.moments.video_photo.presenter.PayMomentPresenter;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.IntentUtil;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.util2.DisplayUtil;
import events.MomentPhotoEvent;
import toast.ToastUtils;
import app.tourist.TouristManager;
import app.view3.ViewUtils;

public class CmtyFeedMomentVH extends BaseFeedVH implements PayMomentInterface.PayMomentViewCallBack  {


    /**
     * This is null until bind receives a moment. onPhotoClick and updatePayViews use it without a
     * null check.
     */
    protected UserMoment moment;
    private final TextView contentView;
    protected CommunityPayInfoView[] payInfoViews;
    protected final int cornerRadius;
    protected boolean isOwner;
    /**
     * The presenter is created on the first purchase and then reused. Its hash also lets
     * onPayEvent recognise payments this holder made itself.
     */
    private PayMomentPresenter payPresenter;

    public CmtyFeedMomentVH(@NonNull View itemView, CmtyCommunication communication) {
        super(itemView, communication);
        contentView = itemView.findViewById(R.id.item_cmty_feed_moment_content_tv);
        itemView.setOnClickListener(this);
        // The comment icon and count also go to onClick, which opens the detail page on the
        // comment tab.
        commentIconView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        // The corner radius is kept in pixels and is used by applyMask.
        cornerRadius = DisplayUtil.dpToPx(8.0F);
    }

    private void requestPay(int  photoId, int photoIndex) {
        // A photo id of -1 means there is nothing to buy, so the method returns without contacting
        // the presenter.
        if (photoId == -1)    return;
        if(payPresenter == null){
            payPresenter =new PayMomentPresenter();
            payPresenter.setViewCallBack(this);
        }
        // The result comes back through callBackPaySuccess or callBackPayError on this holder.
        payPresenter.doPayMoment(moment.getMomentId(),photoId,moment.getUid(),photoIndex);
    }

    protected void onContentRefresh() {
    }

    private void onPhotoUnlocked(int photoIndex, long id, String photoUrl) {
        // Unlocks for any other moment are ignored, for example when the holder has since been
        // bound to a different moment.
        if (this.moment == null || id != moment.getMomentId())  return;
        List<Integer> accessList = this.moment.getAccess();
        if (accessList == null || accessList.size() < photoIndex)    return;
        List<String> photoUrls = this.moment.getPhotoUrls();
        if(photoUrls ==null || photoUrls.size() <= photoIndex)    return;
        // An access value of 0 marks the photo free, which is the same test onPhotoClick and
        // updatePayViews use.
        accessList.set(photoIndex, 0);
        // The purchased URL replaces the stored one only when the photo's type or the moment's
        // mtype is 0; otherwise the existing URL stays.
        if(moment.getType(photoIndex)== 0 || moment.getMtype() == 0){
            photoUrls.set(photoIndex,photoUrl);
        }
        // This hook does nothing here; subclasses redraw through it.
        onContentRefresh();
    }
    protected void onPhotoClick(int position) {
        CommunityPayInfoView  payInfoView = payInfoViews[position];
        int photoId = moment.getPhotoId(position);
        int access = moment.getAccess(position);
        // Free photos and the owner's own photos open the preview. Anyone else goes into the
        // purchase flow.
        if (access == 0 || isOwner) { // 如果是免费或者是本人则查看大图
            List<String> imgList = new ArrayList<>();
            List<String>  photoUrls =  moment.getPhotoUrls();
            if (photoUrls != null) {
                int size = photoUrls.size();
                int index = -1;
                for (int k = 0; k < size; k++) {
                    if (moment.enableAccess(k) || isOwner) {
                        imgList.add(photoUrls.get(k));
                        if (moment.getPhotoId(k) == photoId) {
                            index = imgList.size() - 1;
                        }
                    }
                }
            }
            // The preview starts at the clicked position and receives the whole moment.
            IntentUtil.openMomentMediaPreview(ContextUtils.getActivity(itemView.getContext()), position, moment, null);
        }else {     //购买操作
            // If the balance is below the price, for example 5 against 10, the account page opens
            // instead of a purchase.
            if (PersonalInfoHandler.getUserInfo().getBalance() < moment.getPrice()) {
                IntentUtil.openAccount(itemView.getContext(), true, 0);
            }else {
                if (!NetworkUtils.isEnabled()) {
                    new ToastUtils(itemView.getContext(), getStringRes(R.string.cast_network_state), 17, 0, 0)
                            .show();
                } else {
                    // The price and background are hidden and a spinner is shown before the
                    // request. updatePayViews turns the spinner off again.
                    payInfoView.setPriceTextVisible(false);
                    payInfoView.setBgImageVisible(false);
                    payInfoView.showLoading(true);
                    requestPay(photoId, position);
                }
            }
        }
    }

    private void applyMask(CommunityPayInfoView payInfoView, boolean isVip, int photoCount, int position) {
        // VIP overlays are translucent white and all others translucent black, both with the same
        // 0x4c alpha.
        int color = isVip ? 0x4cffffff : 0x4c000000;
        float radius = cornerRadius;
        // One photo rounds all four corners. With two photos, position 0 rounds its left corners
        // and position 1 its right corners. With three or more, position 0 rounds its left
        // corners, 1 its top-right and 2 its bottom-right, and later positions get no new mask.
        if (photoCount <= 1) {
            payInfoView.setMaskDrawable(createRoundMask(color, radius, radius, radius, radius));
        }else if (photoCount == 2) {
            if (position == 0){     //第一张图
                payInfoView.setMaskDrawable(createRoundMask(color, radius, 0, 0, radius));
            }else if(position == 1) {
                payInfoView.setMaskDrawable(createRoundMask(color, 0, radius, radius, 0));
            }
        } else {
            if (position == 0){     //第一张图
                payInfoView.setMaskDrawable(createRoundMask(color, radius, 0, 0, radius));
            }else if(position == 1) {
                payInfoView.setMaskDrawable(createRoundMask(color, 0, radius, 0, 0));
            }else if(position == 2) {
                payInfoView.setMaskDrawable(createRoundMask(color, 0, 0, radius, 0));

            }
        }
    }

    protected void setLayoutTag(ViewGroup.LayoutParams layoutParams, String value) {
        // dimensionRatio is set only on ConstraintLayout params, using a string such as "1:1". Any
        // other params type is left unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).dimensionRatio = value;
        }
    }

    @Override
    void bind(CmtyFeed feed) {
        super.bind(feed);
        moment =  feed.getMoment();
        // Without a moment, bind returns after the base bind, which leaves the content view and
        // like group as they were.
        if (moment  == null)    return;
        isOwner = moment.getUid()  == UserManager.getUid();
        String content = moment.getContent();
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        }else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        // Only type 0 shows likes. updatePayViews treats type 1 as VIP and type 2 as over-chat.
        likeGroup.setVisibility(moment.getType() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void callBackPayError() {

    }

    @Override
    public void callBackPaySuccess(BuyMomentPhotoResponse   response, int photoIndex, long  id ) {
        // A null response is dropped, so the photo stays locked.
        if(response ==null)    return;
        onPhotoUnlocked(photoIndex,id,response.photoUrl);
    }
    protected String getStringRes(@StringRes int resId) {
        return itemView.getResources().getString(resId);
    }

    protected Drawable createRoundMask(@ColorInt int color, float topLeft, float topRight,  float bottomRight,  float bottomLeft) {
        try {
            // RoundRectShape takes an x and a y radius for each corner, clockwise from top-left,
            // so each value is doubled to give circular corners.
            float[] radiusArrays = new float[]{
                    topLeft, topLeft,
                    topRight, topRight,
                    bottomRight, bottomRight,
                    bottomLeft, bottomLeft
            };
            // Null inset arguments give a solid shape with no inner cut-out.
            RoundRectShape rectShape = new RoundRectShape(radiusArrays, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(rectShape);
            Paint paint = shapeDrawable.getPaint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            return shapeDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the mask comes back as null and is passed to setMaskDrawable as is.
            return null;
        }
    }


    public void onPayEvent(MomentPhotoEvent event) {
        if(payPresenter !=null){
            // Events whose presenterHash matches this holder's own presenter in hex are skipped,
            // because callBackPaySuccess has already applied that unlock.
            if(TextUtils.equals(Integer.toHexString(payPresenter.hashCode()),event.presenterHash)){
                return;
            }
        }
        // Unlocks made by other presenters are still applied, and onPhotoUnlocked filters them by
        // moment id.
        onPhotoUnlocked(event.position, event.momentId, event.photoUrl);
    }
    /**
     * 打开评论详情页面
     */
    protected void openMomentDetail(boolean isCommentTab, boolean toSpecial) {
        if (moment == null)   return;
        // Guests are stopped here, before the network check.
        if (TouristManager.getInstance().blockGuestOperation(itemView.getContext())) {    //游客登录被拦截
            return;
        }
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(BaseApplication.getAppContext(),
                           R.string.network_state_broken, Toast.LENGTH_SHORT).show();
            return;
        }
        // The extras carry the whole moment plus its moment and user ids. The two flags choose the
        // comment tab and the gift tab.
        Bundle args = new Bundle();
        args.putParcelable("extra_user_moment", moment);
        args.putLong("extra_moment_id", moment.momentId);
        args.putLong("extra_user_id", moment.getUid());
        args.putBoolean("extra_to_open", isCommentTab);
        args.putBoolean("extra_to_gift_tab", toSpecial);
        // The detail fragment opens in a wrapper for result, using request code 999 on the hosting
        // activity.
        WrapperNavigator.startWrapperForResult(ContextUtils.getActivity(itemView.getContext()),
                args, MomentDetailFragment.class.getName(), 999);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the row opens the detail page on its default tab. Taps on the comment icon or
        // count open it on the comment tab.
        if (v == itemView) {
            openMomentDetail(false, false);
        }else if (v == commentIconView || v == commentCountView) {
            openMomentDetail(true, false);
        }
    }

    protected void updatePayViews() {
        // The moment is read without a null check, and nothing is drawn when there are no photos.
        if (moment.getPhotoUrls() == null || moment.getPhotoUrls().size() <=0)   return;
        int type = moment.getType();
        boolean isVip = type == 1;
        boolean isOverchat = type == 2;
        // The owner, and moments that are neither VIP nor over-chat, get no overlays at all.
        if (isOwner || (!isOverchat && !isVip)) {   //自己查看或免费不用显示
            ViewUtils.setVisibilityAll(View.GONE, payInfoViews);
            return;
        }
        int count = moment.getPhotoUrls().size();
        // The loop is bounded by both the photo count and the overlay count, so photos beyond the
        // overlays get none.
        for (int k = 0; k < count && k < payInfoViews.length; k++) {
            int access = moment.getAccess(k);
            boolean isFree = access == 0;
            CommunityPayInfoView payInfoView = payInfoViews[k];
            payInfoView.setVisibility(isFree ? View.GONE : View.VISIBLE);
            payInfoView.setPrice(String.valueOf(moment.getPrice()));
            // Price text appears only on paid, non-VIP photos. The tips read "SVIP" unless the
            // moment is over-chat, and they are shown for VIP or free photos.
            payInfoView.setPriceTextVisible(!isFree && !isVip);
            payInfoView.setTipsText(isOverchat ? getStringRes(R.string.chat_dynamic_over) : "SVIP");
            payInfoView.setTipsBackground(isVip ? R.drawable.bg_item_moments_pic_left_svip : R.drawable.bg_item_moments_pic_left);

            payInfoView.setTipsTextVisible(isVip || isFree);
            payInfoView.setBgImageVisible(!isFree);
            payInfoView.showLoading(false);
            if (!isFree) {
                applyMask(payInfoView, isVip, count, k);
            }
            // With mtype 1 the price sits at the top-start corner; otherwise it is centred.
            payInfoView.setPriceTvPosition(moment.getMtype() == 1 ? (Gravity.START | Gravity.TOP) : Gravity.CENTER);
            // Every overlay in the loop ends up visible. For a free photo the background and price
            // are hidden and no mask is applied.
            payInfoView.setVisibility(View.VISIBLE);
        }
    }
}
