/*
 * Package-private class that adds only an empty constructor to RandomGiftMessage.
 */
package runtime;

class LoginHandler extends RandomGiftMessage {
    public LoginHandler() {
    }
}
