/*
 * Static add and remove helpers for PK operation click listeners; neither body keeps the listener
 * it is given.
 */
package app.pk.ui;

import chat.meme.inke.pk2.main.PkNewOperationView;

public final class PkOperationListeners {

    public static void addClickListener(PkNewOperationView.ClickOperationListener listener) {
    }

    public static void removeClickListener(PkNewOperationView.ClickOperationListener listener) {
    }
}
