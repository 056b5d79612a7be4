package chat.meme.inke.groupchat.protocol;

/**
 * The Agora token the server issued.
 */
public class AgoraTokenResp {

    public String agoraToken;
}
