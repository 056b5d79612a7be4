package app.rtc;

import android.view.View;

import io.agora.rtc2.video.VideoCanvas;

/**
 * 带标签的Agora视频画布
 */
public class TaggedVideoCanvas extends VideoCanvas {
    /**
     * The constructor does not set this, so it stays null until assigned.
     */
    public String tag;

    public TaggedVideoCanvas(View view, int renderMode, int uid) {
        super(view, renderMode, uid);
    }
}
