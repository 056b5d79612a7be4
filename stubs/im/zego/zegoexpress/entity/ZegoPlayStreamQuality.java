// Stand-in for Zego's ZegoPlayStreamQuality (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the quality of a played stream; nothing is played.
package im.zego.zegoexpress.entity;

public class ZegoPlayStreamQuality {
}
