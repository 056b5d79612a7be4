// Stand-in for Agora's SimulcastStreamConfig (io.agora: real-time media, a plain stand-in; see RtcEngine): the low-quality second stream.
package io.agora.rtc2;

import io.agora.rtc2.video.VideoEncoderConfiguration;

public class SimulcastStreamConfig {
    public VideoEncoderConfiguration.VideoDimensions dimensions;
    public int bitrate;
    public int framerate;
}
