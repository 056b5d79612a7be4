/*
 * Wraps a LoginResponse in a public final field set once at construction.
 */
package app.model;

import chat.meme.inke.responsep.LoginResponse;

public class LoginHolder {
    public final LoginResponse response;

    public LoginHolder(LoginResponse response) {
        this.response = response;
    }
}
