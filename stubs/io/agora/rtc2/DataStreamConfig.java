// Stand-in for Agora's DataStreamConfig (io.agora: real-time media, a plain stand-in; see RtcEngine): options of a data stream.
package io.agora.rtc2;

public class DataStreamConfig {
    public boolean syncWithAudio;
    public boolean ordered;
}
