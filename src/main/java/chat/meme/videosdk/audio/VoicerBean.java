/*
 * Mutable pair of a user id and that user's volume level, as onAudioVolumeIndication receives
 * them.
 */
package chat.meme.videosdk.audio;

public class VoicerBean {
    public int uid;
    public int volume;
    public VoicerBean(int uid, int volume){
        this.uid = uid;
        this.volume = volume;
    }
    @Override
    public String toString(){
        return "VoicerBean{uid="+uid+", valume="+volume+"}";
    }
}
