/*
 * Forwards broadcasts to the NIM SDK's receiver only once the application reports the SDK
 * initialized; earlier broadcasts are dropped without handling.
 */
package chat.meme.inke.receiver;

import android.content.Context;
import android.content.Intent;

import chat.meme.inke.StreamingApplication;

import com.netease.nimlib.service.NimReceiver;

public class MeMeNimReceiver extends NimReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!StreamingApplication.getInstance2().isSdkInitialized())
			return;
		super.onReceive(context, intent);
	}
}
