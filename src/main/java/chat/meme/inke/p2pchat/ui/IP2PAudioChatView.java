/*
 * Audio chat view contract with no members beyond IBaseP2PChatView.
 */
package chat.meme.inke.p2pchat.ui;

public interface IP2PAudioChatView extends IBaseP2PChatView {
}
