/*
 * Wraps one PayChatModel in a public mutable field named chat.
 */
package app.model;

import chat.meme.inke.im.paid.model.PayChatModel;

public class PayChatHolder {
    public PayChatModel chat;

    public PayChatHolder(PayChatModel payChatModel){
        this.chat = payChatModel;
    }
}
