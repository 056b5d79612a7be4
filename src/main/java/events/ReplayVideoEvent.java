package events;

/**
 * Asks the video preview of videoUrl to resume (shouldResume) or stay stopped.
 */
public class ReplayVideoEvent {
    public boolean shouldResume;
    public String videoUrl;

    public ReplayVideoEvent(boolean shouldResume, String videoUrl) {
        this.shouldResume = shouldResume;
        this.videoUrl = videoUrl;
    }
}
