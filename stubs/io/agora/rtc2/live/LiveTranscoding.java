// Stand-in for Agora's LiveTranscoding (io.agora: real-time media, a plain stand-in; see RtcEngine): the layout of a mixed CDN stream.
package io.agora.rtc2.live;

import io.agora.rtc2.video.AgoraImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a mixed-stream layout as plain fields and lists; setUsers copies the given list into its
 * own list.
 */
public class LiveTranscoding {
    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public int audioChannels;
    public VideoCodecProfileType videoCodecProfile;
    private final List<TranscodingUser> users = new ArrayList<>();
    private final List<AgoraImage> backgroundImages = new ArrayList<>();

    public enum VideoCodecProfileType {
        MAIN
    }

    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
    }

    public void setUsers(List<TranscodingUser> users) {
        this.users.clear();
        this.users.addAll(users);
    }

    public void addBackgroundImage(AgoraImage image) {
        backgroundImages.add(image);
    }
}
