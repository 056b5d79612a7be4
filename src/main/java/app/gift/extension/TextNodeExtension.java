/*
 * Carries a piece of text and its sender details as a NodeExtension. Both fields are fixed at
 * construction, and toString prints them under the label TextExtension.
 */
package app.gift.extension;

import chat.meme.inke.gift.show.NodeExtension;

import api.GiftSenderInfo;

public class TextNodeExtension implements NodeExtension {
    public final GiftSenderInfo senderInfo;
    public final String text;

    public TextNodeExtension(String text, GiftSenderInfo senderInfo) {
        this.text = text;
        this.senderInfo = senderInfo;
    }

    @Override
    public String toString() {
        return "TextExtension{text='" + this.text + "', senderInfo=" + this.senderInfo + "}";
    }
}
