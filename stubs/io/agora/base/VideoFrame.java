// Stand-in for Agora's VideoFrame (io.agora: real-time media, a plain stand-in; see RtcEngine): a frame the app pushes to the engine; it is not sent.
package io.agora.base;

public class VideoFrame {
    private Buffer buffer;
    private int rotation;
    private long timestampNs;

    public interface Buffer {
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES,
            RGB
        }
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        replaceBuffer(buffer, rotation, timestampNs);
    }

    public void replaceBuffer(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }
}
