/*
 * Carries the uid, room and token for a join, plus the nullable publisher and texture flags given
 * to the constructor. It also has mutable booleans with defaults that callers may change after
 * construction.
 */
package app.rtc;

public class JoinParams {
    public final long uid;
    public final String roomId;
    public final String token;
    public final Boolean publisherFlag;
    public final Boolean textureFlag;
    public boolean isPublisher = true;
    public boolean useTexture = true;
    public boolean autoSubscribe = false;
    public boolean autoPublish = true;
    public boolean enableAudio = true;
    public boolean enableVideo = true;

    public JoinParams(long uid, String roomId, String token, Boolean publisherFlag, Boolean textureFlag) {
        this.uid = uid;
        this.roomId = roomId;
        this.token = token;
        this.publisherFlag = publisherFlag;
        this.textureFlag = textureFlag;
    }

    @Override
    public String toString() {
        // Prints the boxed publisherFlag and textureFlag under the labels isPublisher and
        // useTexture, not the mutable fields. The token shows only its first length/2 characters,
        // so a 9-character token prints 4, and a null token prints null.
        return "JoinParams{" +
                "uid=" + uid +
                ", roomId='" + roomId + '\'' +
                ", token prefix='" + (token == null ? null : token.substring(0, token.length() / 2)) + '\'' +
                ", isPublisher=" + publisherFlag +
                ", useTexture=" + textureFlag +
                '}';
    }
}
