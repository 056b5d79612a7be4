/*
 * Concrete login-choice screen; all behaviour is inherited unchanged from LoginChooseActivityBase.
 */
package chat.meme.inke.login;

public class LoginChooseActivity extends LoginChooseActivityBase {
}
