// Stand-in for Agora's VideoCanvas (io.agora: real-time media, a plain stand-in; see RtcEngine): the view a user's video would be drawn in; nothing is drawn.
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
