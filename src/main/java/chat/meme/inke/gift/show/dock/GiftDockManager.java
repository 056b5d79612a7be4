/*
 * Keeps a process-wide first-in, first-out queue of gift messages waiting to be shown. For each
 * new message, it decides whether a dock listener takes it at once or it waits in the queue.
 * addDock offers a message to the dock listeners in registration order, unless an equal message is
 * already queued; in that case the message queues behind the earlier one. Consumers then read the
 * queue with peekDock and pollDock. One ReentrantLock guards the queue in add, peek, poll and
 * clear. Ticket responses skip the queue and go straight to the ticket listeners.
 */
package chat.meme.inke.gift.show.dock;

import android.util.Log;

import androidx.annotation.UiThread;

import app.gift.GiftActResp;

import chat.meme.inke.rtm.GiftSendMessage;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 礼物下坠消息管理
 */
public class GiftDockManager {
    private final ReentrantLock lock = new ReentrantLock();
    private final ArrayList<OnDockChangeListener> dockListeners = new ArrayList<>();
    private final ArrayList<OnTicketChangeListener> ticketListeners = new ArrayList<>();
    /**
     * Pending messages in arrival order; the head is what peekDock returns and pollDock removes.
     */
    private final LinkedList<GiftSendMessage> docks = new LinkedList<>();
    private static GiftDockManager instance;
    /**
     * While true, addDock and dispatchTicket return early and drop their input.
     */
    private boolean ignoreAll;

    private GiftDockManager() {
    }

    /**
     * Linear scan of the queue with isSameGift; its only caller is addDock, which holds the lock,
     * so the queue cannot change during the scan.
     */
    private boolean isDuplicate(GiftSendMessage gift) {
        for (GiftSendMessage dock :
                docks) {
            if (isSameGift(dock, gift)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static GiftDockManager getInstance() {
        if (instance == null) {
            synchronized (GiftDockManager.class) {
                if (instance == null) {
                    instance = new GiftDockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Two messages match when sender, receiver, combo id, lucky flag and a gift id are all equal;
     * null on either side never matches. Only gift1's isDoubleLucky decides whether the original
     * gift id or the gift id is compared, so swapping the arguments can change the result.
     */
    private boolean isSameGift(GiftSendMessage gift1, GiftSendMessage gift2) {
        if (gift1 == null || gift2 == null) {
            return false;
        }
        if (gift1.getSenderUid() == gift2.getSenderUid()
                && gift1.getReceiverUid() == gift2.getReceiverUid()
                && gift1.getComboId() == gift2.getComboId()
                && gift1.getLuckyGift() == gift2.getLuckyGift()) {
            if (gift1.isDoubleLucky()) {
                return gift1.getOrigGiftId() == gift2.getOrigGiftId();
            } else {
                return gift1.getGiftId() == gift2.getGiftId();
            }
        }
        return false;
    }

    @UiThread
    public void addDock(GiftSendMessage gift) {
        if (gift == null) {
            return;
        }
        if (this.ignoreAll) {
            Log.w("GiftDockManager", "add: ignore all gift dock message.");
            return;
        }
        try {
            this.lock.lock();
            // A message equal to one already queued is appended without asking any listener, so it
            // waits in order behind the earlier one.
            if (isDuplicate(gift)) {
                this.docks.add(gift);
                return;
            }
            // Listeners are asked in registration order; the first that returns true takes the
            // message, later ones are not asked, and it is not queued. If every listener returns
            // false, or there are none, the message is queued.
            Iterator<OnDockChangeListener> it = dockListeners.iterator();
            while (it.hasNext()) {
                if (it.next().onDockJoin(gift)) {
                    return;
                }
            }
            this.docks.add(gift);
        } finally {
            this.lock.unlock();
        }
    }

    @UiThread
    @Deprecated
    public void dispatchTicket(GiftActResp resp) {
        if (this.ignoreAll) {
            return;
        }
        // Forwards to every ticket listener only when the response has non-empty alert content; a
        // null response or actData is ignored, and the queue is not touched.
        if (resp != null && resp.actData != null) {
            if (resp.actData.alertContent != null && !resp.actData.alertContent.isEmpty()) {
                for (OnTicketChangeListener next : ticketListeners) {
                    next.onTicketJoin(resp);
                }
            }
        }
    }

    public void clearDocks() {
        try {
            this.lock.lock();
            this.docks.clear();
        } finally {
            this.lock.unlock();
        }
    }

    @UiThread
    public GiftSendMessage peekDock() {
        try {
            this.lock.lock();
            // Returns null for an empty queue instead of letting getFirst throw.
            return this.docks.isEmpty() ? null : this.docks.getFirst();
        } finally {
            this.lock.unlock();
        }
    }

    @UiThread
    public GiftSendMessage pollDock() {
        try {
            this.lock.lock();
            // Removes and returns the head, or null when empty, so a caller can poll until null.
            return this.docks.isEmpty() ? null : this.docks.removeFirst();
        } finally {
            this.lock.unlock();
        }
    }

    public void addDockListener(OnDockChangeListener onDockChangeListener) {
        // Removing before adding keeps each listener at most once and moves a re-added one to the
        // end of the asking order.
        this.dockListeners.remove(onDockChangeListener);
        this.dockListeners.add(onDockChangeListener);
    }

    public void addTicketListener(OnTicketChangeListener onTicketChangeListener) {
        this.ticketListeners.remove(onTicketChangeListener);
        this.ticketListeners.add(onTicketChangeListener);
    }

    public void removeDockListener(OnDockChangeListener onDockChangeListener) {
        this.dockListeners.remove(onDockChangeListener);
    }

    public void removeTicketListener(OnTicketChangeListener onTicketChangeListener) {
        this.ticketListeners.remove(onTicketChangeListener);
    }

    interface OnTicketChangeListener {
        void onTicketJoin(GiftActResp giftActResp);
    }

    public interface OnDockChangeListener {
        /**
         * Return true to take the gift and keep it out of the queue; false lets later listeners,
         * then the queue, have it.
         */
        boolean onDockJoin(GiftSendMessage gift);
    }
}
