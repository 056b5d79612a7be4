/*
 * Pairs a ShareDestination with optional text. The one-argument constructor leaves text null, and
 * the two-argument one sets both fields.
 */
package app.model;

import chat.meme.inke.manager.ShareButtonManager.ShareDestination;

public class ManagerRefTextHolder {
    public ShareDestination ref;
    public String text;

    public ManagerRefTextHolder(ShareDestination manager) {
        this.ref = manager;
    }

    public ManagerRefTextHolder(ShareDestination manager, String text) {
        this.ref = manager;
        this.text = text;
    }
}
