// Stand-in for Zego's ZegoScenario (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the use the engine is tuned for.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL
}
