/*
 * A process-wide singleton that watches connectivity through a ConnectivityManager callback and
 * passes changes on to registered listeners. init stores the Application and registers the
 * callback; before init, mContext is null, so isNetworkConnected returns false and no callback
 * fires. Every callback event copies the connected state into NetworkUtils, but only onAvailable
 * and onLost notify listeners, passing the current network type. Listeners are kept in a
 * copy-on-write list, so each notification walks a snapshot while other threads register or
 * unregister.
 */
package chat.meme.inke.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import chat.meme.inke.utils.NetworkUtils;

import logging.KibanaFactory;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkAbility {
    /**
     * The JVM initialises Holder once, on the first call, so every caller gets the same instance.
     */
    public static NetworkAbility getInstance() {
        return Holder.ins;
    }

    public static final class Holder {
        private static final NetworkAbility ins = new NetworkAbility();
    }

    private static final String TAG = "NetworkAbility";

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop runs; the loop
     * sees the list as it was when iteration began.
     */
    private final CopyOnWriteArrayList<OnNetworkChangedListener> mOnNetworkChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * Set by init and package-private, so NetworkChangeReceiver can read it to get the network
     * type.
     */
    Application mContext;

    NetworkAbility() {

    }

    /**
     * Registers one new callback on each call. Any failure, such as a null ConnectivityManager, is
     * swallowed and leaves the instance without updates.
     */
    private void registerNetworkCallback() {

        try {
            // No transport is added to the request, so the callback is not limited to one
            // transport type.
            NetworkRequest request = new NetworkRequest.Builder().build();
            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@androidx.annotation.NonNull Network network) {
                    super.onAvailable(network);
                    // Listeners are told connected=true here without checking the active network.
                    update(true);
                    updateNetworkConnectState();

                    // Each event is also logged under its own sub-flow name, together with the
                    // network id and any extra arguments.
                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onAvailable")
                            .addDetailInfo("network-id", network.toString())
                            .send();
                }

                @Override
                public void onBlockedStatusChanged(@androidx.annotation.NonNull Network network, boolean blocked) {
                    super.onBlockedStatusChanged(network, blocked);
                    updateNetworkConnectState();

                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onBlockedStatusChanged")
                            .addDetailInfo("network-id", network.toString())
                            .addDetailInfo("blocked", blocked)
                            .send();
                }

                @Override
                public void onCapabilitiesChanged(@androidx.annotation.NonNull Network network, @androidx.annotation.NonNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);
                    updateNetworkConnectState();

                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onCapabilitiesChanged")
                            .addDetailInfo("network-id", network.toString())
                            .addDetailInfo("networkCapabilities", networkCapabilities.toString())
                            .send();
                }

                @Override
                public void onLinkPropertiesChanged(@androidx.annotation.NonNull Network network, @androidx.annotation.NonNull LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    updateNetworkConnectState();

                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onLinkPropertiesChanged")
                            .addDetailInfo("network-id", network.toString())
                            .addDetailInfo("linkProperties", linkProperties.toString())
                            .send();
                }

                @Override
                public void onLosing(@androidx.annotation.NonNull Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);
                    updateNetworkConnectState();

                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onLosing")
                            .addDetailInfo("network-id", network.toString())
                            .addDetailInfo("maxMsToLive", maxMsToLive)
                            .send();
                }

                @Override
                public void onLost(@androidx.annotation.NonNull Network network) {
                    super.onLost(network);
                    // Losing one network does not mean the device is offline, because another may
                    // still be active, so the connected state is read again before listeners are
                    // notified.
                    update(isNetworkConnected());
                    updateNetworkConnectState();

                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onLost")
                            .addDetailInfo("network-id", network.toString())
                            .send();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    updateNetworkConnectState();

                    KibanaFactory
                            .createKibana(TAG)
                            .rootSubFlow("onUnavailable")
                            .send();
                }

                // Runs on every event, including the ones that do not notify listeners, so the
                // flag in NetworkUtils can change without listeners hearing about it.
                private void updateNetworkConnectState() {
                    NetworkUtils.setEnabled(isNetworkConnected());
                }

                // Notifies listeners with the given flag and the current network type, which is
                // read through the stored Application.
                public void update(boolean connected) {
                    updateWhenConnectionChanged(connected, NetworkUtils.getNetworkType(mContext));
                }
            };

            ConnectivityManager cm = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.registerNetworkCallback(request, networkCallback);
        } catch (Exception ignored) {

        }
    }

    /**
     * Package-private so NetworkChangeReceiver can use it too. Null entries are skipped, and an
     * empty list skips the loop.
     */
    final void updateWhenConnectionChanged(boolean isNetworkConnected, String netWorkType) {
        if (mOnNetworkChangedListeners != null && mOnNetworkChangedListeners.size() > 0) {
            for (OnNetworkChangedListener listener : mOnNetworkChangedListeners) {
                if (null != listener) {
                    listener.onNetworkChanged(isNetworkConnected, netWorkType);
                }
            }
        }
    }

    /**
     * A null context leaves the instance uninitialised. Each call stores the new context and
     * registers another callback, so after two calls every event is handled twice.
     */
    public void init(Application context) {
        if (context == null)
            return;
        this.mContext = context;
        try {
            registerNetworkCallback();
        } catch (Exception ignored) {
        }
    }

    /**
     * 判断网络连接
     */
    boolean isNetworkConnected() {
        // A network counts as connected if it is available or connected/connecting, so a link
        // still being set up already reads true. Any exception, including the one from a null
        // mContext before init, returns false.
        boolean isNetworkConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isNetworkConnected = networkInfo.isAvailable() || networkInfo.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetworkConnected;
    }

    /**
     * 注册网络状态监听器，
     * 注意：参数listener传入之后请手动移除
     *
     * @param listener OnNetworkChangedListener 必须手动移除
     */
    public void registerOnConnectionChangedListener(OnNetworkChangedListener listener) {
        if (null == listener) {
            return;
        }
        try {
            // addIfAbsent stops a listener that is registered twice from being notified twice. The
            // singleton keeps a strong reference until the listener is unregistered.
            mOnNetworkChangedListeners.addIfAbsent(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void unregisterOnConnectionChangedListener(OnNetworkChangedListener netListener) {
        if (netListener == null) {
            return;
        }
        try {

            // Removal uses equals; removing a listener that was never registered does nothing.
            mOnNetworkChangedListeners.remove(netListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on whichever thread delivers the event. The ConnectivityManager callback is
     * registered without a Handler.
     */
    public interface OnNetworkChangedListener {
        /**
         * 网络连接变化通知
         *
         * @param connected   是否连接
         * @param netWorkType 网络类型
         */
        void onNetworkChanged(boolean connected, String netWorkType);
    }
}
