/*
 * Fans pay events (failure, success, and the moment before the pay client is called) out to
 * registered OnPayResultListener objects. Listeners are held through WeakReference, so registering
 * one does not keep it alive, and cleared entries are skipped at dispatch. Because
 * CopyOnWriteArrayList iterates over a snapshot, listeners can add or remove themselves during a
 * dispatch without breaking the loop. Each create() call returns a separate dispatcher with its
 * own list.
 */
package pay;

import chat.meme.inke.pay.OnPayResultListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayResultDispatcher {

    private PayResultDispatcher() {
        listeners = new CopyOnWriteArrayList<>();
    }

    private CopyOnWriteArrayList<WeakReference<OnPayResultListener>> listeners;

    /**
     * Compares by identity, so the same object registered twice is stored only once.
     */
    public void addListener(OnPayResultListener listener) {
        try {
            for (WeakReference<OnPayResultListener> listernerWeak : listeners) {
                if (listernerWeak != null && listernerWeak.get() != null && listernerWeak.get() == listener)
                    return;
            }

            listeners.add(new WeakReference<>(listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The catch sits outside the loop, so an exception from one listener means the remaining
     * listeners miss this event.
     */
    public synchronized void dispatchPayFailed(String orderId, int error) {
        try {
            for (WeakReference<OnPayResultListener> listernerWeak : listeners) {
                if (listernerWeak != null && listernerWeak.get() != null) {
                    listernerWeak.get().onPayFailed(orderId, error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener receives both onPaySucceed overloads, the one-argument form first.
     */
    public synchronized void dispatchPaySucceed(String orderId, String token) {
        try {
            for (WeakReference<OnPayResultListener> listernerWeak : listeners) {
                if (listernerWeak != null && listernerWeak.get() != null) {
                    OnPayResultListener listener = listernerWeak.get();
                    listener.onPaySucceed(orderId);
                    listener.onPaySucceed(orderId, token);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void dispatchBeforeCallPayClient() {
        try {
            for (WeakReference<OnPayResultListener> listernerWeak : listeners) {
                if (listernerWeak != null && listernerWeak.get() != null) {
                    listernerWeak.get().onBeforeCallPayClient();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes at most one entry, matched by identity; because iteration runs over a snapshot,
     * removing during the loop does not disturb it.
     */
    public void removeListener(OnPayResultListener listener) {
        try {
            for (WeakReference<OnPayResultListener> listernerWeak : listeners) {
                if (listernerWeak != null && listernerWeak.get() != null && listernerWeak.get() == listener) {
                    listeners.remove(listernerWeak);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PayResultDispatcher create() {
        return new PayResultDispatcher();
    }
}
