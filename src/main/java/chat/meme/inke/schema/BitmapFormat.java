/*
 * Lists the two image formats, each with its file extension written without a leading dot.
 */
package chat.meme.inke.schema;

/**
 * 图片格式
 */
public enum BitmapFormat {
    /**
     *  PNG格式
     */
    FORMAT_PNG("png"),
    /**
     * JPEG格式
     */
    FORMAT_JPEG("jpg");

    public static final int size = values().length;

    private final String extension;

    BitmapFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
