/*
 * Event posted on EventBus once for each option name when StreamOptionManager loads a group.
 */
package chat.meme.inke.live.stream;

public class StreamOptionChangedEvent {

    public final String optionKey;

    public StreamOptionChangedEvent(String options) {
        this.optionKey = options;
    }
}
