/*
 * Wraps a video id string in an object whose field can be reassigned.
 */
package app.youtube;

public class VideoIdHolder {
    public String videoId;

    public VideoIdHolder(String videoId) {
        this.videoId = videoId;
    }
}
