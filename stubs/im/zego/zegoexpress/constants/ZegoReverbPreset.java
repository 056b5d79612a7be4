// Stand-in for Zego's ZegoReverbPreset (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): a voice reverb preset.
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    NONE,
    POPULAR,
    ROCK,
    KTV,
    RECORDING_STUDIO,
    VOCAL_CONCERT;

    public int value() {
        return ordinal();
    }
}
