// Stand-in for Agora's LocalTranscoderConfiguration (io.agora: real-time media, a plain stand-in; see RtcEngine): local mixing of video streams.
package io.agora.rtc2;

public class LocalTranscoderConfiguration {
    public static class TranscodingVideoStream {
    }
}
