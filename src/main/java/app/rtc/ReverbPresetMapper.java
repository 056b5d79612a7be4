/*
 * Maps a reverb type and a reverb effect id to an int preset value. Type 1 reads a fixed constant
 * table, type 2 reads Zego's reverb preset enum, and every other combination yields 0.
 */
package app.rtc;

import im.zego.zegoexpress.constants.ZegoReverbPreset;

/**
 * 混响预设值映射器
 * 用于将混响类型和效果ID映射到预设值
 */
public class ReverbPresetMapper {

    /**
     * 根据效果ID获取混响预设值
     * 
     * @param reverbType 混响类型 1=自定义预设值 2=Zego 混响预设
     * @param reverbId 混响效果ID (1-6)
     * @return 对应的预设值，未匹配时为 0
     */
    public static int getReverbPresetValue(int reverbType, int reverbId) {
        // Example traces: (2,3) returns ZegoReverbPreset.KTV's value, (1,7) falls to the inner
        // default and returns 0, and (3,1) returns 0 from the outer default.
        switch (reverbType) {
            case 1:
                // Each case returns directly, so there is no fall-through between the two outer
                // cases.
                switch (reverbId) {
                    case 1:
                        return 33751552;
                    case 2:
                        return 33751296;
                    case 3:
                        return 33620224;
                    case 4:
                        return 33620736;
                    case 5:
                        return 33620480;
                    case 6:
                        return 33621248;
                    default:
                        return 0;
                }
            case 2:
                switch (reverbId) {
                    case 1:
                        return ZegoReverbPreset.POPULAR.value();
                    case 2:
                        return ZegoReverbPreset.ROCK.value();
                    case 3:
                        return ZegoReverbPreset.KTV.value();
                    case 4:
                        return ZegoReverbPreset.RECORDING_STUDIO.value();
                    case 5:
                        return ZegoReverbPreset.VOCAL_CONCERT.value();
                    case 6:
                        // For type 2, id 6 selects the NONE preset rather than a sixth effect.
                        return ZegoReverbPreset.NONE.value();
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }
}
