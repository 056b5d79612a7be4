/*
 * Shows a standard gift cell in the gift panel and acts as the base for most other cells. Binding
 * sets the badge and the naming-rights portrait. Tapping a banner gift opens its link, and tapping
 * a noble gift without enough rank opens an upgrade prompt. While a naming-rights gift is checked,
 * the cell listens to NamingRightsManager and redraws the winner's portrait when it changes. It
 * stops listening when unchecked or detached from the window.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.naming_rights.GiftNamingRightsChangeListener;
import chat.meme.inke.gift.naming_rights.model.NamingRights;
import chat.meme.inke.gift.view.GiftDesView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import gift3.NamingRightsManager;

import scheme.SchemeRouter;

/**
 * 普通礼物
 */

public class NormalVh extends BaseVh implements GiftNamingRightsChangeListener {

    /**
     * Badge text view; its background is recoloured for each badge.
     */
    protected final TextView badgeView;
    //命名权
    protected final ViewStub namingRightsStub;

    //显示命名权新建的头像框ui
    private SimpleDraweeView portraitView;

    //当前命名权用户的uid
    private long namingRightsUid;
    //显示命名权用的数据结构
    private NamingRights namingRights;

    /**
     * The naming-rights stub is inflated lazily, only when a portrait first needs showing.
     */
    public NormalVh(View itemView,
                    SparseBooleanArray checkedStates, OnGiftCheckChangeListener onGiftCheckChangeListener) {
        super(itemView, checkedStates, onGiftCheckChangeListener);
        badgeView = itemView.findViewById(R.id.tv_gift_badge);
        namingRightsStub = itemView.findViewById(R.id.gift_naming_rights_stub);
    }

    @Override
    public void bind(IGiftItem gift, int position) {
        super.bind(gift, position);
        bindBadge(gift);

        // The stub and the gift flag must both be present. Otherwise any earlier portrait state is
        // cleared, so a recycled cell never shows another gift's owner.
        if (shouldShowNamingRights() && namingRightsStub != null && gift.isNamingRights()) {
            loadNamingRights();
        } else {
            namingRights = null;
            namingRightsUid = 0;
            updateNamingRightsView();
        }
    }

    /**
     * Returns true here, so subclasses that override it control whether naming rights are loaded.
     */
    protected boolean shouldShowNamingRights() {
        return true;
    }

    /**
     * The badge needs both the description's badge text and the gift's colour string. The colour
     * is parsed with Color.parseColor, so it must be a valid colour string.
     */
    protected void bindBadge(IGiftItem gift) {
        if (hasBadge(gift)) {
            showBadge(gift.getDesc().getBadgeText(), Color.parseColor(gift.getBadgeColor()));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    protected boolean hasBadge(IGiftItem gift) {
        return gift.getDesc() != null &&
                !TextUtils.isEmpty(gift.getDesc().getBadgeText()) &&
                !TextUtils.isEmpty(gift.getBadgeColor());
    }

    @Override
    protected boolean isItemReady(IGiftItem gift) {
        if (gift == null) {
            return false;
        }
        if (gift.isBannerGift()) {
            AnalyticsTracker.trackBasicEvent("banner_gift", 0L, 0L, "", String.valueOf(gift.getId()), 0L, "");
            SchemeRouter.handleUrlOnMain(itemView.getContext(), gift.getBannerUrl());
            return false;
        }
        if(gift.isNoble()) {
            boolean isNoble = PersonalInfoHandler.getUserInfo().getNoble() >= gift.getNobleLevel();
            if(!isNoble) {
                showNobleDialog(gift);
            }
            return isNoble;
        }

        boolean isReady = super.isItemReady(gift);
        if (isReady && hasGlobalTips(gift) && !isChecked()) {
            showGlobalTipsBubble(gift, animView);
        } else {
            hidePopup();
        }
        return isReady;
    }

    @Override
    protected void bindAnimView(IGiftItem gift, BigGiftAnimView animView) {
        loadIcon(isChecked());
    }

    @Override
    protected void bindDescView(IGiftItem gift, GiftDesView view) {
        // Banner gifts keep only the banner flag and skip the price, title and currency icon.
        descView.setIsBannerGift(gift.isBannerGift());
        if (!gift.isBannerGift()) {
            // "vcurrency" and "diamond" get their own small icons, and any other currency gets the
            // default money icon.
            switch (gift.getCurrency()) {
                case "vcurrency":
                    descView.setGiftSmallIcon(R.drawable.ic_mbean_heart);
                    break;
                case "diamond":
                    descView.setGiftSmallIcon(R.drawable.icon_money_diamond_little);
                    break;
                default:
                    descView.setGiftSmallIcon(R.drawable.cmn_bbmoney_gift);
                    break;
            }
            descView.setGiftPrice(CommonUtils.formatLong(gift.getPrice()));
            descView.setGiftTitle(gift.getTitle());
            // Bag gifts hide the currency icon, since they are owned rather than bought.
            descView.setSmallIconVisible(gift.isBagGift() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void toggleChecked(IGiftItem gift) {
        super.toggleChecked(gift);
        // After a check toggle, naming-rights listening and the portrait must follow the new
        // state.
        refreshNamingRights(gift);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        refreshNamingRights(gift);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNamingRights();
    }

    /**
     * Only naming-rights gifts react. Checking registers the listener and unchecking removes it,
     * and the portrait view is refreshed either way.
     */
    private void refreshNamingRights(IGiftItem gift) {
        if(gift == null) {
            return;
        }

        if (gift.isNamingRights()) {
            if (isChecked()) {
                registerNamingRights();
            } else {
                unregisterNamingRights();
            }
            updateNamingRightsView();
        }
    }

    private void registerNamingRights() {
        NamingRightsManager.getInstance().addListener(this);
    }

    private void unregisterNamingRights() {
        NamingRightsManager.getInstance().removeListener(this);
    }

    protected void loadNamingRights() {
        // Takes the cached naming rights for this gift and remembers the owner's uid, so
        // onNamingRightChanged can skip repeat updates.
        namingRights = NamingRightsManager.getInstance().getNamingRights(gift.getId());
        if (namingRights != null) {
            namingRightsUid = namingRights.uid;
        }
        updateNamingRightsView();
    }

    private void updateNamingRightsView() {
        // The portrait shows only for a checked cell whose rights name a uid above zero. A stub
        // with no parent has already been inflated, which is why the parent check prevents a
        // second inflate.
        if (namingRights != null && namingRights.uid > 0 && isChecked()) {
            if (portraitView == null && namingRightsStub != null && namingRightsStub.getParent() != null) {
                portraitView = (SimpleDraweeView) namingRightsStub.inflate();
            }
            if (portraitView != null) {
                portraitView.setVisibility(View.VISIBLE);
                // Without a portrait URL, a local avatar is used: the invisible-noble avatar when
                // the owner hides, otherwise the default head. With a URL, a hidden owner still
                // gets the default noble image instead of their portrait.
                if (TextUtils.isEmpty(namingRights.portraitUrl)) {
                    ImageLoader.with(portraitView).loadResource(namingRights.invisible ? NobilityUtil.getInvisibleAvatarResId() : R.drawable.default_head_round);
                } else {
                    ImageLoader.with(portraitView).placeholder(R.drawable.default_head_round).load(namingRights.invisible ? NobilityUtil.getDefaultImageUrl() : namingRights.portraitUrl);
                }
            }
        } else {
            if (portraitView != null) {
                portraitView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNamingRightChanged(long giftId, NamingRights rights) {
        if(gift != null && giftId == gift.getId() && rights != null){
            if(namingRights == null || namingRightsUid != rights.uid){
                namingRightsUid = rights.uid;
                namingRights = rights;
                updateNamingRightsView();
            }
        }
    }

    protected void showBadge(String text, int bgColor) {
        badgeView.setVisibility(View.VISIBLE);
        // mutate() gives this view its own drawable state, so the colour filter does not spread to
        // other views sharing the same background.
        badgeView.getBackground().mutate().setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        badgeView.setText(text);
    }

    /**
     * Any exception while building or showing the dialog is caught and printed, so the tap does
     * not crash the panel.
     */
    private void showNobleDialog(IGiftItem gift){
        try {
            if(itemView.getContext() == null){
                return;
            }
            String levelName2 = BaseApplication.getAppContext().getString(R.string.noble2);
            String levelName3 = BaseApplication.getAppContext().getString(R.string.noble3);
            // Both noble rank names joined by a slash act as the fallback text when no gift is
            // given.
            String levelName = levelName2+"/"+levelName3;
            if(gift != null){
                levelName = NobilityUtil.getLevelName(BaseApplication.getAppContext(), gift.getNobleLevel());
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(itemView.getContext());
            dialog.setTitle(R.string.noble)
                    .setMessage(itemView.getContext().getString(R.string.noble_commontips, levelName));
            dialog.setPositiveButton(R.string.noble_commontips_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(itemView.getContext() == null){
                        return;
                    }
                    Intent intent = new Intent(itemView.getContext(), NobilityDetailActivityNew.class);
                    // The activity is started from the application context, which Android allows
                    // only with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            }).setNegativeButton(R.string.noble_commontips_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}
