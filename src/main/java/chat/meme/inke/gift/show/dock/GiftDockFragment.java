/*
 * Shows incoming gift messages in two dock slots plus an optional first-gift banner, animating
 * combo counts and sliding docks in and out. GiftDockManager calls onDockJoin for each gift. The
 * fragment refreshes a slot already showing the same combo, fills an empty slot, or moves the
 * user's own gift between slots, and returns false when it cannot place the gift. Binding runs
 * through bindDockContent and bindAndSchedule into scheduleComboHide, which posts delayed
 * DockHandler messages keyed by slot. The handler steps counts every 300 ms and, when a slot times
 * out, pulls the next gift from the manager or slides the dock out; slots, handler and listeners
 * are set up in onViewCreated and torn down in onDestroyView.
 */
package chat.meme.inke.gift.show.dock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftLevel;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import gift2.GiftItemHolder;

import finder.ViewFinder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import app.model.LongBoolPair;

import app.config.AppState;

import gift.download.GiftUrls;

import app.gift.GiftActResp;

public class GiftDockFragment extends Fragment implements GiftDockManager.OnDockChangeListener,
        GiftDockManager.OnTicketChangeListener {
    /**
     * Click handler bound to one dock; when that slot holds a gift it posts the sender's uid
     * wrapped in a LongBoolPair on the default EventBus, and an empty slot does nothing.
     */
    private class DockClickListener implements View.OnClickListener {
        private final int slotIndex;

        private DockClickListener(int slot) {
            slotIndex = slot;
        }

        @Override
        public void onClick(View view) {
            GiftSendMessage msg = dockSlots[slotIndex].gift;
            if (msg != null) {
                LongBoolPair pair = new LongBoolPair(msg.getSenderUid());
                EventBus.getDefault().post(pair);
            }
        }
    }

    /**
     * Pairs the gift a slot currently owns with the view showing it; a null gift means the slot is
     * free, which onDockJoin, the handler and onTicketJoin all test. comboTriggered lets the
     * combo-surprise event fire at most once while a gift stays in the slot and is cleared in
     * hideDock and resetState.
     */
    private class DockSlot<DATA, V extends BaseDockView> {
        DATA gift;
        V dock;
        boolean comboTriggered;

        public DockSlot(DATA dt, V dv) {
            gift = dt;
            dock = dv;
        }
    }

    /**
     * Multiplier for the view's width in animateTranslation: OUT moves the dock one width to the
     * left, IN returns it to translation zero.
     */
    private interface AnimDirection {
        int OUT = -1;
        int IN = 0;
    }

    /**
     * Runs the delayed dock steps; holding the fragment weakly means a pending message does not
     * keep it in memory, and each step returns early once it is gone. In every message arg1 is the
     * slot index and obj is that slot's key string, the token used to remove the slot's messages.
     */
    private static class DockHandler extends Handler {
        private final WeakReference<GiftDockFragment> fragmentRef;

        public DockHandler(GiftDockFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final GiftDockFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // what 1, the slot's display time ran out: unless the other slot already shows the
                // combo at the head of the queue, the next queued gift replaces this one, re-bound
                // in place when it matches or slid out and in otherwise; an empty queue dismisses
                // the slot, or after a list reschedule waits 1200 ms more through what 3.
                case 1: {
                    final DockSlot<GiftSendMessage, CritDockView> slot = fragment.dockSlots[msg.arg1];
                    if (shouldDismissSlot(msg, fragment, slot)) {
                        break;
                    }
                    GiftSendMessage nextGift = GiftDockManager.getInstance().pollDock();
                    if (nextGift != null) {
                        // A departing first-gift message takes the first-gift banner with it.
                        if (slot.gift != null && slot.gift.firstGiftInfo) {
                            fragment.hideFirstDock();
                        }
                        boolean isSameGift = fragment.isSameGift(slot.gift, nextGift);
                        slot.gift = nextGift;
                        if (isSameGift) {
                            fragment.bindDockWithFlags(msg.arg1, slot.dock, nextGift, true, true);
                        } else {
                            fragment.hideDock(msg.arg1, slot.dock, nextGift, true);
                        }
                    } else {
                        Bundle bundle = msg.getData();
                        if (bundle == null || !bundle.getBoolean("useShorterDelay", false)) {
                            dismissSlot(fragment, slot);
                        } else {
                            // Keeping msg.obj as the token lets scheduleComboHide cancel this
                            // delayed dismiss with removeMessages(3, key) if the slot is re-bound
                            // in the meantime.
                            sendMessageDelayed(obtainMessage(3, msg.arg1, -1, msg.obj), 1200);
                        }
                    }
                    break;
                }
                // what 2, one step of the count animation: arg2 is the count last shown, so for
                // gift.count 3 started at 1 the steps show 2 and then 3, 300 ms apart, before
                // scheduleComboHide switches to the what 1 timeout.
                case 2: {
                    DockSlot<GiftSendMessage, CritDockView> slot = fragment.dockSlots[msg.arg1];
                    if (slot == null || slot.gift == null) {
                        break;
                    }
                    // show how many ++count we have
                    int newCount = (msg.arg2 + 1);
                    // The first-gift banner, when visible, mirrors the same running count.
                    if (fragment.firstGiftDock != null && fragment.firstGiftDock.getVisibility() == View.VISIBLE) {
                        fragment.firstGiftDock.showEncourageMessage(newCount);
                    }
                    fragment.rescheduleCombo(msg.arg1, slot.dock, slot.gift, newCount, true);
                    break;
                }
                // what 3 is the delayed dismiss that follows an empty queue after a list
                // reschedule. arg1 is the slot.
                case 3: {
                    fragment.handler.dismissSlotDelayed(fragment, fragment.dockSlots[msg.arg1]);
                    break;
                }
            }
        }

        /**
         * Returns true, after dismissing this slot, when the other slot already shows a gift
         * matching the head of the queue, so that combo keeps growing there instead of appearing
         * twice. Any exception during the lookup is printed and counts as no match.
         */
        private boolean shouldDismissSlot(final Message msg, final GiftDockFragment fragment,
                final DockSlot<GiftSendMessage, CritDockView> slot) {
            try {
                if (msg.arg1 == 0) {
                    if (fragment.dockSlots[1].gift != null && fragment.isSameGift(fragment.dockSlots[1].gift, GiftDockManager
                            .getInstance().peekDock())) {
                        dismissSlot(fragment, slot);
                        return true;
                    }
                } else if (msg.arg1 == 1) {
                    if (fragment.dockSlots[0].gift != null && fragment.isSameGift(fragment.dockSlots[0].gift, GiftDockManager
                            .getInstance().peekDock())) {
                        dismissSlot(fragment, slot);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        private void dismissSlotDelayed(final GiftDockFragment fragment, final DockSlot<GiftSendMessage, CritDockView> slot) {
            dismissSlot(fragment, slot);
        }

        /**
         * Slides the dock out and hides it once the animation ends, but frees the slot at once so
         * onDockJoin can reuse it before the animation finishes; a first-gift message also hides
         * the banner.
         */
        private void dismissSlot(final GiftDockFragment fragment, final DockSlot<GiftSendMessage, CritDockView> slot) {
            final View dockView = (View) slot.dock;
            fragment.slideOut((View) slot.dock, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dockView.setVisibility(View.GONE);
                }
            });
            if (slot.gift != null && slot.gift.firstGiftInfo) {
                fragment.hideFirstDock();
            }
            slot.gift = null;
        }
    }

    /**
     * Parent passed to onCreateView; made visible in onViewCreated and hidden by hideContainer.
     */
    private ViewGroup dockContainer;
    private CritDockView firstCritDock, secondCritDock;
    /**
     * Index 0 holds firstCritDock and index 1 secondCritDock; both are filled in onViewCreated, so
     * before that the entries are null.
     */
    private DockSlot<GiftSendMessage, CritDockView>[] dockSlots = new DockSlot[2];
    /**
     * Inflated on first use by bindFirstDock; firstGiftDock stays null until then.
     */
    private ViewStub firstGiftDockStub;
    private FirstGiftDockView firstGiftDock;
    /**
     * Tokens for a slot's handler messages. The message queue matches a token by reference, so
     * every post and removal must pass these same fields rather than an equal new string.
     */
    private final String firstSlotKey = String.valueOf(0);
    private final String secondSlotKey = String.valueOf(1);
    private DockHandler handler;

    /**
     * Caches File.exists per URL until onDestroyView clears it, so a file that appears or vanishes
     * later is not noticed while the view lives.
     */
    private final HashMap<String, Boolean> fileExistsCache = new HashMap<>();
    /**
     * Set from outside through setComboEnabled; gates showFromQueue and lets the user's own gifts
     * pass over the empty second slot in onDockJoin.
     */
    private boolean comboEnabled;

    /**
     * Two messages belong to one combo when sender, combo id, lucky flag, extra count and gift
     * match, and a receiver uid of 0 on either side matches any receiver. The original gift id is
     * compared only when curGift is double lucky, so the result depends on argument order; a null
     * on either side gives false.
     */
    private boolean isSameGift(GiftSendMessage curGift, GiftSendMessage mGift) {
        return curGift != null && mGift != null
                && curGift.getSenderUid() == mGift.getSenderUid()
                && (curGift.getReceiverUid() == mGift.getReceiverUid() || curGift.getReceiverUid() == 0 || mGift.getReceiverUid() ==
                0)
                && curGift.getComboId() == mGift.getComboId()
                && curGift.getLuckyGift() == mGift.getLuckyGift()
                && curGift.extraCount == mGift.extraCount
                && (curGift.isDoubleLucky() ? curGift.getOrigGiftId() == mGift.getOrigGiftId() : (curGift.getGiftId() == mGift.getGiftId()));
    }

    /**
     * Re-binds a gift moved into the second slot so it continues from count instead of restarting
     * at 1; slot 1 is fixed because showFromQueue only moves gifts into dockSlots[1]. Binding
     * errors are printed and swallowed.
     */
    private void retryShow(DockSlot dockSlot, int count) {
        try {
            bindDockContent(1, (CritDockView) dockSlot.dock, (GiftSendMessage) dockSlot.gift, true, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted from onDockJoin after the slot was claimed; without a context the view work is
     * skipped while the slot keeps the gift.
     */
    private void showNewDock(int slot, DockSlot dockSlot, GiftSendMessage gift) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        hideDock(slot, (CritDockView) dockSlot.dock, gift, false);
        if (gift.firstGiftInfo) {
            bindFirstDock(gift);
        }
    }

    /**
     * The same combo arrived again: the dock is re-bound in place without sliding, its timeout
     * restarts, and the banner count is updated.
     */
    private void refreshDock(int slot, DockSlot dockSlot, GiftSendMessage gift) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        bindDockNoDelay(slot, (CritDockView) dockSlot.dock, gift, true);
        updateFirstDockCombo(gift);
    }

    private void showAndAnimateIn(int slot, CritDockView dockView, GiftSendMessage gift, boolean isUsingShortDelay) {
        showDockView(slot, dockView, gift, isUsingShortDelay);
        slideIn(dockView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dockView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDockView(int slot, CritDockView dockView, GiftSendMessage gift, boolean isUsingShortDelay) {
        bindDockContent(slot, dockView, gift, isUsingShortDelay, 1);
    }

    /**
     * Used by the what 2 steps; user info and image are not re-bound, only the count, effects and
     * next handler message.
     */
    private void rescheduleCombo(int slot, CritDockView dockView, GiftSendMessage gift, int count, boolean isUsingShortDelay) {
        scheduleComboHide(slot, dockView, gift, count, isUsingShortDelay, false);
    }

    /**
     * Fills the dock from the gift and starts its schedule with count as the starting combo count.
     * A level-one invisible sender gets the hidden avatar and nickname in a fixed colour;
     * otherwise a valid fans border is shown with the noble border off, or else the noble level is
     * shown.
     */
    private void bindDockContent(int slot, CritDockView dockView, GiftSendMessage gift, boolean isUsingShortDelay, int count) {
        if (NobilityUtil.isLevelOne(gift.invisible)) {
            dockView.setPortrait(NobilityUtil.getInvisibleAvatarResId());
            dockView.setFansBorder(null);
            dockView.setNobleBorder(-1);
            dockView.setUserName(NobilityUtil.getHiddenNickname(getContext(), 0));
            dockView.setUserNameColor(Color.parseColor("#ebb57f"));
        } else {
            FansBorderInfo border = gift.getBorderInfo();
            if (border != null && border.valid()) {
                dockView.setFansBorder(border.url1);
                dockView.setNobleBorder(-1);
            } else {
                dockView.setFansBorder(null);
                dockView.setNobleBorder(gift.noble);
            }
            dockView.setPortrait(gift.getPortraitUrl());
            dockView.setUserName(gift.getNickname());
            dockView.setUserNameColor(Color.WHITE);
        }

        IGiftItem giftItem = getGiftItem(gift);
        if (giftItem != null) {
            String receiverNick = gift.receiverNick;
            // Messages whose displayCount matches type 8 or the 4096 group, or equals 16 on a
            // retry, name the receiver; others use the description's action or the default send
            // text.
            boolean showGiftAction =
                    AppState.FlagMatchers.isType8(gift.displayCount) || AppState.FlagMatchers.isType4096Group(gift.displayCount) || (gift.displayCount ==
                            16 && gift.retryCount > 0);
            if (showGiftAction && !TextUtils.isEmpty(receiverNick)) {
                dockView.setGiftName(getString(R.string.multi_gift3, receiverNick));
            } else {
                GiftDesc desc = giftItem.getDesc();
                dockView.setGiftName(desc == null || TextUtils.isEmpty(desc.getAction()) ? getString(R.string.send_gift) : desc.getAction());
            }
            // Non-level gifts always use level 1.
            int level = giftItem.isLevelGift() ? gift.giftLevel : 1;

            // Image choice: the level URL when it is non-empty and names an existing local file,
            // else the level map's entry URL, else the item's own message URL; resetGiftIcon
            // receives the level URL in every branch.
            String levelMsgUrl = GiftUrls.getMsgUrl(giftItem, level);
            if (TextUtils.isEmpty(levelMsgUrl) || !hasLocalFile(levelMsgUrl)) {
                SparseArray<GiftLevel> giftLevelSparseArray = giftItem.getGiftLevelMap();
                if (giftItem.isLevelGift() && giftLevelSparseArray != null) {
                    GiftLevel giftLevel = giftLevelSparseArray.get(level);
                    if (giftLevel != null) {
                        String msgUrl = giftLevel.getMsgUrl();
                        dockView.resetGiftIcon(levelMsgUrl);
                        dockView.setGiftImage(msgUrl);
                    } else {
                        String msgUrl = giftItem.getMsgUrl();
                        dockView.resetGiftIcon(levelMsgUrl);
                        dockView.setGiftImage(msgUrl);
                    }
                } else {
                    String msgUrl = giftItem.getMsgUrl();
                    dockView.resetGiftIcon(levelMsgUrl);
                    dockView.setGiftImage(msgUrl);
                }
            } else {
                dockView.resetGiftIcon(levelMsgUrl);
                dockView.setGiftImage(levelMsgUrl);
            }
        }

        bindAndSchedule(slot, dockView, gift, isUsingShortDelay, false, count);
    }

    /**
     * Makes the dock visible at rest, then picks the count. For a combo gift, gift.count above 1
     * means a counted series starting from count, otherwise the message's number is shown; a super
     * lucky gift shows number times count, e.g. number 10 and count 3 show 30. Non-combo gifts
     * pass 0.
     */
    private void bindAndSchedule(int slot, CritDockView dockView, GiftSendMessage gift, boolean isUsingShortDelay, boolean
            isRescheduleFromList, int count) {
        if (dockView.getVisibility() != View.VISIBLE) {
            dockView.setVisibility(View.VISIBLE);
        }

        // A dock left shifted by an interrupted slide-out is put back before showing.
        if (dockView.getTranslationX() != 0f) {
            dockView.setTranslationX(0f);
        }
        if (isComboGift(gift)) {
            dockView.setCritVisible(isComboSurprise(gift));
            int giftCount = (gift.count > 1) ? count : (int) gift.getNumber();
            IGiftItem giftItem = getGiftItem(gift);
            if (giftItem != null && giftItem.isSuperLuckyGift()) {
                giftCount = (int) (gift.getNumber() * gift.count);
            }
            scheduleComboHide(slot, dockView, gift, giftCount, isUsingShortDelay, isRescheduleFromList);
        } else {
            dockView.setCritVisible(false);
            scheduleComboHide(slot, dockView, gift, 0, isUsingShortDelay, isRescheduleFromList);
        }
    }

    /**
     * Banner count is 1 for a counted series, whose later steps come from what 2, otherwise the
     * message's number.
     */
    private void updateFirstDockCombo(GiftSendMessage gift) {
        if (firstGiftDock != null && firstGiftDock.getVisibility() == View.VISIBLE) {
            int giftCount = gift.count > 1 ? 1 : (int) gift.getNumber();
            firstGiftDock.showEncourageMessage(giftCount);
        }
    }

    /**
     * Shows count with its effects and posts the slot's next step, first cancelling any pending
     * what 3 dismiss. While a counted series is below gift.count, what 2 follows in 300 ms;
     * otherwise what 1 fires after 300 ms for a list reschedule, 1200 ms for a combo gift or 2000
     * ms for others. Removing same-kind messages first keeps one timer per slot.
     */
    private void scheduleComboHide(int slot, CritDockView dockView, GiftSendMessage gift, int count, boolean isUsingShortDelay, boolean
            isRescheduleFromList) {
        dockView.showDoubleAnimation(gift.extraCount > 0, gift.extraCount);
        dockView.showGiftCount(count, isUsingShortDelay);
        IGiftItem giftItem = null;
        // isComboSurprise is true only with a gift item, so giftItem is non-null here.
        if (isComboSurprise(gift)) {
            giftItem = getGiftItem(gift);
            dockView.setCritProgress(true, count, giftItem.getComboSurpriseFrom());
        }
        if (isComboGift(gift)) {
            if (giftItem == null) {
                giftItem = getGiftItem(gift);
            }
            postComboSurprise(slot, giftItem, count);
        }

        handler.removeMessages(3, slot == 0 ? firstSlotKey : secondSlotKey);
        if (gift.count > 1 && count < gift.count) {
            handler.removeMessages(2, slot == 0 ? firstSlotKey : secondSlotKey);
            handler.sendMessageDelayed(handler.obtainMessage(2, slot, count, slot == 0 ? firstSlotKey : secondSlotKey), 300L);
        } else {
            handler.removeMessages(1, slot == 0 ? firstSlotKey : secondSlotKey);
            Message msg = handler.obtainMessage(1, slot, -1, slot == 0 ? firstSlotKey : secondSlotKey);
            if (isRescheduleFromList) {
                // The flag reaches what 1, where an empty queue then waits for what 3 rather than
                // dismissing at once.
                Bundle data = new Bundle();
                data.putBoolean("useShorterDelay", isRescheduleFromList);
                msg.setData(data);
            }
            handler.sendMessageDelayed(msg, isRescheduleFromList ? 300 : isComboGift(gift) ? 1200 : 2000);
        }
    }

    private boolean isComboGift(GiftSendMessage gift) {
        INormalGift giftItem = getGiftItem(gift);
        return (giftItem != null && giftItem.isCombo());
    }

    /**
     * A surprise dock needs a combo crit gift with effect 1 or 2 and a number from 1 up to the
     * surprise threshold; e.g. threshold 10 accepts numbers 1 to 10.
     */
    private boolean isComboSurprise(GiftSendMessage gift) {
        IGiftItem giftItem = getGiftItem(gift);
        boolean effect = (giftItem != null && gift.getNumber() >= 1) && giftItem.isCombo() && giftItem.isCrit() && (giftItem
                .getComboSurpriseEffect() == 1 || giftItem.getComboSurpriseEffect() == 2);
        boolean range = (giftItem != null) && gift.getNumber() <= giftItem.getComboSurpriseFrom();
        return effect && range;
    }

    /**
     * Double lucky messages resolve to the next gift item; every item lookup in this class goes
     * through here.
     */
    private IGiftItem getGiftItem(GiftSendMessage gift) {
        return gift.isDoubleLucky() ? gift.getNextGiftItem() : gift.getGiftItem();
    }

    /**
     * Inflates the banner stub on first use; an inflate failure is ignored and leaves
     * firstGiftDock null, so no banner shows. The image follows the same choice as bindDockContent
     * and the count comes from updateFirstDockCombo.
     */
    private void bindFirstDock(GiftSendMessage gift) {
        if (firstGiftDock == null) {
            if (firstGiftDockStub != null) {
                try {
                    firstGiftDock = (FirstGiftDockView) firstGiftDockStub.inflate();
                } catch (Exception ignore) {
                }
            }
        }

        final IGiftItem giftItem = getGiftItem(gift);
        if (firstGiftDock != null && giftItem != null) {
            slideIn(firstGiftDock, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    firstGiftDock.setVisibility(View.VISIBLE);
                }
            });
            int level = giftItem.isLevelGift() ? gift.giftLevel : 1;

            firstGiftDock.resetGiftIcon();
            String levelMsgUrl = GiftUrls.getMsgUrl(giftItem, level);
            if (TextUtils.isEmpty(levelMsgUrl) || !hasLocalFile(levelMsgUrl)) {
                SparseArray<GiftLevel> giftLevelSparseArray = giftItem.getGiftLevelMap();
                if (giftItem.isLevelGift() && giftLevelSparseArray != null) {
                    GiftLevel giftLevel = giftLevelSparseArray.get(level);
                    if (giftLevel != null) {
                        firstGiftDock.setGiftImage(giftLevel.getMsgUrl());
                    } else {
                        firstGiftDock.setGiftImage(giftItem.getMsgUrl());
                    }
                } else {
                    firstGiftDock.setGiftImage(giftItem.getMsgUrl());
                }
            } else {
                firstGiftDock.setGiftImage(levelMsgUrl);
            }

            updateFirstDockCombo(gift);
        }
    }

    /**
     * Cancels the slot's timeout and count steps and rearms the surprise event before showing
     * gift. A visible dock swaps content behind a slide out and in for a list reschedule, or is
     * re-bound in place; a hidden dock is bound and slid in. Setting the slot's gift field is left
     * to callers.
     */
    private void hideDock(int slot, CritDockView dockView, GiftSendMessage gift, boolean isRescheduleFromList) {
        handler.removeMessages(1, slot == 0 ? firstSlotKey : secondSlotKey);
        handler.removeMessages(2, slot == 0 ? firstSlotKey : secondSlotKey);
        dockSlots[slot].comboTriggered = false;
        if (dockView.getVisibility() == View.VISIBLE) {
            if (isRescheduleFromList) {
                slideOut(dockView, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showDockView(slot, dockView, gift, false);
                        // Passing null replaces the slide-out listener still set on the view's
                        // animator, so it does not run again when the slide-in ends.
                        slideIn(dockView, null);
                    }
                });
            } else {
                showDockView(slot, dockView, gift, true);
            }
        } else {
            showAndAnimateIn(slot, dockView, gift, false);
        }
    }

    /**
     * Moves slot 0's gift down to slot 1 and puts the user's new gift in slot 0. When the moved
     * gift was a counted series, the first dock's shown count is parsed and slot 1 resumes from
     * it, e.g. text 5 gives count 5. Any failure, such as an empty slot 0 or unparsable text, is
     * printed and the count stays 1.
     */
    private void showFromQueue(GiftSendMessage gift) {
        if (!comboEnabled) {
            return;
        }
        // Stops slot 0's count steps, which would otherwise keep counting on slot 0 after its gift
        // changes.
        handler.removeMessages(2, firstSlotKey);
        int count = 1;
        DockSlot<GiftSendMessage, CritDockView> secondSlot = dockSlots[1];
        try {
            DockSlot<GiftSendMessage, CritDockView> dockSlot = dockSlots[0];
            secondSlot.gift = dockSlot.gift;
            String countText = dockSlot.dock.getGiftCount();
            int previousCount = dockSlot.gift.count;
            dockSlot.gift = gift;
            if (countText != null && previousCount > 1) {
                count = Integer.parseInt(countText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getView() != null) {
            final int showCount = count;
            // Posted, so the re-bind of slot 1 runs after the caller's hideDock on slot 0.
            getView().post(() -> retryShow(secondSlot, showCount));
        }
    }

    private void slideIn(View view, Animator.AnimatorListener listener) {
        animateTranslation(view, AnimDirection.IN, listener);
    }

    private void slideOut(View view, Animator.AnimatorListener listener) {
        animateTranslation(view, AnimDirection.OUT, listener);
    }

    /**
     * Cancels any running slide so the new one starts from the current position. The target is
     * width times direction: out ends one width to the left in 50 ms with acceleration, in returns
     * to 0 over 300 ms. Each call replaces the listener on the view's animator.
     */
    private void animateTranslation(View view, int animDirection, Animator.AnimatorListener listener) {
        final BaseInterpolator interpolator = animDirection == AnimDirection.OUT ? new AccelerateInterpolator() : new
                AccelerateDecelerateInterpolator();
        view.clearAnimation();
        view.animate().cancel();
        view.animate().translationX(view.getWidth() * animDirection).setDuration(animDirection == AnimDirection.IN ? 300 : 50).setInterpolator
                (interpolator).setListener(listener).start();
    }

    /**
     * Posts a GiftItemHolder once per slot when count reaches the item's threshold for effect 1 or
     * 2; e.g. threshold 10 fires on the step showing 10, and later steps do nothing until hideDock
     * clears comboTriggered.
     */
    private void postComboSurprise(int slot, IGiftItem item, int count) {
        int effectType = item.getComboSurpriseEffect();
        if ((effectType == 1 || effectType == 2) && item.getComboSurpriseFrom() > 0) {
            if (count >= item.getComboSurpriseFrom() && !dockSlots[slot].comboTriggered) {
                dockSlots[slot].comboTriggered = true;
                EventBus.getDefault().post(new GiftItemHolder(item));
            }
        }
    }

    private boolean hasLocalFile(String url) {
        Boolean value = fileExistsCache.get(url);
        if (null == value) {
            File f = new File(url);
            value = f.exists();
            fileExistsCache.put(url, value);
        }
        return value;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so onViewCreated and hideContainer can toggle the parent's visibility.
        dockContainer = container;
        return inflater.inflate(R.layout.fragment_gift_dock, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dockContainer != null) {
            dockContainer.setVisibility(View.VISIBLE);
        }
        firstCritDock = view.findViewById(R.id.crit_dock_view_first);
        secondCritDock = view.findViewById(R.id.crit_dock_view_second);

        firstGiftDockStub = view.findViewById(R.id.first_gift_dock_stub);
        ViewFinder.getInstance().remove("room_gift_dock");
        ViewFinder.getInstance().register("room_gift_dock", 0, R.id.gift_dock_double_animation_first, (ViewStub)view.findViewById(R.id
                .gift_dock_double_animation_first_stub));
        ViewFinder.getInstance().register("room_gift_dock", 0, R.id.gift_dock_double_animation_second, (ViewStub)view.findViewById(R.id
                .gift_dock_double_animation_second_stub));

        firstCritDock.setAnimation("room_gift_dock", R.id.gift_dock_double_animation_first);
        secondCritDock.setAnimation("room_gift_dock", R.id.gift_dock_double_animation_second);

        // Slots are created before the handler and manager listeners, since manager callbacks and
        // handler messages index into dockSlots.
        dockSlots[0] = new DockSlot<>(null, firstCritDock);
        dockSlots[1] = new DockSlot<>(null, secondCritDock);
        firstCritDock.setOnClickListener(new DockClickListener(0));
        secondCritDock.setOnClickListener(new DockClickListener(1));
        handler = new DockHandler(this);
        GiftDockManager.getInstance().addDockListener(this);
        GiftDockManager.getInstance().addTicketListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and dropping all pending messages stops callbacks from reaching views
        // being destroyed.
        GiftDockManager.getInstance().removeDockListener(this);
        GiftDockManager.getInstance().removeTicketListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        fileExistsCache.clear();
        try {
            for (DockSlot<GiftSendMessage, CritDockView> slot : dockSlots) {
                if (slot.dock != null) {
                    slot.dock.animate().cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the gift is placed. A slot showing the same combo is refreshed; otherwise
     * the first empty slot takes the gift, unless the banner is showing, and the user's own gift
     * with combo enabled passes over an empty second slot. Failing that, the user's own gift whose
     * receiver fits a shown slot goes into slot 0 via showFromQueue; anything else returns false.
     */
    @Override
    public boolean onDockJoin(GiftSendMessage gift) {
        boolean isFromSelf = isFromSelf(gift);
        boolean isSameGift = false;
        // index advances only for occupied slots passed over and is the slot number handed on.
        int index = 0;
        for (final DockSlot<GiftSendMessage, CritDockView> dockSlot : dockSlots) {
            if (dockSlot.gift != null) {
                if (isSameGift(dockSlot.gift, gift)) {
                    // refresh it
                    final int slot = index;
                    if (getView() != null) {
                        getView().post(() -> refreshDock(slot, dockSlot, gift));
                    }
                    return true;
                } else {
                    if (dockSlot.gift != null) {
                        // Here isSameGift records only that receivers fit: it is false only when
                        // both uids are non-zero and differ, e.g. 7 and 9, and the last slot
                        // checked decides.
                        isSameGift = gift.getReceiverUid() != 0 && dockSlot.gift.getReceiverUid() != 0 && gift.getReceiverUid() !=
                                dockSlot.gift.getReceiverUid() ? false : true;
                    }
                    index++;
                }
            } else {
                // skip while the first gift dock is showing
                if (isFirstDockShowing()) {
                    continue;
                }
                // The user's own gift with combo enabled leaves the empty second slot free and
                // goes on to the move into slot 0 below.
                if (isFromSelf && comboEnabled && index == 1) {
                    isSameGift = true;
                    continue;
                }

                // show the new gift
                dockSlot.gift = gift;
                final int slot = index;
                if (getView() != null) {
                    getView().post(() -> showNewDock(slot, dockSlot, gift));
                }
                return true;
            }
        }

        if (isFromSelf && isSameGift && (gift.extraCount == 0 || comboEnabled)) {
            showFromQueue(gift);
            hideDock(0, dockSlots[0].dock, gift, false);
            return true;
        }

        return false;
    }

    @Override
    public void onTicketJoin(GiftActResp giftActResp) {
        if (isDetached()) {
            return;
        }
        for (DockSlot<GiftSendMessage, CritDockView> slot : dockSlots) {
            if (slot.gift != null) {
                String alert = giftActResp.actData.alertContent.get(LocaleHelper.getAppLanguage());
                if (alert != null) {
                    if (slot.gift.getSenderUid() == giftActResp.actData.uid) {
                        slot.dock.showTips(alert, giftActResp.actData.target);
                    }
                }
            }
        }
    }

    /**
     * Leaving a room: pending dock messages are dropped and every dock is hidden and emptied, so
     * the next room starts with no gift on show.
     */
    public void resetState() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (DockSlot<GiftSendMessage, CritDockView> slot : dockSlots) {
            if (slot == null) {
                continue;
            }
            slot.gift = null;
            slot.comboTriggered = false;
            if (slot.dock != null) {
                slot.dock.animate().cancel();
                slot.dock.setVisibility(View.GONE);
            }
        }
        // The banner is hidden at once, without the slide used by hideFirstDock.
        if (firstGiftDock != null) {
            firstGiftDock.setVisibility(View.GONE);
        }
    }

    public void hideContainer() {
        if (getView() == null) {
            return;
        }
        if (dockContainer != null) {
            dockContainer.setVisibility(View.GONE);
        }
    }

    /**
     * False for null; otherwise compares the sender with the logged-in uid from UserManager.
     */
    private boolean isFromSelf(GiftSendMessage message) {
        return message == null ? false : (message.getSenderUid() == UserManager.getUid());
    }

    private void bindDockNoDelay(int slot, CritDockView dockView, GiftSendMessage gift, boolean isUsingShortDelay) {
        bindDockWithFlags(slot, dockView, gift, isUsingShortDelay, false);
    }
    /**
     * reschedule marks a call from the handler's queue step; it shortens the timeout to 300 ms and
     * sets the flag that what 1 reads.
     */
    private void bindDockWithFlags(int slot, CritDockView dockView, GiftSendMessage gift, boolean useShortDelay, boolean
            reschedule) {
        bindAndSchedule(slot, dockView, gift, useShortDelay, reschedule, 1);
    }

    private boolean isFirstDockShowing() {
        return firstGiftDock != null && firstGiftDock.getVisibility() == View.VISIBLE;
    }

    public void setComboEnabled(boolean enabled) {
        this.comboEnabled = enabled;
    }

    /**
     * True while either dock view is visible, including during a slide-out until its end hides the
     * view.
     */
    public boolean isDockShowing() {
        return firstCritDock.getVisibility() == View.VISIBLE || secondCritDock.getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the banner out and hides it when the animation ends; with no banner inflated it does
     * nothing.
     */
    private void hideFirstDock() {
        if (firstGiftDock != null) {
            slideOut(firstGiftDock, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    firstGiftDock.setVisibility(View.GONE);
                }
            });
        }
    }
}
