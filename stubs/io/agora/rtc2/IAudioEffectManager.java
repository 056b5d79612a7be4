// Stand-in for Agora's IAudioEffectManager (io.agora: real-time media, a plain stand-in; see RtcEngine): sound effects; nothing is played here.
package io.agora.rtc2;

public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
                   boolean publish);

    int stopAllEffects();
}
