package app.rtc;

import im.zego.zegoexpress.entity.ZegoCanvas;

/**
 * 带标签的Zego视频画布
 */
public class ZegoTaggedCanvas extends ZegoCanvas {
    public String tag;

    /**
     * view is typed Object and passed to ZegoCanvas as is; only this constructor sets tag.
     */
    public ZegoTaggedCanvas(Object view, String tag) {
        super(view);
        this.tag = tag;
    }
}
