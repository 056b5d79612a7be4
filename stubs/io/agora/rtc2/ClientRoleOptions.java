// Stand-in for Agora's ClientRoleOptions (io.agora: real-time media, a plain stand-in; see RtcEngine): options of a client role.
package io.agora.rtc2;

public class ClientRoleOptions {
    public int audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY;

    public int getAudienceLatencyLevel() {
        return audienceLatencyLevel;
    }
}
