package playback.model;

/**
 * One video of the YouTube play list: its id, title and position in the list.
 */
public class PlaylistItem {
    private final String videoId;
    private final String title;
    private final Integer playPosition;

    public PlaylistItem(String videoId, String title, Integer playPosition) {
        this.videoId = videoId;
        this.title = title;
        this.playPosition = playPosition;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getPlayPosition() {
        return playPosition;
    }
}
