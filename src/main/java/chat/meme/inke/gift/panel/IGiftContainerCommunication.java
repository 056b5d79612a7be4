/*
 * Lets a parent ask a child container to show its first page.
 */
package chat.meme.inke.gift.panel;

public interface IGiftContainerCommunication {
    void selectFirstPage();
}
