// Stand-in for Agora's AgoraImage (io.agora: real-time media, a plain stand-in; see RtcEngine): an image placed in a mixed stream.
package io.agora.rtc2.video;

public class AgoraImage {
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
    public int zOrder;
}
