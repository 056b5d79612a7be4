/*
 * On each connectivity change it refreshes the network type and operator cached in NetworkUtils.
 * It then announces either the connection or the disconnection on EventBus, logs the event, and
 * sets the media player's volume level.
 */
package chat.meme.inke.network;

import android.app.Application;
import android.content.Context;

import chat.meme.inke.pay.PayManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.logagent.KibanaLogAgent;
import chat.meme.inke.utils.UserManager;
import chat.meme.mediaplayer.MeMediaPlayerFacade;

import org.greenrobot.eventbus.EventBus;

import app.model.BoolStringHolder;

import app.config.AppConstants;

import events.CustodyStateEvent;

/**
 * Notify network state changes to UI
 */
public class DefaultOnNetworkChangedListener implements NetworkAbility.OnNetworkChangedListener {
    private final Context mContext;

    public DefaultOnNetworkChangedListener(Application app) {
        mContext = app;
    }

    @Override
    public void onNetworkChanged(boolean enabled, String reason) {
        // mContext is the Application passed to the constructor, so this guard only matters if
        // null was passed there.
        if (null == mContext) return;
        NetworkUtils.updateNetworkType(mContext);
        NetworkUtils.updateNetworkType(mContext);
        NetworkUtils.loadSimOperator(mContext);
        NetworkUtils.setEnabled(enabled);
        String currentNetworkType = NetworkUtils.getNetworkType(mContext);

        if (enabled) {
            String savedNetworkType = AppConstants.networkType;
            // The comparison ignores case, so a saved WIFI and a current wifi count as unchanged.
            // savedNetworkType must be non-null, or this throws.
            boolean changed = !savedNetworkType.equalsIgnoreCase(currentNetworkType);
            if (changed) {
                AppConstants.networkType = currentNetworkType;
            }
            // Level 1 on wifi and 2 on any other connected network; the disconnected branch uses
            // 0.
            if (NetworkUtils.isWifi(currentNetworkType)) {
                MeMediaPlayerFacade.setVolumeLevel(1);
            } else {
                MeMediaPlayerFacade.setVolumeLevel(2);
            }

            EventBus.getDefault().post(new CustodyStateEvent(true, currentNetworkType));
            KibanaLogAgent.getInstance().track("network.connect", null, null);
            // Only a logged-in user (uid above 0) on a changed network type triggers this extra
            // event, after the state event above.
            if (UserManager.getUid() > 0 && changed) {
                EventBus.getDefault().post(new BoolStringHolder(true, currentNetworkType));
            }
            // Runs on every reconnect, not only when the network type changes.
            PayManager.checkPayDataOnRetrieve();
        } else {
            EventBus.getDefault().post(new CustodyStateEvent(false, currentNetworkType));
            KibanaLogAgent.getInstance().track("network.disconnect", null, null);

            MeMediaPlayerFacade.setVolumeLevel(0);
        }
    }
}
