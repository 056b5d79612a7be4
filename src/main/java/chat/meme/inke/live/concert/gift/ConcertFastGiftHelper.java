/*
 * Drives a one-tap gift button that sends a single configured gift to one receiver by wiring a
 * FastGiftContainer view, a ComboHelper timer and a ConcertGiftSenderPresenter together.
 * bindContainer attaches the view and registers this object as its click listener. Each click
 * passes guest, config and balance checks, restarts the combo when its count is zero, shows the
 * count and asks the presenter to send. The presenter calls back into the combo helper for a start
 * time and posts a dock entry and a chat message. Combo progress and finish then drive the
 * container's progress bar and reset its count to zero.
 */
package chat.meme.inke.live.concert.gift;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.fast.FastGiftContainer;
import chat.meme.inke.gift.panel.combo.ComboHelper;
import chat.meme.inke.gift.panel.combo.IComboView;
import chat.meme.inke.gift.sender.SenderContract;
import chat.meme.inke.gift.sender.TransData;
import chat.meme.inke.gift.show.ChainNode;
import chat.meme.inke.gift.show.GiftDisplayParams;
import chat.meme.inke.gift.show.GiftShowState;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;

import com.chika.live.R;

import app.tourist.TouristManager;

public class ConcertFastGiftHelper<T extends FastGiftContainer> implements View.OnClickListener, FastGiftContainer.OnVisibilityChangeListener, LifecycleObserver {
    private final ConcertGiftCfg giftCfg;
    /**
     * Stays null until bindContainer; each view update checks it, so combo callbacks that fire
     * before binding do nothing.
     */
    private T container;
    private final ComboHelper comboHelper;
    private final Context context;
    private final Lifecycle lifecycle;
    private final ConcertGiftSenderPresenter senderPresenter;
    private final long uid; //被送人的uid

    public ConcertFastGiftHelper(Fragment fragment, ConcertGiftCfg giftCfg, long uid) {
        this.giftCfg = giftCfg;
        this.uid = uid;
        lifecycle = fragment.getLifecycle();
        // Kept only for the guest check in onClick.
        context = fragment.getActivity();
        // Registering here lets onDestroy below run when the fragment is destroyed.
        lifecycle.addObserver(this);
        comboHelper = new ComboHelper(new IComboView() {
            @Override
            public void onComboStart() {

            }

            @Override
            public void onComboProgress(int leftTime, int round) {
                // Inverts the remaining time into progress, e.g. leftTime 30 gives progress 70.
                int progress = 100 - leftTime;
                setComboProgress(progress);

            }

            @Override
            public void onComboFinish() {
                // Resetting before showing zero means the next click sees a count of zero or less
                // and restarts the combo through resetCombo.
                comboHelper.reset();
                refreshCount(0);

            }

            @Override
            public Lifecycle getLifeCycle() {
                return fragment.getLifecycle();
            }

            @Override
            public void onSuspend(boolean suspend) {
                //no need here
            }
        });
        // The combo window is 20 seconds, given in milliseconds.
        comboHelper.setComboDuration(20 * 1000);
        senderPresenter = new ConcertGiftSenderPresenter(fragment, new SenderContract.IBaseSenderView() {
            @Override
            public void onMessageBuilder(GiftDisplayParams displayParams) {
                // A null result posts nothing; otherwise the dock entry is added even when there
                // is no config.
                if (displayParams != null) {
                    GiftSendMessage sendMessage = displayParams.toRtmInfo();
                    GiftDockManager.getInstance().addDock(sendMessage);
                    // The chat line reads "send " plus the localized title, which is an empty
                    // string when the name JSON cannot be parsed.
                    if (ConcertFastGiftHelper.this.giftCfg != null) {
                        RTMMessage rtmMessage = new RTMMessage<>(
                                sendMessage.getSenderUid(),
                                sendMessage.getNickname(),
                                sendMessage.getLevel(),
                                "send " + ConcertFastGiftHelper.this.giftCfg.getTitle(),
                                sendMessage
                        );
                        TextRTMManager.getInstance().enqueueMessage(rtmMessage);
                    }
                }
            }

            @Override
            public long setAndGetCombo(IGiftItem giftItem, int num) {
                // Starts or continues the combo keyed by the gift id, then returns the helper's
                // start time for this count; the current time is only a fallback when there is no
                // helper.
                if (comboHelper != null) {
                    comboHelper.startCombo(giftItem, giftItem.getId());
                    return comboHelper.getStartTime(num);
                }
                return System.currentTimeMillis();
            }

            @Override
            public NodeExtension getExtension(IGiftItem item, GiftShowState state) {
                // No extension, moment id 0, send type 0 and a hidden panel are reported to the
                // presenter.
                return null;
            }

            @Override
            public long getMomentId() {
                return 0;
            }

            @Override
            public int getSendType() {
                return 0;
            }

            @Override
            public boolean isPanelShown() {
                return false;
            }

            @Override
            public void onNode(ChainNode node, IGiftItem item, GiftShowState giftShowState) {
                // no default behaviour
            }

            @Override
            public void onSendFailed(IGiftItem item) {
                // no default behaviour
            }

            @Override
            public void onSendSuccess(IGiftItem item, int comboId, int boom, TransData transData) {
                // no default behaviour
            }

            @Override
            public void hide() {
                // no default behaviour
            }

        });
    }

    protected String getGiftPicUrl() {
        return (giftCfg == null ? null : giftCfg.giftPicUrl);
    }

    /**
     * Returns false with no config. ConcertGiftCfg.getCurrency always returns "coins", so with a
     * config this is true and getCurrencyIcon picks cmn_bbmoney_gift.
     */
    private boolean isNotVCurrency() {
        if (giftCfg != null) {
            return !"vcurrency".equals(giftCfg.getCurrency());
        }
        return false;
    }

    protected long getDiamond() {
        return giftCfg != null ? giftCfg.diamond : 0;
    }

    /**
     * A null container is ignored and the previous one stays bound. The price row follows
     * showCurrency. The count is restored from the running combo, so rebinding mid-combo keeps the
     * current number.
     */
    public void bindContainer(T container) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        this.container = container;
        this.container.setPriceVisible(showCurrency());
        if (showCurrency()) {
            this.container.setValues(getDiamond());
            this.container.setCurrencyIv(getCurrencyIcon());
        }
        refreshGiftImage();
        this.container.setOnClickListener(this);
        this.container.setOnVisibilityChangeListener(this);
        if (comboHelper != null) {
            refreshCount(comboHelper.getComboCount());
        }
    }

    public void refreshCount(int count) {
        updateCount(count, false);
    }

    public void updateCount(int count, boolean anim) {
        if (this.container != null) {
            this.container.setCountText(count, anim);
        }
    }

    public void setComboProgress(int progress) {
        if (this.container != null) {
            this.container.setProgress(progress);
        }
    }

    /**
     * Hiding uses GONE, so the container gives up its layout space.
     */
    protected void setViewVisible(boolean visible) {
        if (this.container != null) {
            this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Always makes the view visible, but only restarts the combo when a config exists. The config
     * itself is used as the combo's gift item and key.
     */
    public void resetCombo() {
        setViewVisible(true);
        if (comboHelper != null && giftCfg != null) {
            comboHelper.reset();
            comboHelper.startCombo(giftCfg, giftCfg.getId());
        }
    }

    protected int getCurrencyIcon() {
        return isNotVCurrency() ? R.drawable.cmn_bbmoney_gift : R.drawable.ic_mbean_heart;

    }

    /**
     * Hook for subclasses; here the price and currency icon are always shown.
     */
    protected boolean showCurrency() {
        return true;
    }

    protected void refreshGiftImage() {
        if (container != null) {
            container.setGiftImage(getGiftPicUrl());
        }
    }

    /**
     * The checks run in order: guest block, missing helper or config, then balance against the
     * unit price. Any failure returns before the count or the combo changes. Only a zero or
     * negative count restarts the combo. The count is then shown with animation and sent to the
     * receiver uid.
     */
    @Override
    public void onClick(View v) {
        if (TouristManager.getInstance().blockGuestOperation(context)) {
            return;
        }
        if (comboHelper == null || giftCfg == null) {
            return;
        }
        if (!senderPresenter.checkCoinsEnough(giftCfg.diamond)) {
            return;
        }
        if (comboHelper.getComboCount() <= 0) {
            resetCombo();
        }
        updateCount(comboHelper.getComboCount(), true);
        senderPresenter.trySendGift(uid, giftCfg, comboHelper.getComboCount(), 1);
    }

    /**
     * Visibility changes of the container need no handling here.
     */
    @Override
    public void onVisible(int visibility) {
    }

    /**
     * Removing itself keeps the lifecycle from holding this helper after destruction; the combo
     * and presenter are not touched here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }
}
