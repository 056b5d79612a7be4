/*
 * Mutable width and height pair; the no-argument constructor leaves both zero for callers to fill
 * in.
 */
package app.util2;

/**
 * 保存一个图片的高和宽
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ImageSize() {

    }

}
