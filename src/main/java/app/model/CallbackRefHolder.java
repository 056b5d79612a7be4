/*
 * Wraps one ImMessageWrapper reference in a public mutable field named ref.
 */
package app.model;

import app.user.info.ImMessageWrapper;

public class CallbackRefHolder {
    public ImMessageWrapper ref;

    public CallbackRefHolder(ImMessageWrapper callback) {
        this.ref = callback;
    }
}
