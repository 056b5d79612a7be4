package chat.meme.inke.bean.response;

/**
 * Reply of getVersionStatus: status 1 means the version is cleared for the bullet feature.
 */
public class GetVersionStatusResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
