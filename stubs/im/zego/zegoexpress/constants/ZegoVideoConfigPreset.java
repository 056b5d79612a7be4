// Stand-in for Zego's ZegoVideoConfigPreset (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): a video size preset.
package im.zego.zegoexpress.constants;

public enum ZegoVideoConfigPreset {
    PRESET_360P
}
