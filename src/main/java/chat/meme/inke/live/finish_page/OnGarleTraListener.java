package chat.meme.inke.live.finish_page;

import chat.meme.inke.bean.response.StreamFeed;

/**
 * Told by the finish page when it is shown and when it picks a recommended stream to open.
 */
public interface OnGarleTraListener {

    void onFinish(boolean isEndedByUser);

    void onShowPositionFeed(StreamFeed feed);
}
