package app.youtube;

/**
 * Posted when the YouTube player switches video.
 */
public class YoutubeSwitchEvent {
}
