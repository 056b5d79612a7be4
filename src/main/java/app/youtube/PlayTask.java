/*
 * Pairs a playlist item with its YouTube play info. The one-argument constructor leaves playInfo
 * null.
 */
package app.youtube;

import chat.meme.inke.live.youtube.request.YTPlayInfo;

import playback.model.PlaylistItem;

public class PlayTask {
    public YTPlayInfo playInfo;
    public PlaylistItem video;

    public PlayTask(PlaylistItem playlistItem, YTPlayInfo yTPlayInfo) {
        this.video = playlistItem;
        this.playInfo = yTPlayInfo;
    }

    public PlayTask(PlaylistItem playlistItem) {
        this.video = playlistItem;
    }
}
