/*
 * Wraps a YTPlayInfo in an object whose field can be reassigned after construction.
 */
package app.youtube;

import chat.meme.inke.live.youtube.request.YTPlayInfo;

public class YtPlayInfoHolder {
    public YTPlayInfo info;

    public YtPlayInfoHolder(YTPlayInfo yTPlayInfo) {
        this.info = yTPlayInfo;
    }
}
