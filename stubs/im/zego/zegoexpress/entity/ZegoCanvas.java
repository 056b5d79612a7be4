// Stand-in for Zego's ZegoCanvas (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the view video would be drawn in; nothing is drawn.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoCanvas {
    public Object view;
    public ZegoViewMode viewMode = ZegoViewMode.ASPECT_FILL;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
