/*
 * Helpers for OnGetTopicListener callbacks: isActive returns true for any listener, including
 * null, and both notify methods have empty bodies.
 */
package groupchat.callbacks;

import chat.meme.inke.groupchat.listeners.OnGetTopicListener;
import chat.meme.inke.groupchat.model.TopicBean;

public final class TopicListenerHelper {

	public static boolean isActive(OnGetTopicListener listener) {
		return true;
	}

	public static void notifyTopicLoaded(OnGetTopicListener listener, boolean success, int list) {

	}

	public static void notifyTopicReceived(OnGetTopicListener listener, TopicBean topic) {


	}
}
