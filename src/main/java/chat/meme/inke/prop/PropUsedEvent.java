/*
 * Event carrying a used prop's id; PropViewHolder lowers the matching item's count.
 */
package chat.meme.inke.prop;

public class PropUsedEvent {
    final long propId;
    public PropUsedEvent(long propId) {
        this.propId = propId;
    }
}
