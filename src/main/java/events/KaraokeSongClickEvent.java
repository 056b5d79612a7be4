package events;

/**
 * Posted when a karaoke song entry is clicked; the song picker opens.
 */
public class KaraokeSongClickEvent {
}
