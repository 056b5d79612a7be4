/*
 * Receives the local file path of a tapped effect whose file exists.
 */
package chat.meme.inke.live.sound_effect;

public interface SoundEffectListener {

    void onPlayEffect(String path);
}
