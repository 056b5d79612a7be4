/*
 * Base player contract whose only method registers a listener. The nested listener delivers state
 * changes, errors and info codes with extra codes, video size with aspect-ratio parts, and SEI
 * payloads, each tagged with the player that raised it.
 */
package chat.meme.mediaplayer;

public interface IMeMediaPlayer {

    interface IMeMediaPlayerListener {
        void onPlayerState(final IMeMediaPlayer player, final int state);
        void onPlayerError(final IMeMediaPlayer player, final int errorCode, final int extraCode);
        void onPlayerInfo(final IMeMediaPlayer player, final int infoCode, final int extraCode);
        void onPlayerVideoSizeChanged(final IMeMediaPlayer player, final int width, final int height,final int sarDen, final int sarNum);
        void onPlayerSeiData(final IMeMediaPlayer player, final int errorCode, final String msg, final int len);
    };

    boolean setPlayerListener(IMeMediaPlayerListener listener);
}
