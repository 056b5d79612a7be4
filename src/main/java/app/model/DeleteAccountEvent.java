package app.model;

import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.responsep.LoginResponse;

/**
 * Posted when a login hits an account that is being deleted: the login response, the social login
 * action (null for phone login) and the phone country code and number, so the login can be
 * finished once the user confirms.
 */
public class DeleteAccountEvent {
    public LoginResponse response;
    public AccountHandler.LoginAction action;
    public long countryCode;
    public String number;

    public DeleteAccountEvent(LoginResponse response, AccountHandler.LoginAction action, long countryCode, String number) {
        this.response = response;
        this.action = action;
        this.countryCode = countryCode;
        this.number = number;
    }
}
