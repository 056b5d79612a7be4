/*
 * Calls that hide the gift panel and reset its selected and sent state.
 */
package chat.meme.inke.gift;

public interface IGiftPanelCommunication {
    void hide();

    void resetSelected();

    void resetSent();
}
