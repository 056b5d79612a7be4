// Stand-in for Agora's ScreenCaptureParameters (io.agora: real-time media, a plain stand-in; see RtcEngine): options of screen sharing.
package io.agora.rtc2;

public class ScreenCaptureParameters {
}
