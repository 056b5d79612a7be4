/*
 * Single callback that receives a GameTrackRsp together with a separate mode value.
 */
package chat.meme.inke.im.floatwindow;

public interface OnGameTrackCallback {
    void doCallBackTrack(GameTrackRsp gameTrackRsp, int mode);
}
