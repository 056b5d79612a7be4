/*
 * Callback that reports a share's destination and its result code.
 */
package chat.meme.inke.social_platform;

import chat.meme.inke.manager.ShareButtonManager;

public interface ShareResultCallback {
	void onShareResult(ShareButtonManager.ShareDestination destination, int code);
}
