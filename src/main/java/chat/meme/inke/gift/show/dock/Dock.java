package chat.meme.inke.gift.show.dock;

/**
 * Empty interface that declares no methods.
 */
public interface Dock {
}
