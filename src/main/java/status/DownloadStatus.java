package status;

/**
 * The states of a resource download, as stored in DownloadInfo.
 */
public enum DownloadStatus {
    NOT_DOWNLOAD("not_download"),
    DOWNLOADING("downloading"),
    DOWNLOADED("downloaded"),
    FAILED("failed");

    private final String value;

    DownloadStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
