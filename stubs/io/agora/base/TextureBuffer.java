// Stand-in for Agora's TextureBuffer (io.agora: real-time media, a plain stand-in; see RtcEngine): a frame held in a GL texture.
package io.agora.base;

import android.graphics.Matrix;

public class TextureBuffer implements VideoFrame.TextureBuffer {
    private final int textureId;
    private final int width;
    private final int height;

    public TextureBuffer(Object eglContext, int width, int height, VideoFrame.TextureBuffer.Type type, int textureId,
                         Matrix transformMatrix, Object toI420Handler, Object yuvConverter, Runnable releaseCallback) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }
}
