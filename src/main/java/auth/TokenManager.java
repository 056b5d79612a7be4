package auth;

/**
 * Holds the HTTP auth token sent with requests. SettingsHandler prefers it over the
 * "uid;sessionToken" value built from the login response; no token is held until one is given.
 */
public class TokenManager {
    private static final TokenManager INSTANCE = new TokenManager();

    private volatile String token;

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
