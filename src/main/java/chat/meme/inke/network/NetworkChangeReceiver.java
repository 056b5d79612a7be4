/*
 * On a connectivity-change broadcast, reads the connected state and network type again from its
 * NetworkAbility and notifies that instance's listeners. Other actions and null intents are
 * ignored.
 */
package chat.meme.inke.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import chat.meme.inke.utils.NetworkUtils;

/**
 * 收到网络变化广播时通知 NetworkAbility 的监听器
 */
class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkAbility ability;

    NetworkChangeReceiver(NetworkAbility ability) {
        this.ability = ability;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Uses the ability's stored Application, which init sets, rather than the context
            // passed to the receiver.
            ability.updateWhenConnectionChanged(ability.isNetworkConnected(), NetworkUtils.getNetworkType(ability.mContext));
        }
    }
}
