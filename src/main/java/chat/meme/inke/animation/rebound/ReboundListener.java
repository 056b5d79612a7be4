package chat.meme.inke.animation.rebound;

/**
 * Interface implemented to listen for rebound updates
 */
public interface ReboundListener {

    /**
     * Called whenever the position is changed with the new position as an argument.
     */
    void onReboundUpdate(double currentValue);

    /**
     * Called when the rebound motion ends
     */
    void onReboundEnd();

}
