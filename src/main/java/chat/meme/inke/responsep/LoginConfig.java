package chat.meme.inke.responsep;

/**
 * Login section of the system config.
 */
public class LoginConfig {
}
