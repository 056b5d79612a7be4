/*
 * Shows incoming gift messages in three on-screen dock views, each paired in a slot with the gift
 * it currently displays. GiftDockManager calls onDockJoin with each new gift, which places it in
 * the first free slot or on a slot already showing the same combo, then posts the view work to the
 * view. Each shown slot then runs a timed loop on DockHandler: what=2 messages step the displayed
 * combo count every 300 ms, and a final what=1 message either pulls the next queued gift from the
 * manager into the slot or slides the view away and frees the slot. Gift images and sender names
 * come from the config map set by setGiftConfigs.
 */
package chat.meme.inke.live.concert.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ConcertGiftDockFragment extends Fragment implements GiftDockManager.OnDockChangeListener {

    private DockHandler dockHandler;

    /**
     * Holds the fragment through a weak reference so queued delayed messages do not keep it alive;
     * once it is collected, handleMessage drops every message. Each message carries the slot index
     * in arg1 and the slot itself as obj, so removeMessages(what, slots[i]) cancels one slot's
     * timers without touching the others.
     */
    private static class DockHandler extends Handler {

        private final WeakReference<ConcertGiftDockFragment> fragmentRef;

        public DockHandler(ConcertGiftDockFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConcertGiftDockFragment ctx = fragmentRef.get();
            if (null == ctx) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // what=1 means this slot's display time has run out.
                    DockSlot<GiftSendMessage, ConcertFakeDockView> slot = ctx.slots[msg.arg1];
                    // If another slot is already showing the gift at the head of the queue, this
                    // slot is hidden and the queued gift is left for that slot to take.
                    if (handleSlotMessage(msg, ctx, slot)) return;
                    GiftSendMessage gift = GiftDockManager.getInstance().pollDock();
                    // 手上有礼物, 判断新拿到的礼物是否与手上的礼物一致
                    if (gift != null) {
                        boolean isSame = ctx.isSameGift(slot.gift, gift);
                        // 展示新礼物
                        slot.gift = gift;

                        // A matching gift continues the same combo, so the view stays on-screen
                        // and only the count restarts, with the shorter 300 ms dismiss; a
                        // different gift is swapped in through showDock's slide away and back.
                        if (isSame) {
                            // 礼物一致
                            ctx.refreshDock(msg.arg1, slot.view, gift, true, true);
                        } else {
                            // 礼物不同
                            ctx.showDock(msg.arg1, slot.view, gift, true);
                        }
                    } else {
                        Bundle data = msg.getData();
                        // The flag is set only when the same-gift branch above called refreshDock
                        // with useShorterDelay, so such a slot waits another 1200 ms before
                        // hiding, after the 300 ms that produced this message.
                        if (data != null && data.getBoolean("useShorterDelay", false)) {
                            // This is a plain runnable, not a what=1 message, so removeMessages(1,
                            // slot) in showDock and scheduleDismiss does not cancel it; only
                            // removeCallbacksAndMessages(null) in onDestroyView clears it.
                            postDelayed(() -> hideSlotDelayed(ctx, slot), 1200);
                        } else {
                            // 没有礼物了, 就不在屏幕上展示了.
                            hideSlot(ctx, slot);
                        }
                    }
                    break;
                // what=2 is one combo-count step; arg2 is the count just shown, so this step shows
                // arg2 + 1. A gift with count 3 shows 1, 2, then 3 at 300 ms intervals before
                // scheduleDismiss switches to a what=1 message.
                case 2:
                    int arg1 = msg.arg1;
                    DockSlot<GiftSendMessage, ConcertFakeDockView> __slot = ctx.slots[arg1];
                    if (null != __slot) {
                        // A slot freed by hideSlot in the meantime has a null gift and stops
                        // counting.
                        if (null != __slot.gift) {
                            // 发送连击次数
                            int count = msg.arg2 + 1;
                            ctx.scheduleCount(arg1, __slot.view, __slot.gift, count, true);
                        }
                    }
                    break;
            }
        }

        /**
         * For the slot in arg1, checks the other two slots in index order and hides this one on
         * the first match; returns false when neither matches or an exception is caught, so the
         * caller goes on to poll the queue.
         */
        private boolean handleSlotMessage(Message msg, ConcertGiftDockFragment ctx, DockSlot<GiftSendMessage, ConcertFakeDockView> slot) {
            try {
                if (msg.arg1 == 0) {
                    if (hideIfCurrent(1, ctx, slot)) return true;
                    if (hideIfCurrent(2, ctx, slot)) return true;
                } else if (msg.arg1 == 1) {
                    if (hideIfCurrent(0, ctx, slot)) return true;
                    if (hideIfCurrent(2, ctx, slot)) return true;
                } else if (msg.arg1 == 2) {
                    if (hideIfCurrent(0, ctx, slot)) return true;
                    if (hideIfCurrent(1, ctx, slot)) return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * True when slot i holds a gift that matches the queue head from peekDock, which leaves
         * the gift queued; the slot passed in, not slot i, is the one hidden. isSameGift returns
         * false on a null head, so an empty queue hides nothing.
         */
        private boolean hideIfCurrent(int i, ConcertGiftDockFragment ctx, DockSlot<GiftSendMessage, ConcertFakeDockView> slot) {
            try {
                if (null != ctx.slots[i].gift) {
                    if (ctx.isSameGift(ctx.slots[i].gift, GiftDockManager.getInstance().peekDock())) {
                        hideSlot(ctx, slot);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Starts the 50 ms slide to translationX = width, then frees the slot at once so
         * onDockJoin can reuse it during the animation; the end listener hides the view only if
         * the gift is still null, so a gift placed mid-slide keeps its view visible.
         */
        private void hideSlot(ConcertGiftDockFragment ctx, DockSlot<GiftSendMessage, ConcertFakeDockView> slot) {
            ConcertFakeDockView view = slot.view;
            ctx.slideInView(view, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (slot.gift == null) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
            slot.gift = null;
        }

        private void hideSlotDelayed(ConcertGiftDockFragment ctx, DockSlot slot) {
            hideSlot(ctx, slot);
        }
    }

    private interface AnimDirection {
    }

    /**
     * A null gift marks the slot as free for onDockJoin; hideSlot sets it back to null.
     */
    private class DockSlot<DATA, V extends ConcertFakeDockView> {

        DATA gift;
        V view;
        boolean pending;

        public DockSlot(DATA gift, V view) {
            this.gift = gift;
            this.view = view;
        }
    }

    /**
     * The index is the dock number used as arg1 in handler messages and as the dock argument of
     * the show methods; entries stay null until onViewCreated fills them.
     */
    private DockSlot<GiftSendMessage, ConcertFakeDockView>[] slots = new DockSlot[3];
    /**
     * Gift configs keyed by gift id, rebuilt by setGiftConfigs and emptied in onDestroyView.
     */
    private final HashMap<Long, ConcertGiftCfg> giftConfigs = new HashMap<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConcertFakeDockView dock1 = view.findViewById(R.id.crit_dock_view_first);
        ConcertFakeDockView dock2 = view.findViewById(R.id.crit_dock_view_second);
        ConcertFakeDockView dock3 = view.findViewById(R.id.crit_dock_view_third);
        // 初始化
        slots[0] = new DockSlot<GiftSendMessage, ConcertFakeDockView>(null, dock1);
        slots[1] = new DockSlot<GiftSendMessage, ConcertFakeDockView>(null, dock2);
        slots[2] = new DockSlot<GiftSendMessage, ConcertFakeDockView>(null, dock3);
        // 事件插入监听器
        dockHandler = new DockHandler(this);
        // From here on GiftDockManager may call onDockJoin; onDestroyView removes the
        // registration.
        GiftDockManager.getInstance().addDockListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concert_gift_dock, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GiftDockManager.getInstance().removeDockListener(this);
        // Clearing the queue, the listener and all handler messages and runnables together stops
        // any slot timer from running after the views are gone.
        GiftDockManager.getInstance().clearDocks();
        if (dockHandler != null) {
            dockHandler.removeCallbacksAndMessages(null);
        }
        giftConfigs.clear();
    }

    @Override
    public boolean onDockJoin(GiftSendMessage gift) {
        boolean openTogether = isCurrentUser(gift);
        boolean duplicate = false;
        boolean targetUserDocked = false;
        int pending_target_dock = 0;
        for (DockSlot<GiftSendMessage, ConcertFakeDockView> slot : slots) {
            // Copied into a final local so each posted lambda keeps the index of its own
            // iteration.
            final int dockIndex = pending_target_dock;
            if (null == slot.gift) {
                slot.gift = gift;
                if (getView() != null) {
                    getView().post(() -> showOnJoin(dockIndex, slot, gift));
                }
                return true;
            } else {
                if (isSameGift(slot.gift, gift)) {
                    duplicate = true;
                    if (getView() != null) {
                        getView().post(() -> refreshOnJoin(dockIndex, slot, gift));
                    }
                    break;
                }
                // 记录新礼物与该槽位礼物的接收者是否相同
                targetUserDocked = gift.getReceiverUid() == slot.gift.getReceiverUid();
            }
            ++pending_target_dock;
        }
        if (!duplicate) {
            // targetUserDocked holds only the comparison from the last occupied slot checked, slot
            // 2 when all three are full; the current user's gift to that receiver then replaces
            // whatever slot 0 shows.
            if (openTogether && targetUserDocked) {
                slots[0].gift = gift;
                if (getView() != null) {
                    getView().post(() -> {
                        if (getContext() != null) {
                            showDock(0, slots[0].view, gift, true);
                        }
                    });
                }
                return true;
            }
        }
        return duplicate;
    }

    /**
     * Skipped if the fragment has no context by the time the post runs; otherwise restarts the
     * count on the current view without sliding it.
     */
    private void refreshOnJoin(int pending_target_dock, DockSlot<GiftSendMessage, ConcertFakeDockView> slot, GiftSendMessage gift) {
        if (getContext() == null) {
            return;
        }
        slot.gift = gift;
        showGiftDock(pending_target_dock, slot.view, gift, true);
    }

    /**
     * jumpToCount false means a view that is already visible is rebound in place instead of slid
     * away and back.
     */
    private void showOnJoin(int pending_target_dock, DockSlot<GiftSendMessage, ConcertFakeDockView> slot, GiftSendMessage gift) {
        if (getContext() == null) {
            return;
        }
        showDock(pending_target_dock, slot.view, gift, false);
    }

    /**
     * Binds the gift, parks the view at translationX = width, then animates it to 0, making it
     * VISIBLE as the animation starts.
     */
    private void showNewDock(int dock, ConcertFakeDockView view, GiftSendMessage gift, boolean jump2Count) {
        bindGift(dock, view, gift, jump2Count);
        if (view.getTranslationX() != view.getWidth()) {
            view.setTranslationX(view.getWidth());
        }
        slideOutView(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The image and sender name change only when a config exists for the gift id; without one the
     * view keeps its previous image and name and only the count updates.
     */
    private void bindGift(int dock, ConcertFakeDockView view, GiftSendMessage gift, boolean jump2Count) {
        ConcertGiftCfg cfg = findGiftConfig(gift);
        if (cfg != null) {
            view.resetGiftImage();
            view.setGiftImage(cfg.giftPicUrl);
            view.setUserName(gift.nickname);
        }
        showGiftDock(dock, view, gift, jump2Count);
    }

    private void refreshDock(int dock, ConcertFakeDockView view, GiftSendMessage gift, boolean jump2Count, boolean useShorterDelay) {
        // The view may be hidden or mid-slide, so it is forced visible and back to translationX 0
        // before counting.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if (view.getTranslationX() != 0) {
            view.setTranslationX(0);
        }
        if (isDelayEnabled()) {
            // Since isDelayEnabled returns true, a gift with count 1 or less shows (int)
            // getNumber() directly and is not stepped, while a combo with count above 1 starts
            // stepping from 1.
            final int minCount = gift.count <= 1 ? (int) gift.getNumber() : 1;
            scheduleDismiss(dock, view, gift, minCount, jump2Count, useShorterDelay);
        } else {
            scheduleDismiss(dock, view, gift, 0, jump2Count, useShorterDelay);
        }
    }

    /**
     * Cancels this slot's count and dismiss timers first so they cannot act on the new gift. A
     * visible view with jumpToCount slides away in 50 ms, is rebound, then slides back; a visible
     * view without it is rebound in place; a hidden view goes through showNewDock.
     */
    private void showDock(int dock, ConcertFakeDockView view, GiftSendMessage gift, boolean jumpToCount) {
        dockHandler.removeMessages(1, slots[dock]);
        dockHandler.removeMessages(2, slots[dock]);
        slots[dock].pending = false;
        if (view.getVisibility() == View.VISIBLE) {
            if (jumpToCount) {
                slideInView(view, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bindGift(dock, view, gift, false);
                        slideOutView(view, null);
                    }
                });
            } else {
                view.animate().cancel();
                bindGift(dock, view, gift, true);
            }
        } else {
            // 找个新坑, 呜咕咕咕
            showNewDock(dock, view, gift, false);
        }
    }

    /**
     * Shows minCount, then schedules either the next what=2 step in 300 ms while minCount is below
     * gift.count, or the what=1 end-of-display message after 300 ms with useShorterDelay,
     * otherwise 1200 ms. Each branch first removes that message type for this slot, so at most one
     * of each is pending per slot.
     */
    private void scheduleDismiss(int dock, ConcertFakeDockView view, GiftSendMessage gift, int minCount, boolean jump2Count, boolean useShorterDelay) {
        view.showGiftCount(minCount, jump2Count);
        long delay = 2000;
        if (gift.count > 1 && minCount < gift.count) {
            dockHandler.removeMessages(2, slots[dock]);
            dockHandler.sendMessageDelayed(dockHandler.obtainMessage(2, dock, minCount, slots[dock]), 300);
        } else {
            dockHandler.removeMessages(1, slots[dock]);
            Message message = dockHandler.obtainMessage(1, dock, -1, slots[dock]);
            if (useShorterDelay) {
                Bundle data = new Bundle();
                data.putBoolean("useShorterDelay", useShorterDelay);
                message.setData(data);
            }
            delay = useShorterDelay ? 300 : (isDelayEnabled() ? 1200 : 2000);
            dockHandler.sendMessageDelayed(message, delay);
        }
    }

    private void showGiftDock(int dock, ConcertFakeDockView view, GiftSendMessage gift, boolean jump2Count) {
        refreshDock(dock, view, gift, jump2Count, false);
    }

    private void scheduleCount(int dock, ConcertFakeDockView view, GiftSendMessage gift, int minCount, boolean jump2Count) {
        scheduleDismiss(dock, view, gift, minCount, jump2Count, false);
    }

    private void slideOutView(View view, Animator.AnimatorListener listener) {
        animateDock(view, 0, listener);
    }

    private void slideInView(View view, Animator.AnimatorListener listener) {
        animateDock(view, 1, listener);
    }

    /**
     * drection 0 moves the view to translationX 0 over 300 ms with ease in-out; 1 moves it to its
     * full width over 50 ms, accelerating. The running animation is cancelled first, and
     * setListener replaces any earlier listener, with null clearing it.
     */
    private void animateDock(View view, int drection, Animator.AnimatorListener listener) {
        BaseInterpolator interpolator = drection == 0 ? new AccelerateDecelerateInterpolator() : new AccelerateInterpolator();
        view.clearAnimation();
        view.animate().cancel();
        view.animate().translationX(view.getWidth() * drection).setDuration(drection == 0 ? 300 : 50).setInterpolator(interpolator).setListener(listener).start();
    }

    private ConcertGiftCfg findGiftConfig(GiftSendMessage gift) {
        long giftId = gift.getGiftId();
        return giftConfigs.get(giftId);
    }

    /**
     * Returns a constant true, so refreshDock and scheduleDismiss always take their delay-enabled
     * branches.
     */
    private boolean isDelayEnabled() {
        return true;
    }

    private boolean isCurrentUser(GiftSendMessage msg) {
        return msg != null && (msg.getSenderUid() == UserManager.getUid());
    }

    /**
     * Two messages are one combo when sender, receiver, combo id and lucky flag match and the gift
     * id matches; when the first is double-lucky the original gift ids are compared instead.
     * Either one null gives false.
     */
    private boolean isSameGift(GiftSendMessage last, GiftSendMessage gift) {
        if (last == null || gift == null) {
            return false;
        }
        if (last.getSenderUid() != gift.getSenderUid() || last.getReceiverUid() != gift.getReceiverUid() || last.getComboId() != gift.getComboId() || last.getLuckyGift() != gift.getLuckyGift()) {
            return false;
        }
        if (last.isDoubleLucky()) {
            return last.getOrigGiftId() == gift.getOrigGiftId();
        }
        return last.getGiftId() == gift.getGiftId();
    }

    /**
     * A null list leaves the current map as it is; otherwise the map is rebuilt, and a later
     * config with the same giftId overwrites an earlier one.
     */
    public void setGiftConfigs(List<ConcertGiftCfg> list) {
        if (list == null) {
            return;
        }
        giftConfigs.clear();
        for (ConcertGiftCfg cfg : list) {
            giftConfigs.put(cfg.giftId, cfg);
        }
    }
}
