/*
 * Wraps one ShareDestination reference in a public mutable field named ref.
 */
package app.model;

import chat.meme.inke.manager.ShareButtonManager.ShareDestination;

public class ManagerRefHolder {
    public ShareDestination ref;

    public ManagerRefHolder(ShareDestination manager) {
        this.ref = manager;
    }
}
