package chat.meme.mediaplayer;

/**
 * A width and height in pixels (of a video frame or of the view that shows it).
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
