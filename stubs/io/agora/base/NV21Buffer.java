// Stand-in for Agora's NV21Buffer (io.agora: real-time media, a plain stand-in; see RtcEngine): a camera frame in NV21 bytes.
package io.agora.base;

public class NV21Buffer implements VideoFrame.Buffer {
    private final byte[] data;
    private final int width;
    private final int height;

    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
