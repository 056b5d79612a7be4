// Stand-in for Zego's ZegoEngineProfile (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): what an engine is made with.
package im.zego.zegoexpress.entity;

import android.app.Application;

import im.zego.zegoexpress.constants.ZegoScenario;

public class ZegoEngineProfile {
    public long appID;
    public String appSign;
    public ZegoScenario scenario;
    public Application application;
}
