package chat.meme.inke.im.network;

/**
 * The NetEase IM login token of the signed-in user.
 */
public class IMTokenResponse {

    public String token;

    public String getToken() {
        return token;
    }
}
